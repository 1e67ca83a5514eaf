/*
 * Shows a paged list of blog posts fetched from the server for the current user, with praise,
 * reply, repost and picture actions on each row. onActivityCreated wires the ListView to
 * BlogListAdapter and requests page 1. handleResponse routes replies with request code 27 to
 * parseBlogList, which appends rows, and onScrollStateChanged asks for the next page when
 * scrolling stops at the bottom. The fragment's blogs list is the adapter's backing list, so
 * handlers that edit blogs by position change the rows directly and then notify. EventBus string
 * events and login results (request code 20) either raise counters on the selected row or clear
 * the list and reload from page 1, while BlogPicAdapter fills the picture grid inside each row.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private ListView listView;
    private ImageView emptyView;

    private DisplayImageOptions picOptions, avatarOptions, emptyOptions;
    /**
     * -1 means no row is selected.
     */
    int selectedIndex = -1;
    private BlogListAdapter adapter;

    /**
     * Pages start at 1 and are reset to 1 whenever the list is reloaded.
     */
    private int pageNo = 1;
    /**
     * Set once a page arrives with fewer than 20 items; while it is true, reaching the bottom
     * requests nothing more. It goes back to false on every reload from page 1.
     */
    private boolean noMoreData = false;
    /**
     * True only between a sent list request and its response or error, so scrolling starts at most
     * one page request at a time.
     */
    private boolean loading = false;
    /**
     * Index just past the last visible row, written by onScroll and compared with the item count
     * in onScrollStateChanged.
     */
    private int lastVisibleEnd = 0;

    /**
     * Set to the activity in onActivityCreated and null before that, so loadBlogs and
     * parseBlogList must not run earlier.
     */
    private Context context;
    /**
     * Opened in onActivityCreated.
     */
    private DatabaseHelper dataManager;
    private String userId = null;
    /**
     * Five minus the number of pinned items on the last parsed page; see parseBlogList.
     */
    private long stickCount;

    /**
     * Shared by reference with BlogListAdapter, which holds this same list object.
     */
    private List<BlogListBean> blogs = new ArrayList<BlogListBean>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The image options are built once per fragment and reused for every row bind. RGB_565
        // uses 2 bytes per pixel, where ARGB_8888 uses 4.
        picOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true,
                ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        // Avatars show the same icon while loading and when loading fails, and are cached on disc.
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
                .showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Options for the empty-state picture that is shown when a list reply leaves no rows.
        emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.discuss_null_bg, false, false);
        // Paired with the unregister call in onDestroy, so events stop once the fragment is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.newfragment_publish_discuss, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 自己本地的数据库
        context = getActivity();
        // Shared helper for the app's local database, opened right away.
        dataManager = DatabaseHelper.getInstance(context);
        dataManager.open();
        // The views and the adapter must exist before the first request, since handleResponse
        // reads them.
        loadClicksInfo();
        // Uses the current user's uid. With a blank uid or no network, no request goes out, and
        // the list and empty views keep their layout visibility.
        loadBlogs(AppConstants.currentUser.uid);

    }

    private void loadClicksInfo() {
        // Must run before loadBlogs, because handleResponse uses listView, adapter and emptyView.
        listView = (ListView) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The adapter receives blogs itself, so appends made through the adapter also grow blogs.
        adapter = new BlogListAdapter(blogs);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnScrollListener(this);
        // A listener that does nothing; rows get their own click listeners in getView.
        listView.setOnItemClickListener(new EmptyItemClickListener());

        emptyView = (ImageView) getView().findViewById(R.id.emptyView);
    }

    private void loadBlogs(String userId) {
        // When offline or without a user id, no request is sent and nothing else happens. Callers
        // may already have changed pageNo.
        if (CommonUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(userId)) {
            // The request body holds the page number, the page size, the user id and a feed type
            // of "1".
            JSONObject object = new JSONObject();
            try {
                object.put("pageno", pageNo);
                // Sent as a string. parseBlogList treats fewer than 20 results as the final page.
                object.put("pagesize", "20");
                // A null uid is sent as an empty string rather than leaving the key out.
                object.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                object.put("type", "1");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // params is an inherited field that every request here uses. It is cleared so nothing
            // from an earlier request goes out with this one.
            params.clear();
            // Request code 27 is what routes the reply to the blog-list branch of handleResponse.
            loading = true;
            // The body is the JSON text built above. loading stays true until handleResponse or
            // handleError sees request code 27.
            requestWithTokenAndBodyNoRetry("https://comic-api.example/comic_v2/bloglist", object.toString(), true, 27);
        }
    }

    @Override
    protected void handleResponse(String response, int requestCode) {
        super.handleResponse(response, requestCode);
        // loading is cleared for code 27 before the null check, so a null reply still allows the
        // next page request.
        if (requestCode == 27) {
            loading = false;
        }
        // A null reply changes nothing on screen.
        if (response != null) {
            switch (requestCode) {
            case 27:
                parseBlogList(response);
                // 判断是否为空
                if (adapter != null && adapter.getCount() > 0) {
                    // A later page's reply keeps the list visible, because the count includes the
                    // earlier pages. A first page with no rows shows the empty picture instead.
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage("drawable://2130838079", emptyView, emptyOptions, null);
                }
                break;
            }
        }
    }

    @Override
    protected void handleError(Throwable error, String content, int requestCode, String errorMessage) {
        super.handleError(error, content, requestCode, errorMessage);
        // An error on a list request also clears loading, so a later scroll to the bottom can send
        // another list request.
        if (requestCode == 27) {
            loading = false;
        }
    }

    // 解析博客列表
    private void parseBlogList(String response) {
        try {
            // The code is compared as the string "200". Any other code shows the server's code_msg
            // as a long toast and keeps the current rows.
            if ("200".equals(CommonUtils.getJsonValue(response, "code"))) {
                String info = CommonUtils.getJsonValue(response, "info");
                // The list is read as raw JSON text from the nested info object.
                String list = CommonUtils.getJsonValue(info, "list");
                // The length check skips an empty JSON array "[]" as well as a blank value.
                if (!TextUtils.isEmpty(list) && list.length() > 2) {
                    // The type token supplies the generic List<BlogListBean> type to the JSON
                    // parser.
                    List<BlogListBean> cardListBeans = JsonUtils.fromJson(list,
                            new BlogListPageTypeToken(this).getType());
                    // A null or empty parse result leaves noMoreData, stickCount and the rows
                    // unchanged.
                    if (cardListBeans != null && !cardListBeans.isEmpty()) {
                        // A page shorter than the page size is taken as the last one, which stops
                        // further paging. The 20 here has to match the "pagesize" sent in
                        // loadBlogs.
                        if (cardListBeans.size() < 20) {
                            noMoreData = true;
                        }
                        // 5 减去本页置顶条目数
                        stickCount = 5;
                        // Each item with toptype "4" lowers the count by one. For example, a page
                        // with 2 pinned items stores 3 and a page with none stores 5. Only the
                        // current page counts, so every parsed page overwrites the stored value.
                        for (int i = 0; i < cardListBeans.size(); i++) {
                            if ("4".equals(cardListBeans.get(i).toptype)) {
                                stickCount--;
                            }
                        }
                        // Stored under the "stick_count" key for the current uid.
                        PrefsUtils.putLong(context, "stick_count", AppConstants.currentUser.uid, stickCount);
                        // appendItems adds to the shared list and notifies the ListView, so
                        // handleResponse sees the new count right after this returns.
                        adapter.appendItems(cardListBeans);
                    }
                }
            } else {
                ToastUtils.showLong(context, CommonUtils.getJsonValue(response, "code_msg"));
            }
        } catch (Exception e) {
            // Any exception while reading or parsing the reply is only printed, and the rows
            // already shown stay.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the network-check view is handled; other ids fall through with no effect.
        switch (view.getId()) {
        // 检查网络
        case R.id.checkConnected:
            // Opens the system network settings from the hosting activity.
            NetworkSettingsUtils.openSettings(getActivity());
            break;
        }
    }

    /**
     * Delivered by EventBus on the main thread; registered in onCreate and unregistered in
     * onDestroy. The counter events add 1 to the row at selectedIndex, with counts kept as decimal
     * strings. "delete_weibo" acts only when a row is selected and then clears the selection.
     */
    public void onEventMainThread(String action) {
        // 转发
        if ("101".equals(action)) {
            // The count is parsed, raised by one and stored back as text; for example,
            // forwardcount "3" becomes "4".
            blogs.get(selectedIndex).forwardcount = String.valueOf(Integer.valueOf(blogs.get(selectedIndex).forwardcount) + 1);
            adapter.notifyDataSetChanged();
        }
        // 评论
        if ("102".equals(action)) {
            // Same as above for the reply count. For example, "0" becomes "1", after which the row
            // shows 1 instead of the text label.
            blogs.get(selectedIndex).replycount = String.valueOf(Integer.valueOf(blogs.get(selectedIndex).replycount) + 1);
            adapter.notifyDataSetChanged();
        }
        if ("delete_weibo".equals(action)) {
            // Acts only when a row is selected and the adapter exists.
            if (selectedIndex != -1 && adapter != null) {
                // Removing through the adapter also removes from blogs, since both hold the same
                // list, and the rows below move up by one.
                adapter.removeItem(selectedIndex);
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
            }
        }
        // Same reset as after login: the list is emptied and notified before pageNo returns to 1
        // and page 1 is requested again.
        if ("top_self".equals(action)) {
            // Clearing through the adapter also empties blogs.
            adapter.clearItems();
            noMoreData = false;
            adapter.notifyDataSetChanged();
            pageNo = 1;
            // A request goes out only when online with a non-blank uid; otherwise the list stays
            // empty.
            loadBlogs(AppConstants.currentUser.uid);
        }
    }

    // 点击弹出回复
    public void onReplyClick(int position) {
        // Read before the login check so that the login screen is not opened again when a login
        // dialog activity is already on top.
        String topActivity = getTopActivityName(getActivity());
        // A non-blank uid counts as logged in.
        if (!CommonUtils.isBlank(AppConstants.currentUser.uid)) {
            Intent intent = new Intent(getActivity(), BlogReplyActivity.class);
            // The blog id and the author's user id name the reply target, and "0" is passed as the
            // type extra.
            intent.putExtra("blogid", blogs.get(position).id);
            intent.putExtra("type", "0");
            intent.putExtra("bloguserid", blogs.get(position).userid);
            // Request code 21 is not handled in onActivityResult. Reply counts are instead updated
            // through the "102" event.
            startActivityForResult(intent, 21);
        } else {
            // The login screen opens only if the top activity's name does not contain
            // ".LoginDialogActivity".
            if (!CommonUtils.contains(topActivity, ".LoginDialogActivity")) {
                // Request code 20 makes onActivityResult reload the first page once the login
                // screen returns.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
                Toast.makeText(getActivity(), getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Updates the row's praise flag and count at once, before any request. isdelete "0" adds a
     * praise (+1); any other value removes one (-1). When offline, the local change stays and only
     * a toast is shown.
     */
    public void onPraiseClick(String isdelete, String typetagid, int position, String bloguserid) {
        // Read first, as in onReplyClick, so a login screen is not opened over a login dialog.
        String topActivity = getTopActivityName(getActivity());
        if (!CommonUtils.isBlank(AppConstants.currentUser.uid)) {
            JSONObject object = new JSONObject();
            // For example, a praise count of "5" becomes "6" and the heart turns red on the next
            // bind. A null count is taken as 0, so it becomes "1".
            if (isdelete.equals("0")) {
                Toast.makeText(getActivity(), R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
                blogs.get(position).ispraised = "1";
                int praiseCount = (blogs.get(position).praisecount == null ? 0 : Integer.parseInt(blogs.get(position).praisecount)) + 1;
                blogs.get(position).praisecount = String.valueOf(praiseCount);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
                blogs.get(position).ispraised = "0";
                // Removing a praise from a count of "1" leaves "0", which the row then shows as
                // the praise label.
                int praiseCount = (blogs.get(position).praisecount == null ? 0 : Integer.parseInt(blogs.get(position).praisecount)) - 1;
                blogs.get(position).praisecount = String.valueOf(praiseCount);
                adapter.notifyDataSetChanged();
            }
            // The request is sent only when online, but the row has already changed either way.
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                // 发请求
                try {
                    // praisetype "0" and the row's typetagid name what is praised; isdelete is
                    // passed through as given.
                    object.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    object.put("praisetype", "0");
                    object.put("praisetagid", typetagid);
                    object.put("isdelete", isdelete);
                    object.put("bloguserid", bloguserid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clears the shared inherited params, as loadBlogs does.
                params.clear();
                // Request code -1 has no branch in handleResponse, so the server's reply to a
                // praise is not read.
                requestWithTokenAndBody("https://comic-api.example/comic_v2/blogpraiseadd", object.toString(), false, -1);
            } else {
                Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!CommonUtils.contains(topActivity, ".LoginDialogActivity")) {
                // Same login path as for replies: request code 20 makes onActivityResult reload
                // the list.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
                Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 20 is acted on here.
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code under request 20, including a cancelled login.
        if (requestCode == 20) {
            // 刷新数据
            adapter.clearItems();
            // noMoreData is reset so paging can go on after the reload.
            noMoreData = false;
            adapter.notifyDataSetChanged();
            pageNo = 1;
            loadBlogs(AppConstants.currentUser.uid);
        }
    }

    // 滑动到尾部加数据
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The item count is also the end index that lastVisibleEnd reaches when the last row is on
        // screen.
        int itemsLastIndex = adapter.getCount();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // lastVisibleEnd equals the item count only when the last row is on screen. The next
            // page is therefore requested only when scrolling stops at the bottom and the previous
            // page was full. pageNo is bumped before the request is made.
            if (lastVisibleEnd == itemsLastIndex && !noMoreData && !loading) {
                pageNo++;
                loadBlogs(AppConstants.currentUser.uid);
                // loadBlogs sets loading only when it actually sends a request. If nothing was
                // sent (offline or a blank uid), the bump is undone so the same page is asked for
                // next time.
                if (!loading) {
                    pageNo--;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with rows 10 to 19 on screen out of 20, this gives 10 + 10 = 20, which
        // equals the item count, so the bottom has been reached.
        lastVisibleEnd = firstVisibleItem + visibleItemCount;
    }

    // 条目点击不做处理
    class EmptyItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Row clicks are handled by the listeners set in getView, not here.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        }
    }

    /**
     * Feeds the blog list. The row layout changes with the post type worked out in getView.
     */
    class BlogListAdapter extends BaseAdapter {
        /**
         * Both fields refer to the enclosing fragment.
         */
        final BlogListFragment owner = BlogListFragment.this;
        final BlogListFragment fragment = BlogListFragment.this;
        private List<BlogListBean> items = new ArrayList<BlogListBean>();

        /**
         * The adapter keeps the same list object as the fragment's blogs field, not a copy. Index
         * i in blogs is therefore always row i, which the event, praise and reply handlers rely on
         * when they call blogs.get(position).
         */
        public BlogListAdapter(List<BlogListBean> items1) {
            // The given list is kept as is, not copied.
            items = items1;
        }

        /**
         * Appends in server order after the existing rows and notifies at once.
         */
        public void appendItems(List<BlogListBean> newItems) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        /**
         * clearItems, removeItem and insertTop change the list without notifying the ListView.
         * Callers must call notifyDataSetChanged afterwards, as the event and result handlers do.
         * Only appendItems notifies by itself.
         */
        public void clearItems() {
            items.clear();
        }

        public void removeItem(int mIndex) {
            // Later rows move up one index, so the list must be notified for getView to rebuild
            // their listeners with the new positions.
            items.remove(mIndex);
        }

        public void insertTop(BlogListBean item) {
            // Inserting at index 0 moves every existing row down one position.
            items.add(0, item);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // A position out of range returns null instead of throwing.
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int pos) {
            // Row ids are just positions, so an id changes when rows are removed or inserted above
            // it.
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every view is set on each bind because convertView may come from a row of a
            // different type.
            final BlogListBean bean = items.get(position);

            // The holder caches the row's child views, so findViewById runs only once per inflated
            // row.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the ListView supplies the row's layout params.
                convertView = View.inflate(getActivity(), R.layout.community_my_weibo_listview_item, null);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
                holder.contentText = (TextView) convertView.findViewById(R.id.item_content);
                holder.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
                holder.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
                holder.repostLayout = (LinearLayout) convertView.findViewById(R.id.repost_layout);
                holder.favourIcon = (ImageView) convertView.findViewById(R.id.favour);
                holder.discussIcon = (ImageView) convertView.findViewById(R.id.discuss);
                holder.favourCount = (TextView) convertView.findViewById(R.id.favour_count);
                holder.discussCount = (TextView) convertView.findViewById(R.id.discuss_count);
                holder.repostCount = (TextView) convertView.findViewById(R.id.repost_count);
                holder.levelIcon = (ImageView) convertView.findViewById(R.id.image_level); // 等级图标
                holder.weiboLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_layout);
                holder.weiboContent = (TextView) convertView.findViewById(R.id.weibo_content);// 转发的内容
                holder.picGrid = (GridView) convertView.findViewById(R.id.mGridView);// 多张图片九宫格
                holder.comicLayout = (RelativeLayout) convertView.findViewById(R.id.comic_layout);// 动漫图片
                holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);// 删除
                holder.comicImage = (ImageView) convertView.findViewById(R.id.comic_item_img);// 漫画的图标
                holder.updateText = (TipTextView) convertView.findViewById(R.id.text_update); // 更新tip
                holder.collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
                holder.bookName = (TextView) convertView.findViewById(R.id.book_name);// 书名
                holder.bookType = (TextView) convertView.findViewById(R.id.book_type); // 漫画的作者名称
                holder.bookRating = (RatingBar) convertView.findViewById(R.id.book_level); // 漫画的评分
                holder.concernIcon = (ImageView) convertView.findViewById(R.id.image_concern);
                holder.vIcon = (ImageView) convertView.findViewById(R.id.item_v);
                holder.stickIcon = (ImageView) convertView.findViewById(R.id.stick_icon);// 置顶

                // The holder is stored in the tag and read back when the row is recycled.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A NullPointerException anywhere below ends the bind early, and the row is returned
            // as far as it was bound.
            try {
                // This list never shows the concern icon, whatever the row holds.
                holder.concernIcon.setVisibility(View.GONE);
                // 处理名称
                holder.nameText.setText(CommonUtils.formatScreenName(bean.screenname));
                // 处理用户时间
                if (!CommonUtils.isBlank(bean.createtime)) {
                    // formatTime turns the stored createtime into display text.
                    holder.timeText.setText(CommonUtils.formatTime(bean.createtime));
                }
                // 处理用户身份标志
                setLevelBadge(bean.usertype, holder.vIcon);
                // 如果是置顶的话展示置顶标签
                if (!CommonUtils.isBlank(bean.toptype) && bean.toptype.equals("4")) {
                    // Only toptype "4" marks a pinned post, the same value that parseBlogList
                    // counts.
                    holder.stickIcon.setVisibility(View.VISIBLE);
                    holder.stickIcon.setImageResource(R.drawable.zhiding_corner);
                } else {
                    holder.stickIcon.setVisibility(View.GONE);
                }

                // Listeners are rebuilt on each bind so that a recycled row always carries its
                // current position and bean.
                convertView.setOnClickListener(new OpenBlogDetailFromViewHolderListener(this, position, bean));

                // A blank body hides the text view entirely.
                if (CommonUtils.isBlank(bean.content)) {
                    holder.contentText.setVisibility(View.GONE);
                } else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setClickable(true);
                    // havelink "1" builds the text with buildRichText from mentions and topics.
                    // Otherwise the book titles found in the body are extracted and passed to
                    // buildSpannableText as well.
                    if (bean.havelink != null && "1".equals(bean.havelink)) {
                        holder.contentText.setText(buildRichText(bean.content, bean.ats, bean.topics));
                    } else {
                        ArrayList<ExtendInfoBean> books = extractBookTitles(bean.content);
                        holder.contentText.setText(buildSpannableText(bean.content, bean.ats, bean.topics, books, null));
                    }
                    // LinkMovementMethod lets the clickable spans in the text respond to taps.
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Tapping the text body opens the post detail, like tapping the row.
                holder.contentText.setOnClickListener(new OpenBlogDetailFromRowListener(this, position, bean));
                // 显示图像
                imageLoader.displayImage(bean.profileimageurl, holder.avatar, avatarOptions, null);

                // The avatar listener is given the parent list view and the row's bean.
                holder.avatar.setOnClickListener(new OpenTalentDetailFromRowListener(this, parent, bean));

                // Values "1" to "9" pick the matching level badge and "10" the manager badge; any
                // other value leaves the background from the last bind.
                if (bean.userlevel != null) {
                    if (bean.userlevel.equals("1")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level1);
                    } else if (bean.userlevel.equals("2")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level2);
                    } else if (bean.userlevel.equals("3")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level3);
                    } else if (bean.userlevel.equals("4")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level4);
                    } else if (bean.userlevel.equals("5")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level5);
                    } else if (bean.userlevel.equals("6")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level6);
                    } else if (bean.userlevel.equals("7")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level7);
                    } else if (bean.userlevel.equals("8")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level8);
                    } else if (bean.userlevel.equals("9")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.level9);
                    } else if (bean.userlevel.equals("10")) {
                        holder.levelIcon.setBackgroundResource(R.drawable.manager);
                    }
                }

                // "1" means the current user has praised the post, shown with a red heart and a
                // red count; any other value uses the grey style.
                if (bean.ispraised.equals("1")) {
                    holder.favourIcon.setBackgroundResource(R.drawable.heart_pressed_2);
                    holder.favourCount.setTextColor(Color.parseColor("#e7370c"));
                } else {
                    holder.favourIcon.setBackgroundResource(R.drawable.heart_normal_2);
                    holder.favourCount.setTextColor(Color.parseColor("#999999"));
                }
                // A null or "0" count shows the text label instead of a number. The same rule
                // applies to reposts and replies below.
                if (bean.praisecount != null && !bean.praisecount.equals("0")) {
                    // For example, "12" shows as 12, while "0" shows the praise label string.
                    holder.favourCount.setText(bean.praisecount);
                } else {
                    holder.favourCount.setText(getString(R.string.bloglist_praise));
                }
                if (bean.forwardcount != null && !bean.forwardcount.equals("0")) {
                    holder.repostCount.setText(bean.forwardcount);
                } else {
                    holder.repostCount.setText(getString(R.string.bloglist_repost));
                }

                if (bean.replycount != null && !bean.replycount.equals("0")) {
                    holder.discussCount.setText(bean.replycount);
                } else {
                    // The reply label is a literal string here, while the praise and repost labels
                    // come from resources.
                    holder.discussCount.setText("评论");
                }

                // 处理单个点赞取消
                holder.favourLayout.setOnClickListener(new PraiseBlogFromRowListener(this, bean, position));
                // 处理回复的点击弹出
                holder.discussLayout.setOnClickListener(new ReplyBlogFromRowListener(this, position));

                // The repost listener gets both the position and the bean.
                holder.repostLayout.setOnClickListener(new RepostBlogFromRowListener(this, position, bean));

                // 1为普通动态，2为动漫，3为转发
                int type = 0;
                // Maps bean.type to a layout: 1 plain post, 2 comic post with bookinfo, 3 forward
                // of a plain post, 4 forward of a comic with bookinfo, and 5 a type "3" row with
                // no forwardinfo. Anything else stays 0 and hides every optional block; for
                // example, type "2" without bookinfo gives 0.
                if (bean.type.equals("1")) { // 普通动态
                    type = 1;
                } else if (bean.type.equals("2") && bean.bookinfo != null) { // 漫画
                    type = 2;
                } else if (bean.type.equals("3") && bean.forwardinfo != null) { // 转发
                    if (bean.forwardinfo.type.equals("1")) { // 普通转发
                        type = 3;
                    } else if (bean.forwardinfo.type.equals("2") && bean.forwardinfo.bookinfo != null) { // 漫画
                        type = 4;
                    }
                } else if (bean.type.equals("3") && bean.forwardinfo == null) { // 删除微博
                    type = 5;
                }

                // Plain and comic posts copy fields into this new bean, while forwards use the
                // forwardinfo bean itself. The code below can therefore read pictures, score and
                // bookinfo from weiboInfos in both cases.
                BlogItemBean weiboInfos = new BlogItemBean();
                // Hidden first so a recycled row does not keep a previous forward's text. It is
                // shown again only for a forward with content.
                holder.weiboContent.setVisibility(View.GONE);
                // 普通动态或动漫
                if (type == 1 || type == 2) {
                    // The nullable lists and bookinfo are copied only when present; otherwise the
                    // new bean keeps its defaults.
                    weiboInfos.typetagid = bean.typetagid;
                    weiboInfos.id = bean.id;
                    weiboInfos.userlevel = bean.userlevel;
                    weiboInfos.forwardsourceid = bean.forwardsourceid;
                    if (bean.picurls != null) {
                        weiboInfos.picurls = bean.picurls;
                    }
                    weiboInfos.forwardcount = bean.forwardcount;
                    weiboInfos.score = bean.score;
                    if (bean.bookinfo != null) {
                        weiboInfos.bookinfo = bean.bookinfo;
                    }
                    if (bean.ats != null) {
                        weiboInfos.ats = bean.ats;
                    }
                    weiboInfos.goodtype = bean.goodtype;
                    weiboInfos.createtime = bean.createtime;
                    weiboInfos.replycount = bean.replycount;
                    weiboInfos.praisecount = bean.praisecount;
                    weiboInfos.userid = bean.userid;
                    if (bean.topics != null) {
                        weiboInfos.topics = bean.topics;
                    }

                } else if (type == 3 || type == 4) {
                    // 转发
                    weiboInfos = bean.forwardinfo;
                    // 获取转发人的内容
                    if (!CommonUtils.isBlank(weiboInfos.content)) {
                        // Shown only when the forwarded post has text. For example, screen name
                        // "Ann" and content "hi" give "@Ann:hi", with 3 passed as the length.
                        holder.weiboContent.setVisibility(View.VISIBLE);
                        // The highlighted span length is the screen name's length, matching the
                        // "@name:" prefix built here.
                        holder.weiboContent.setText(buildHighlight("@" + weiboInfos.screenname + ":"
                                + weiboInfos.content, weiboInfos.screenname.length(), weiboInfos.userid));
                        holder.weiboContent.setMovementMethod(LinkMovementMethod.getInstance());
                        // Tapping the forwarded text opens the detail of the outer row's bean.
                        holder.weiboContent.setOnClickListener(new OpenBlogDetailFromHeaderListener(this, position, bean));
                    }
                }

                // 处理动态和转发的动态
                if (type == 1 || type == 3) {
                    // The picture grid is shown, and the comic and deleted blocks are hidden.
                    holder.picGrid.setVisibility(View.VISIBLE);
                    holder.comicLayout.setVisibility(View.GONE);
                    holder.deleteLayout.setVisibility(View.GONE);
                    // A white background marks an original post and light grey a forward, so the
                    // forwarded block stands apart.
                    if (type == 1) {
                        holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    }
                    // 得到传递过来的图片的url地址
                    if (weiboInfos.picurls != null && weiboInfos.picurls.size() > 0) {
                        // Copied so the trimming below does not change the bean's own picture
                        // list.
                        ArrayList<WeiboPicUrlBean> list = new ArrayList<WeiboPicUrlBean>();
                        list.addAll(weiboInfos.picurls);

                        // 裁剪图片数量
                        boolean flag = false;
                        // Keeps at most the first nine pictures. The flag is set only when
                        // something was actually cut, and BlogPicAdapter uses it to show the
                        // "more" overlay on the ninth cell.
                        for (; list.size() > 9; ) {
                            list.remove(9);
                            flag = true;
                        }
                        // size is now between 1 and 9.
                        int size = list.size();
                        // Width of one grid cell: the screen width minus 20dp, split across three
                        // columns. For example, if 20dp comes to 60px on a 1080px screen, each
                        // cell is 340px. The grid height below is rows × cell plus 5dp per row, so
                        // 5 pictures give 2 × 340 plus 10dp.
                        int picwidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20.0F)) / 3;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.picGrid.getLayoutParams();
                        // Rows needed: 7 to 9 pictures take 3, 4 to 6 take 2, and 1 to 3 take 1,
                        // with 5dp added per row.
                        if (size > 6) {
                            params.height = picwidth * 3 + DensityUtils.dpToPx(getActivity(), 15.0F);
                        } else if (size > 3) {
                            params.height = picwidth * 2 + DensityUtils.dpToPx(getActivity(), 10.0F);
                        } else {
                            params.height = picwidth + DensityUtils.dpToPx(getActivity(), 5.0F);
                        }
                        holder.picGrid.setLayoutParams(params);

                        // A local pic-grid adapter, separate from the fragment's list adapter
                        // field; a new one is created on every bind.
                        BlogPicAdapter adapter = new BlogPicAdapter(bean.id, flag, position);
                        holder.picGrid.setAdapter(adapter);
                        // Used only when padding is needed; a list that already fills its rows is
                        // passed directly.
                        List<WeiboPicUrlBean> adapterList = new ArrayList<WeiboPicUrlBean>();
                        // Pads the grid with "-2" placeholder cells so the last row always has
                        // three cells. For example, 4 pictures get 2 placeholders (6 cells, 2
                        // rows), 5 get 1, and 3, 6 or 9 get none. BlogPicAdapter draws the
                        // placeholders invisible.
                        if (size == 1 || size == 4 || size == 7) {
                            adapterList.addAll(list);
                            adapterList.add(new WeiboPicUrlBean("-2"));
                            adapterList.add(new WeiboPicUrlBean("-2"));
                            adapter.addList(adapterList);
                        } else if (size == 2 || size == 5 || size == 8) {
                            adapterList.addAll(list);
                            adapterList.add(new WeiboPicUrlBean("-2"));
                            adapter.addList(adapterList);
                        } else {
                            adapter.addList(list);
                        }
                        // Picture taps get the outer bean and the row position.
                        holder.picGrid.setOnItemClickListener(new BlogImageClickListener(this, bean, position));
                    } else {
                        // 直接隐藏
                        holder.picGrid.setVisibility(View.GONE);
                    }
                } else if (type == 2 || type == 4) {

                    // 动漫的图片
                    holder.picGrid.setVisibility(View.GONE);
                    // The comic block is shown, and the picture grid and deleted block are hidden.
                    holder.comicLayout.setVisibility(View.VISIBLE);
                    holder.deleteLayout.setVisibility(View.GONE);
                    if (type == 2) {
                        holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    }
                    // Tapping the comic block uses the outer row's bean, even for forwards.
                    holder.comicLayout.setOnClickListener(new BlogDetailClickListener3(this, bean));
                    // A blank book name shows as empty text.
                    holder.bookName.setText(CommonUtils.isBlank(weiboInfos.bookinfo.bookname) ? "" : weiboInfos.bookinfo.bookname);
                    // The comic's author goes into the view named bookType.
                    holder.bookType.setText(weiboInfos.bookinfo.author);
                    // 得到漫画的评分
                    if (!TextUtils.isEmpty(weiboInfos.score)) {
                        // The score is halved before it is given to the rating bar. For example,
                        // "8" shows as 4.
                        holder.bookRating.setRating(Float.parseFloat(weiboInfos.score) / 2);
                    }
                    // The cover is loaded with the same scaled options as the grid pictures.
                    imageLoader.displayImage(weiboInfos.bookinfo.coverurl, holder.comicImage, picOptions, null);
                    // 显示漫画的更新进度
                    if (!TextUtils.isEmpty(weiboInfos.bookinfo.superscript)) {
                        holder.updateText.setVisibility(View.VISIBLE);
                        holder.updateText.setText(weiboInfos.bookinfo.superscript);
                    } else {
                        // INVISIBLE keeps the tip's space so the comic layout does not shift
                        // between rows.
                        holder.updateText.setVisibility(View.INVISIBLE);
                    }
                    // The collect button gets the outer row's bean.
                    holder.collectButton.setOnClickListener(new BookInfoLinkFromRowListener(this, bean));

                } else if (type == 5) {
                    // 删除微博
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                    // Type 5 shows only the deleted block.
                    holder.picGrid.setVisibility(View.GONE);
                    holder.comicLayout.setVisibility(View.GONE);
                    holder.weiboContent.setVisibility(View.GONE);
                } else {
                    // Type 0 hides every optional block, for example for a comic post without
                    // bookinfo.
                    holder.deleteLayout.setVisibility(View.GONE);
                    holder.picGrid.setVisibility(View.GONE);
                    holder.comicLayout.setVisibility(View.GONE);
                    holder.weiboContent.setVisibility(View.GONE);
                }
            } catch (NullPointerException menpt) {
            }
            // The row is returned even if binding stopped early.
            return convertView;
        }

        /**
         * Filled once per inflated row in getView.
         */
        class ViewHolder {
            public CircleImageView avatar;
            public TextView nameText, timeText, contentText;
            public LinearLayout favourLayout, discussLayout, repostLayout;
            public ImageView favourIcon, discussIcon;
            public TextView favourCount, discussCount, repostCount;

            public ImageView levelIcon;

            public RelativeLayout weiboLayout, comicLayout, deleteLayout;
            public TextView weiboContent;
            public GridView picGrid;
            public ImageView vIcon, stickIcon;
            // 漫画的itemview
            public ImageView comicImage;
            public TipTextView updateText;
            public ImageView collectButton; // 收藏按钮
            public TextView bookName;
            public TextView bookType;
            public RatingBar bookRating;

            public ImageView concernIcon;
        }

    }

    // 博客图片适配器
    class BlogPicAdapter extends BaseListAdapter<WeiboPicUrlBean> {
        final BlogListFragment owner = BlogListFragment.this;

        /**
         * Binds one nine-grid cell. Cells come from the padded list built in
         * BlogListAdapter.getView, which may include "-2" placeholders.
         */
        String blogId;
        /**
         * True only when the source post had more than nine pictures.
         */
        private boolean showOverflow;
        /**
         * The outer row's position, kept apart from the cell position that is passed to initView.
         */
        int position;

        public BlogPicAdapter(String blogId, boolean showOverflow, int position) {
            this.blogId = blogId;
            this.showOverflow = showOverflow;
            this.position = position;
        }

        @Override
        public int getContentView() {
            // Layout resource for one grid cell.
            return R.layout.blog_ninepic_girdview_item;
        }

        @Override
        public void initView(View convertView, int position, ViewGroup parent) {
            // Cells include the padded "-2" placeholders as well as real pictures.
            final WeiboPicUrlBean weiboPicUrl = getItem(position);
            ImageView simpleImage = (ImageView) getView(convertView, R.id.image);
            ImageView imageMark = (ImageView) getView(convertView, R.id.mark);
            ImageView openPic = (ImageView) getView(convertView, R.id.more);
            // For example, on a 1080px screen where 20dp is 60px, each cell is 340px tall.
            int screenWidth1 = screenWidth;
            // Uses the same formula as the grid height in BlogListAdapter.getView, so each
            // picture's height matches the row height reserved for it. Change both together.
            int imageHeight = (screenWidth1 - DensityUtils.dpToPx(getActivity(), 20)) / 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) simpleImage.getLayoutParams();
            layoutParams.height = imageHeight;
            simpleImage.setLayoutParams(layoutParams);

            // Position 8 is the ninth and last cell. The overlay appears only when the source list
            // held more than nine pictures.
            if (position == 8 && showOverflow) {
                openPic.setVisibility(View.VISIBLE);
            } else {
                openPic.setVisibility(View.GONE);
            }
            // The listener is set on every cell, whether the overlay is visible or not.
            openPic.setOnClickListener(new OpenBlogDetailFromHolderListener(this));
            // blogid 为 "-2" 的是九宫格补位项
            if (!weiboPicUrl.blogid.equals("-2")) {
                // Marks a picture as animated when ".gif" appears anywhere in the lowercased
                // small-picture URL, not only at the end.
                if (weiboPicUrl.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
                    // 显示标志
                    imageMark.setVisibility(View.VISIBLE);
                } else {
                    imageMark.setVisibility(View.GONE);
                }
                // Loaded from the small-picture URL with the shared picture options.
                imageLoader.displayImage(weiboPicUrl.smallpictureurl, simpleImage, picOptions, null);
            } else {
                // INVISIBLE keeps the cell's place, so the grid still shows full rows of three.
                simpleImage.setVisibility(View.INVISIBLE);
                imageMark.setVisibility(View.INVISIBLE);
            }
        }
    }
}
