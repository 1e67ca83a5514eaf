/*
 * Fragment that shows one comic's overview: its brief, an update line, the author name, the cover
 * image in the author icon, and two horizontal rows of related comics. The book arrives through
 * newInstance arguments, and onViewCreated passes it to showBook, which stores it as bookInfo.
 * loadRecommendations then builds a JSON query from bookInfo and posts it, and handleResponse
 * fills guessLikeAdapter and authorBookAdapter from the reply. An offline state, a failed request,
 * an error code or a missing book instead attaches one shared error view, whose retry and
 * network-settings buttons route back through onClick.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadelia.hfrecyleviewlib.SpacingItemDecoration;
import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.adapter.RecommendAdapter;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.bean.RemLikeBean;
import com.belvitia.topic.TopicEntry;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.ExpandTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicOverviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Book currently displayed; null until showBook gets a non-null book. loadRecommendations,
     * openAuthorCenter and openAnimePlay return early while it is null.
     */
    private BigBookBean bookInfo;
    /**
     * Book read from the fragment arguments in onCreate; retry falls back to it while bookInfo is
     * still null.
     */
    private BigBookBean bigBook;
    /**
     * Both lists are replaced wholesale by a successful response rather than merged.
     */
    private List<RecommendBean> hotBooks = new ArrayList<RecommendBean>(0);
    private List<RecommendBean> authorBooks = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    private ViewGroup rootView;

    private ExpandTextView briefText;

    private View briefLine;

    private TextView updateCycleText;

    private TextView authorNameText;

    private CircleImageView authorHeadIcon;

    private View updateTipLayout;

    private View animPlayLayout;

    private View animPlayGap;

    private View authorLayout;

    private RecyclerView hotList;

    private View hotListGap;

    private TextView hotListTitle;

    private View authorListGap;

    private TextView authorListTitle;

    private RecyclerView authorBookList;

    /**
     * Builds the shared image options: one placeholder for loading, empty URI and failure, memory
     * and disk caching, and RGB_565 bitmaps, which use half the memory of ARGB_8888. It then reads
     * the book argument and registers with EventBus; onDestroy undoes the registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //图片加载设置
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_bookrack)
        .showImageForEmptyUri(R.drawable.loading_bookrack)
                .showImageOnFail(R.drawable.loading_bookrack)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        Bundle params = getArguments();
        // Arguments are absent when the fragment is created without newInstance; bigBook then
        // stays null and showBook falls back to the error view.
        if (params != null) {
            this.bigBook = params.getParcelable("bigBookBean");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_comic_overview, container, false);
    }

    /**
     * Package-private so GuessLikeClickListener and AuthorBookClickListener can read the tapped
     * items from them.
     */
    RecommendAdapter guessLikeAdapter;
    RecommendAdapter authorBookAdapter;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = (ViewGroup) view.findViewById(R.id.comicOverView_root);
        briefText = (ExpandTextView) view.findViewById(R.id.comicOverView_brief);
        briefLine = view.findViewById(R.id.comicOverView_briefLine);
        updateCycleText = (TextView) view.findViewById(R.id.comicOverView_updateCycle);
        authorNameText = (TextView) view.findViewById(R.id.comicOverView_authorLay_author);
        authorHeadIcon = (CircleImageView) view.findViewById(R.id.comicOverView_authorLay_headIcon);
        updateTipLayout = view.findViewById(R.id.comicOverView_updateTipLay);
        animPlayLayout = view.findViewById(R.id.comicOverView_animPlayLay);
        animPlayLayout.setOnClickListener(this);
        animPlayGap = view.findViewById(R.id.comicOverView_animPlayLayGap);
        authorLayout = view.findViewById(R.id.comicOverView_authorLay);
        authorLayout.setOnClickListener(this);
        hotList = (RecyclerView) view.findViewById(R.id.comicOverView_hotList);
        hotListGap = view.findViewById(R.id.comicOverView_hotListGap);
        hotListTitle = (TextView) view.findViewById(R.id.comicOverView_hotListTitle);
        authorListGap = view.findViewById(R.id.comicOverView_authorComicListGap);
        authorListTitle = (TextView) view.findViewById(R.id.comicOverView_authorComicListTitle);
        authorBookList = (RecyclerView) view.findViewById(R.id.comicOverView_authorComicList);

        /*大家还喜欢*/
        guessLikeAdapter = new RecommendAdapter(R.layout.layout_vertical_coverimg);
        guessLikeAdapter.setImageOptions(imageOptions);
        hotList.setAdapter(guessLikeAdapter);
        // Horizontal row; auto-measure lets the RecyclerView size itself from its children.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        llm.setSmoothScrollbarEnabled(true);
        llm.setAutoMeasureEnabled(true);
        hotList.setLayoutManager(llm);
        hotList.setHasFixedSize(true);
        // Nested scrolling is off, so the row does not take part in the vertical scroll of an
        // enclosing scrolling parent.
        hotList.setNestedScrollingEnabled(false);
        // Adds a spacing of 12 between horizontally laid-out items.
        hotList.addItemDecoration(new SpacingItemDecoration( 12, LinearLayoutManager.HORIZONTAL));
        guessLikeAdapter.setItemClickListener(new GuessLikeClickListener(this));

        /*作者其它作品*/
        authorBookAdapter = new RecommendAdapter(R.layout.layout_vertical_coverimg);
        authorBookAdapter.setImageOptions(imageOptions);
        authorBookList.setAdapter(authorBookAdapter);
        // Same setup as the hot list but with its own layout manager, since a LayoutManager can be
        // attached to only one RecyclerView.
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        llm2.setSmoothScrollbarEnabled(true);
        llm2.setAutoMeasureEnabled(true);
        authorBookList.setLayoutManager(llm2);
        authorBookList.setHasFixedSize(true);
        authorBookList.setNestedScrollingEnabled(false);
        authorBookList.addItemDecoration(new SpacingItemDecoration( 12, LinearLayoutManager.HORIZONTAL));
        authorBookAdapter.setItemClickListener(new AuthorBookClickListener(this));

        // showBook must run before loadRecommendations because the latter needs bookInfo. With a
        // null bigBook, showBook attaches the error view and loadRecommendations returns at once.
        // When offline, only the error view appears, and the book is not shown until retry.
        if (CommonUtils.isNetworkAvailable(this.getActivity())) {
            showBook(bigBook);
            loadRecommendations();
        } else {
            loadClicksInfo();
        }
    }

    /* 构造实例 */
    public static ComicOverviewFragment newInstance(BigBookBean bigBook) {
        ComicOverviewFragment fragment = new ComicOverviewFragment();
        // The book travels in the arguments Bundle under "bigBookBean", the key onCreate reads, so
        // it is restored when the framework re-creates the fragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable("bigBookBean", bigBook);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty handler for TopicEntry events on the main thread. EventBus 2 throws from register for
     * a class without any onEvent method, so the register call in onCreate depends on this method.
     */
    public void onEventMainThread(TopicEntry entry) {
    }

    /* 漫画数据加载完成后，显示漫画信息 */
    public void showBook(BigBookBean book) {
        // A null book shows the error view without clearing earlier content; bookInfo keeps any
        // earlier value.
        if (book == null) {
            loadClicksInfo();
            return;
        }

        this.bookInfo = book;
        briefText.updateText(book.bigbook_brief);

        // The update tip and its divider are made visible only for a non-empty updatedetail.
        if (!TextUtils.isEmpty(book.updatedetail)) {
            briefLine.setVisibility(View.VISIBLE);

            updateTipLayout.setVisibility(View.VISIBLE);
            // With progresstype "0" the fixed book_updata_end string replaces updatedetail; any
            // other value, including null, shows updatedetail.
            if ("0".equals(book.progresstype)) {//更新至最终话
                updateCycleText.setText(R.string.book_updata_end);
            } else {
                updateCycleText.setText(book.updatedetail);
            }
        }

        if (TextUtils.isEmpty(book.vedioid)) {
            animPlayLayout.setVisibility(View.GONE);
            animPlayGap.setVisibility(View.GONE);
        } else {
            animPlayLayout.setVisibility(View.GONE);
            animPlayGap.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(book.authoruserid)) {
            authorLayout.setVisibility(View.GONE);
            authorNameText.setVisibility(View.GONE);
        } else {
            authorLayout.setVisibility(View.GONE);
            authorNameText.setVisibility(View.GONE);
        }
        // The author name is set whatever the row's visibility. The cover is requested into
        // authorHeadIcon only for a non-empty coverurl; otherwise the icon keeps what it had.
        authorNameText.setText(book.bigbook_author);
        if (!TextUtils.isEmpty(book.coverurl)) {
            ImageLoader.getInstance().displayImage(book.coverurl, authorHeadIcon, imageOptions, null);
        }
    }

    /* 显示读取失败提醒 */
    public void loadClicksInfo() {
        // Creates the error view once, then moves it under rootView. It is first removed from any
        // current parent because ViewGroup.addView throws for a child that already has one, so
        // repeated calls leave a single copy as rootView's last child. Nothing is attached when
        // the view has not been created yet or no error view exists.
        ensureErrorView();
        if (rootView != null && this.failView != null) {
            ViewGroup failParent = (ViewGroup) this.failView.getParent();
            if (failParent != null) {
                failParent.removeView(this.failView);
            }
            rootView.addView(this.failView);
        }
    }

    /* 查询猜你喜欢列表 */
    public void loadRecommendations() {
        // This needs bookInfo from showBook; retry calls showBook first when it is missing.
        if (bookInfo == null) {
            return;
        }
        // Request body: three keys, each holding a one-element array with the book's id, author
        // name or subject name.
        JSONObject content = new JSONObject();
        try {
            //大漫画id
            JSONArray ids = new JSONArray();
            ids.put(bookInfo.bigbook_id);
            //作者名称
            JSONArray authorname = new JSONArray();
            authorname.put(bookInfo.bigbook_author);
            //标签名称
            JSONArray subjectname = new JSONArray();
            subjectname.put(bookInfo.subject_name);
            content.put("bigbookid", ids);
            content.put("authorname", authorname);
            content.put("subjectname", subjectname);
        } catch (JSONException ignored) {
        }

        // The network is checked after the body is built; when offline, the error view is shown
        // and nothing is sent.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            loadClicksInfo();
            return;
        }

        this.params.clear();
        try {
            // The JSON text is URL-encoded as UTF-8 before it is posted.
            postRawJson("http://api.example/comic_v2/gltj", URLEncoder.encode(content.toString(), "utf-8"), true, -1);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected; it still
            // falls back to the error view.
            e.printStackTrace();
            loadClicksInfo();
        }
    }

    @Override
    protected void handleError(Throwable error, String content, int requestType, String methodName) {
        super.handleError(error, content, requestType, methodName);
        loadClicksInfo();
    }

    @Override
    protected void handleResponse(String json, int type) {
        super.handleResponse(json, type);
        // A null body is ignored after the base handling and leaves the screen as it is.
        if (json == null) {
            return;
        }
        // Only code "200" counts as success. Each row is made visible and filled only when its
        // list is non-empty, so an empty list leaves that row's visibility and items unchanged.
        if ("200".equals(CommonUtils.getJsonValue(json, "code"))) {
            RemLikeBean res = JsonUtils.parseObject(CommonUtils.getJsonValue(json, "info"), RemLikeBean.class);
            if (res != null && res.getSubjectBigBooks() != null && res.getSubjectBigBooks().size() > 0) {
                hotBooks.clear();
                hotBooks = res.getSubjectBigBooks();
                hotList.setVisibility(hotBooks==null?View.GONE:View.VISIBLE);
                hotListGap.setVisibility(hotBooks==null?View.GONE:View.VISIBLE);
                hotListTitle.setVisibility(hotBooks==null?View.GONE:View.VISIBLE);
                guessLikeAdapter.setItems(hotBooks);
            }
            if (res != null && res.getAuthorBigBooks() != null && res.getAuthorBigBooks().size() > 0) {
                authorBooks.clear();
                authorBooks = res.getAuthorBigBooks();
                authorBookList.setVisibility(authorBooks==null?View.GONE:View.VISIBLE);
                authorListGap.setVisibility(authorBooks==null?View.GONE:View.VISIBLE);
                authorListTitle.setVisibility(authorBooks==null?View.GONE:View.VISIBLE);
                authorBookAdapter.setItems(authorBooks);
            }
        }else{
            // Any other code shows a short toast and the error view.
            showToast("亲！服务器出问题了，请稍后再试！",Toast.LENGTH_SHORT);
            loadClicksInfo();
        }

    }

    @Override
    public void onClick(View v) {
        // repeat and checkConnected belong to the error view wired in ensureErrorView; the other
        // two ids are the author and animation rows bound in onViewCreated.
        switch (v.getId()) {
            case R.id.repeat:
                retry();
                break;
            case R.id.comicOverView_authorLay:
                openAuthorCenter();
                break;
            case R.id.comicOverView_animPlayLay:
                openAnimePlay();
                break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(getActivity());
                break;
        }
    }

    /**
     * 重新查询
     */
    public void retry() {
        // Retries showing the argument book only if none is shown yet. A successful showBook lets
        // loadRecommendations proceed, while a still-null bigBook ends at the error view again.
        if (bookInfo == null) {
            showBook(bigBook);
        }
        loadRecommendations();
    }

    /**
     * 打开作者页
     */
    public void openAuthorCenter() {
        // Requires a shown book with a non-empty author name, then opens TalentDetailActivity with
        // the book's authoruserid as "userid".
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.bigbook_author)) {
            return;
        }
        com.umeng.a.f.b(this.getActivity(), "bookdetail_20160908", getString(R.string.authorCenterInfoClick));

        Intent authorHomeIntent = new Intent(this.getActivity(), TalentDetailActivity.class);
        authorHomeIntent.putExtra("userid", bookInfo.authoruserid);
        startActivity(authorHomeIntent);
    }

    /**
     * 为漫画播放动画
     */
    public void openAnimePlay() {
        if (bookInfo == null) {
            return;
        }
        com.umeng.a.f.b(this.getActivity(), "bookdetail_20160908", getString(R.string.comic_as_animVideoClick));
        // The book's vedioid is passed under the extra key "videoid".
        getActivity().startActivity(new Intent(this.getActivity(), AnimeDetailActivity.class)
                .putExtra("videoid", bookInfo.vedioid));
    }

    /**
     * 打开漫画详情
     */
    public void openBookDetail(RecommendBean book){
        // A null book is ignored; otherwise its bigbook id is sent to BookDetailActivity as
        // "bigBookId".
        if(book==null){
            return;
        }
        Intent intent = new Intent(this.getActivity(), BookDetailActivity.class);
        intent.putExtra("bigBookId", book.getBigbook_id());
        startActivity(intent);
    }

    /**
     * 创建错误页
     */
    private void ensureErrorView() {
        // The view is built and its network and retry buttons wired to onClick only while failView
        // is still null. failView is checked again because showQueryFail may leave it null.
        if (this.failView == null) {
            this.showQueryFail();
            if (failView != null){
                this.failView.findViewById(R.id.checkConnected).setOnClickListener(this);
                this.failView.findViewById(R.id.repeat).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing the register in onCreate so the bus stops
        // holding this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
