/*
 * Shows a paged list of comics filtered by a keyword map, fetching each page from the server and
 * appending it to a recycler list. newInstance packs a content type, a top-icon flag and the
 * keyword map (as JSON) into the arguments; onCreate reads them back, and onActivityCreated picks
 * a book adapter for content types "1" and "2" or a search-result adapter otherwise, then asks the
 * host activity to load data. Data handed back through requirementInitFinished goes to
 * appendBooks, which records book ids on the adapter and starts the first filtered request. Later
 * pages are requested from the scroll listener while hasMore holds, and handleResponse and
 * handleError share the pageNo rollback and error-overlay rules.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ThemeComicListActivity;
import com.belvitia.adapter.SearchResultRecyclerAdapter;
import com.belvitia.adapter.VisitBookRecyclerAdapter;
import com.belvitia.bean.SearchKeyWordsBean;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.MultiStateView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests go out through the inherited requestWithTokenAndBody and come back through the
 * overridden handleResponse and handleError.
 */
public class ComicFilterFragment extends LazyLoadFragment {

    private static final String TAG = ComicFilterFragment.class.getSimpleName();
    /*
    * 内容类型
    * */
    public static final String KEY_TYPE_CONTENT = "TYPE_CONTENT";
    /**
     * Argument keys written by newInstance and read in onCreate; the keyword map travels as a JSON
     * string under KEY_SUBJECT_KEYWORD, and KEY_TYPE_CONTENT is also written to the saved state.
     */
    public static final String KEY_SHOW_TOPICON = "SHOW_TOPICON";
    public static final String KEY_SUBJECT_KEYWORD = "SUBJECT_KEYWORD";
    /*
*全局变量初始化*/
    public int pageNo = 0;
    /**
     * pageNo holds the last page requested and starts at 0, so the first request sends page 1;
     * pageSize is both the requested page size and the threshold that decides hasMore.
     */
    public int pageSize = 15;
    private MultiStateView stateView;
    private RecyclerView recyclerView;
    VisitBookRecyclerAdapter bookAdapter;
    SearchResultRecyclerAdapter searchAdapter;
    private DisplayImageOptions imageOptions;
    private View footerView;
    private TextView footerText;
    /*
*排序加载更多相关变量
*/
    private ProgressBar footerProgress;
    private String contentType;
    private boolean showTopIcon;
    /**
     * Set only in handleResponse; it starts false, so a load-more before any successful page just
     * shows the load-all footer.
     */
    private boolean hasMore;
    /**
     * Decoded from the arguments in onCreate; while it is null, loadFilteredBooks returns without
     * sending anything.
     */
    Map<String, String> subjectKeywords;
    /**
     * Attached in onViewCreated; onLoadMore fetches the next page while hasMore holds, otherwise
     * it switches the footer to its load-all text.
     */
    com.quadelia.hfrecyleviewlib.LoadMoreScrollListener scrollListener = new com.quadelia.hfrecyleviewlib.LoadMoreScrollListener() {
        @Override
        public void onScrolledToTop() {

        }

        @Override
        public void onLoadMore() {
            if (hasMore) {
                loadFilteredBooks(subjectKeywords, false);
            } else {
                showLoadAllFooter();
            }
        }
    };
    com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener bookClickListener = new com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            // The adapter also holds the footer view, so the raw position is mapped to a data
            // index before getItem.
            int pos = bookAdapter.toDataPosition(position);
            VisitBookModel bookModel = (VisitBookModel) bookAdapter.getItem(pos);
            // Items without a bigbook_id do nothing; otherwise that id opens BookDetailActivity
            // under the "bigBookId" extra.
            if (!TextUtils.isEmpty(bookModel.bigbook_id)) {
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                intent.putExtra("bigBookId", bookModel.bigbook_id);
                getActivity().startActivity(intent);
            }
        }
    };
    com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener searchClickListener = new com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            int pos = searchAdapter.toDataPosition(position);
            SearchKeyWordsBean keywordBean = (SearchKeyWordsBean) searchAdapter.getItem(pos);

            // Results with no id are ignored. An empty updateepisode is treated as a book and
            // opens BookDetailActivity; a non-empty one is treated as a video and opens
            // AnimeDetailActivity with the "videoid" extra.
            if (keywordBean != null && keywordBean.id != null) {
                if (CommonUtils.isEmpty(keywordBean.updateepisode)) {
                    Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                    intent.putExtra("bigBookId", keywordBean.id);
                    startActivity(intent);
                } else {
                    com.umeng.a.f.b(getActivity(), "video_click", getString(R.string.umeng_searchresult_to_detail));
                    Intent intent = new Intent(getActivity(), AnimeDetailActivity.class);
                    intent.putExtra("videoid", keywordBean.id);
                    startActivity(intent);
                }
            }

        }

    };
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Steps pageNo back one, never below 0, because loadFilteredBooks pre-increments it.
            // Example: a failed first request leaves pageNo at 1 with no items listed, so
            // handleError does not roll it back; retry sets it to 0 and the request sends page 1
            // again.
            pageNo = (pageNo <= 0) ? 0 : pageNo - 1;
            loadFilteredBooks(subjectKeywords, true);
        }
    };
    View.OnClickListener checkConnectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NetworkSettingsUtils.openNetworkSettings(getActivity());
        }
    };

    /**
     * The list is cast unchecked to VisitBookModel, and removeLoadingView becomes appendBooks'
     * clearBeforeAppend flag.
     */
    @Override
    public boolean requirementInitFinished(Object data, boolean removeLoadingView) {
        return appendBooks((List<VisitBookModel>) data, removeLoadingView);
    }

    /**
     * The keyword map is stored as a JSON string and decoded again in onCreate, so it is rebuilt
     * whenever the arguments are read.
     */
    public static ComicFilterFragment newInstance(String contentType, boolean displayTopIcon, Map<String, String> keyWords) {
        ComicFilterFragment fragment = new ComicFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_CONTENT, contentType);
        bundle.putBoolean(KEY_SHOW_TOPICON, displayTopIcon);
        bundle.putString(KEY_SUBJECT_KEYWORD, JsonUtils.toJson(keyWords));
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
*获取内容主题ID
*/
        contentType = getArguments().getString(KEY_TYPE_CONTENT);
        showTopIcon = getArguments().getBoolean(KEY_SHOW_TOPICON);
        // Only contentType falls back to saved state, and only when the arguments give an empty
        // value; onSaveInstanceState writes just that one key.
        subjectKeywords = JsonUtils.toMap(getArguments().getString(KEY_SUBJECT_KEYWORD));
        if (savedInstanceState != null && TextUtils.isEmpty(contentType))
            contentType = savedInstanceState.getString(KEY_TYPE_CONTENT);

        // One set of options is shared by whichever adapter is created: the same placeholder for
        // loading, empty URI and failure, caching in memory and on disc, and ALPHA_8 decoding.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_bookrack) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_bookrack)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading_bookrack)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();//构建完成

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TYPE_CONTENT, contentType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The footer is inflated without a parent because onActivityCreated adds it to the chosen
        // adapter; showLoadAllFooter later hides its progress bar and changes its text.
        footerView = inflater.inflate(R.layout.sort_list_footer_view, null);
        footerText = (TextView) footerView.findViewById(R.id.tvMoreCategory);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progBar);
        return inflater.inflate(R.layout.layout_recycle_stateview, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*
*获取控件
*/
        stateView = (MultiStateView) view.findViewById(R.id.recycle_stateview);
        recyclerView = (RecyclerView) view.findViewById(R.id.supoort_recyclerview);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*
          初始化内容显示图形
        * */
        if (contentType != null && (contentType.equals("1") || contentType.equals("2"))) {
            // Content types "1" and "2" use the book adapter and book click handler; any other
            // value, null included, uses the search adapter. bookAdapter is non-null only on this
            // branch, and showErrorState and the pageNo rollbacks test for that.
            bookAdapter = new VisitBookRecyclerAdapter(R.layout.book_item_new, imageOptions, showTopIcon);
            bookAdapter.addFooter(footerView);
            bookAdapter.setItemClickListener(bookClickListener);
            recyclerView.setAdapter(bookAdapter);
        } else {
            searchAdapter = new SearchResultRecyclerAdapter(R.layout.book_item_new, imageOptions, false);
            searchAdapter.addFooter(footerView);
            searchAdapter.setItemClickListener(searchClickListener);
            recyclerView.setAdapter(searchAdapter);
        }
        // The layout manager is set after the adapter, and the cast below requires the host to be
        // a ThemeComicListActivity.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((ThemeComicListActivity) getActivity()).loadData();
    }

    /**
     * Builds one JSON body: fixed app fields, the next page number and the page size, then every
     * keyword entry, which replaces a fixed field if the keys match. With no network, or if
     * building the body throws, it shows the error state and sends nothing. With
     * showLoadingAnimator set, the whole view switches to LOADING first.
     */
    private void loadFilteredBooks(Map<String, String> subjectProperty, boolean showLoadingAnimator) {
        if (subjectProperty == null) {
            return;
        }
        if (showLoadingAnimator)
            stateView.setViewState(MultiStateView.ViewState.LOADING);
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            params.clear();
            JSONObject o = new JSONObject();
            try {
                o.put("apptype", "5");
                o.put("channel", ChannelUtils.getChannel(getActivity()));
                o.put("appversionno", AppUtils
                        .getVersionName(getActivity()));
                // Pre-increment: from pageNo 0 the body carries "1" and pageNo stays at 1, so the
                // callers must undo it when the request fails.
                o.put("pageno", "" + ++pageNo);
                o.put("pagesize", "" + pageSize);
                //当name为变量的时候，使用put方法
                for (Map.Entry<String, String> e : subjectProperty.entrySet()) {
                    o.put(e.getKey(), e.getValue());
                }
                // Sent with request code -1; handleResponse here handles the result without
                // checking the code.
                requestWithTokenAndBody("http://api.example/comic_v2/comicsfilterlist_v2", o.toString(), false, -1);
            } catch (Exception e) {
                showErrorState();
            }
        } else {
            showErrorState();
        }
    }

    @Override
    protected void handleError(Throwable e, String errorMessage, int errorCode, String errorJson) {
        super.handleError(e, errorMessage, errorCode, errorJson);
        // Undoes the page increment only when items are already listed and pageNo is positive, so
        // the next scroll asks for the failed page again; with an empty list, the retry button
        // does the rollback instead.
        if (bookAdapter != null && bookAdapter.getDataCount() != 0 && pageNo > 0) pageNo--;
        // The error overlay shows only while there is no bookAdapter or its getDataCount() is 0.
        // scrollListener.loadComplete() runs on failure here and on success in handleResponse.
        showErrorState();
        scrollListener.loadComplete();
    }

    /**
     * 增加显示内容网络判断和动画
     *
     * @param content
     * @param requestCode
     */
    @Override
    protected void handleResponse(String content, int requestCode) {
        super.handleResponse(content, requestCode);
        // Loading is marked complete and the view switches to CONTENT before parsing, so LOADING
        // never stays; the branches below can still replace it with EMPTY or ERROR.
        scrollListener.loadComplete();
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        try {
            // Success means the "code" value is the string "200"; the books come from
            // info.comicsList, parsed with VisitBookListToken for the generic list type.
            if ("200".equals(CommonUtils
                    .getJsonValue(content, "code"))) {
                String info = CommonUtils
                        .getJsonValue(content, "info");
                Type type = new VisitBookListToken(this).getType();
                List<VisitBookModel> books = JsonUtils.fromJson(CommonUtils.getJsonValue(info, "comicsList"), type);

                if (books != null && books.size() > 0) {
                    // Example with pageSize 15: a page of 15 items keeps hasMore true, and a page
                    // of 9 sets it false and switches the footer to load-all at once.
                    hasMore = books.size() >= pageSize;
                    bookAdapter.addData(books);
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    if (!hasMore) showLoadAllFooter();
                } else {
                    // An empty page ends paging. If bookAdapter.getDataCount() is 0, the EMPTY
                    // state appears; otherwise only the footer changes.
                    hasMore = false;
                    if (bookAdapter.getDataCount() == 0) {
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        showLoadAllFooter();
                    }
                }

            } else {
                // A non-200 code gets the same rollback as handleError, so the next load asks for
                // this page again.
                if (bookAdapter != null && bookAdapter.getDataCount() != 0 && pageNo > 0) pageNo--;
                showErrorState();
            }
        } catch (Exception e) {
            // A parse failure gets the same rollback and error handling as a non-200 code.
            if (bookAdapter != null && bookAdapter.getDataCount() != 0 && pageNo > 0) pageNo--;
            showErrorState();
        }
    }

    /**
     * The overlay and its retry and network-settings buttons appear only while there is no
     * bookAdapter (content types other than "1" and "2") or bookAdapter.getDataCount() is 0. If
     * items are already shown, an error leaves them as they are.
     */
    public void showErrorState() {
        if (bookAdapter == null || bookAdapter.getDataCount() == 0) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
            stateView.findViewById(R.id.repeat).setOnClickListener(retryClickListener);
            stateView.findViewById(R.id.checkConnected).setOnClickListener(checkConnectedClickListener);
        }
    }

    /**
     * Hides the spinner and shows the load_all text.
     */
    public void showLoadAllFooter() {
        footerProgress.setVisibility(View.GONE);
        footerText.setText(getResources().getString(R.string.load_all));
    }

    /**
     * When both the list and bookAdapter exist, records the list's ids on the adapter and, if
     * clearBeforeAppend is set and keywords exist, starts the first filtered load with the loading
     * overlay, then returns true without passing the list on. If the list or bookAdapter is null,
     * or that step throws, the list goes to the base requirementInitFinished and its result is
     * returned.
     */
    public boolean appendBooks(List<VisitBookModel> myStarBooks, boolean clearBeforeAppend) {
        boolean appended = true;

        try {
            if (myStarBooks != null && bookAdapter != null) {
                bookAdapter.setBookIds(extractBookIds(myStarBooks));
                if (subjectKeywords != null && clearBeforeAppend) {
                    loadFilteredBooks(subjectKeywords, true);
                }
                return appended;
            }
        } catch (Exception e) {

        }
        appended = super.requirementInitFinished(myStarBooks, clearBeforeAppend);
        return appended;
    }

    @Override
    public void loadClicksInfo() {
        super.loadClicksInfo();
        // Skipped before onViewCreated sets stateView, and while isLoadingView reports true.
        if (stateView != null && !stateView.isLoadingView()) {
            loadFilteredBooks(subjectKeywords, true);
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty input; otherwise it returns each
     * model's bigbook_id in list order, nulls included.
     */
    public List<String> extractBookIds(List<VisitBookModel> myStarBooks) {
        List<String> bookIds = null;
        if (myStarBooks != null && !myStarBooks.isEmpty()) {
            bookIds = new ArrayList<>(myStarBooks.size());
            for (VisitBookModel b : myStarBooks) {
                bookIds.add(b.bigbook_id);
            }
        }
        return bookIds;
    }

}
