/*
 * Shows the detail screen for one topic and, in the list footer, the comics recommended for it.
 * The topic id (keyword) and title come from the JSON content of a push message when one is
 * attached, otherwise from intent extras. onCreate builds the views, sends the topic request and
 * builds the share link from a cached config file. Every network answer arrives in onStatUploaded,
 * which uses the shared requestMode field to decide how to parse it. A topic answer can trigger
 * requestComicList, whose answer fills either the footer grid or a single book row. Fields filled
 * along the way (coverUrl, title, description, shareUrl) are read later by share().
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.TopicDetailBean;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.widget.MyGridView;
import com.belvitia.widget.RoundedImageView;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题详情
 */
@MLinkRouter(keys = {"SpecialDetail"})
public class TopicDetailActivity extends BaseActivity {

    // Inflated once in initViews and attached as the list footer; it holds both the recommend grid
    // and the single-book row, and only one of them is made visible.
    private View footerView;
    // True only when the intent carried a push message. It makes finish() open TabSelectActivity,
    // and it stops the topic answer from overwriting title, coverUrl and description.
    private boolean fromPush = false;
    // Set just before each request is sent: 1 for the topic request, 2 for the comic list.
    // onStatUploaded parses each answer according to the value set by the most recent request.
    private int requestMode;

    // Collects every topic entry that is also handed to topicListAdapter, so it matches the
    // adapter's contents.
    public ArrayList<TopicDetailBean> topicList = new ArrayList<TopicDetailBean>();
    TopicListAdapter topicListAdapter;
    private ListView topicListView;
    private MyGridView recommendGrid;
    RecommendGridAdapter recommendAdapter;
    private ImageView footerIcon, endIcon, hotIcon;
    private TextView footerTitle, authorText, partText, recommendText;
    private RelativeLayout recommendLayout, bookItemLayout;

    // Sent as the string values pageno and pagesize of the topic request; pageSize is also the
    // threshold that decides hasMore.
    public int pageNo = 1;
    public int pageSize = 20;
    // Recomputed after each topic answer that has a non-empty info value.
    boolean hasMore = false;

    // Paging for the comic list request, put into its JSON body as numbers.
    public int comicPageNo = 1;
    public int comicPageSize = 100;

    // keyword is the topic id: it is sent as specialid and as special, and is appended as albumid
    // to the share link.
    private String keyword, title;
    // Value of the "ad" extra; when it is "MainActivity", the back key opens TabSelectActivity
    // before finishing.
    String adSource;

    // Filled by loadClicksInfo from the cached share config; shareUrl ends up with a query string
    // built from keyword.
    private String shareWeixinTitle, shareUrl, shareQQTitle, shareWBTitle;
    private String weixinContent, qqContent, weiboContent;
    // coverUrl and description come from the first topic entry unless the screen was opened from a
    // push; share() reads them.
    public String coverUrl, shareTitle, description;

    private TextView titleText;
    private Button backButton;

    private boolean pendingRefresh = false;

    // Built once in onCreate and shared by every image load on this screen.
    private DisplayImageOptions imageOptions;
    // Taken from an intent extra only when there is no push message. It decides whether the share
    // button shows and whether HTML descriptions are rendered in a WebView.
    private boolean isTopicDetail = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Uses the same placeholder while loading, for an empty URL and on failure. Images are
        // cached in memory and on disk and decoded as RGB_565 to halve memory per pixel.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_bookrack)
                .showImageForEmptyUri(R.drawable.loading_bookrack).showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

        Intent intent = getIntent();
        // A push message stored under "key_message" takes priority: its content JSON supplies
        // keyword and title, and isTopicDetail then stays false.
        MiPushMessage message = (MiPushMessage) (getIntent().getSerializableExtra("key_message"));
        if (message != null) {
            String content = message.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    // fromPush is set before parsing, so it stays true even if reading the content
                    // throws.
                    fromPush = true;
                    keyword = JsonUtils.getString(content, "keyword");
                    title = JsonUtils.getString(content, "tittle");
                    // Records an analytics event for a push-opened topic.
                    com.umeng.a.f.b(this, "circle_new", getResources().getString(R.string.push_topic_detail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            keyword = intent.getStringExtra("keyword");
            title = intent.getStringExtra("tittle");
            isTopicDetail = intent.getBooleanExtra("isTopicDetail", false);
        }

        // Read for both push and normal launches.
        adSource = intent.getStringExtra("ad");

        // initViews must run before the request, because the answer handler writes to titleText
        // and to the adapters. loadClicksInfo runs afterwards and only needs keyword.
        initViews();
        requestSpecialDetail();
        loadClicksInfo();
    }

    /**
     * 读取分享配置，拼接分享链接
     */
    public void loadClicksInfo() {
        // Reads the share config from a file below the download path stored in preferences.
        String json = CommonUtils.readFile(PrefsUtils.getString(this, "DownloadPath", "path", "") + "/change/comicShareCP.txt");

        String albumShare = CommonUtils.getJsonValue(json, "albumshare");
        shareWeixinTitle = CommonUtils.getJsonValue(albumShare, "sharetitle");
        shareUrl = CommonUtils.getJsonValue(albumShare, "shareurl");
        String pubshare = CommonUtils.getJsonValue(albumShare, "publicsharecontent");
        // The per-platform share texts are read only when the publicsharecontent object is
        // present.
        if (!TextUtils.isEmpty(pubshare)) {
            weiboContent = CommonUtils.getJsonValue(pubshare, "weibo");
            weixinContent = CommonUtils.getJsonValue(pubshare, "weixin");
            qqContent = CommonUtils.getJsonValue(pubshare, "qq");
        }
        // parameters is a JSON list of query parameter names, and only "albumid" is recognised.
        // Example: ["albumid"] with keyword 42 gives shareUrl + "?albumid=42", while a list
        // without "albumid" leaves a bare "?" after the URL.
        String parameters = CommonUtils.getJsonValue(albumShare, "parameters");
        if (!TextUtils.isEmpty(parameters)) {
            Type typeTagList = new TopicDetailTagListTypeToken(this).getType();
            List<String> tagList = JsonUtils.parseList(parameters, typeTagList);
            if (tagList != null && tagList.size() > 0) {
                StringBuffer sbf = new StringBuffer();
                if (tagList.contains("albumid")) {
                    sbf.append("albumid=").append(keyword);
                }
                shareUrl = shareUrl + "?" + sbf.toString();
            } else {
                String obj = "?albumid=" + keyword;
                shareUrl = shareUrl + obj;
            }
        } else {
            String obj = "?albumid=" + keyword;
            shareUrl = shareUrl + obj;
        }
    }


    @Override
    public void finish() {
        // For a push-opened screen, TabSelectActivity is started before this screen closes, so
        // closing it lands on the tab screen.
        if (fromPush) {
            startActivity(new Intent(this, TabSelectActivity.class));
        }
        super.finish();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.result_title);
        // title may still be null here; the topic answer replaces it when the screen was not
        // opened from a push.
        titleText.setText(title);
        backButton = (Button) findViewById(R.id.search_back);
        backButton.setOnClickListener(new TopicDetailCloseListener(this));

        ImageView imgShare = (ImageView) findViewById(R.id.right_share);
        if (isTopicDetail) {
            imgShare.setVisibility(View.VISIBLE);
            imgShare.setOnClickListener(new TopicDetailClickListener(this));
        } else {
            imgShare.setVisibility(View.GONE);
        }
        topicListView = (ListView) findViewById(R.id.topic_list);

        // 底部的漫画推荐
        footerView = LayoutInflater.from(this).inflate(R.layout.topic_list_footer_view, null);
        recommendGrid = (MyGridView) footerView.findViewById(R.id.mGridView);
        footerIcon = (ImageView) footerView.findViewById(R.id.sItemIcon);
        footerTitle = (TextView) footerView.findViewById(R.id.sItemTitle);
        endIcon = (ImageView) footerView.findViewById(R.id.search_end);
        hotIcon = (ImageView) footerView.findViewById(R.id.search_hot);

        authorText = (TextView) footerView.findViewById(R.id.sItemAuthor);
        partText = (TextView) footerView.findViewById(R.id.sItemPart);

        recommendText = (TextView) footerView.findViewById(R.id.recommend_text);
        recommendLayout = (RelativeLayout) footerView.findViewById(R.id.layout_gridview);
        bookItemLayout = (RelativeLayout) footerView.findViewById(R.id.bookitembg);

        recommendAdapter = new RecommendGridAdapter();
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemClickListener(new TopicDetailItemClickListener(this));

        // The footer is added before setAdapter, which older ListView versions require.
        topicListView.addFooterView(footerView);

        topicListAdapter = new TopicListAdapter();
        topicListView.setAdapter(topicListAdapter);

        topicListView.setOnScrollListener(new TopicDetailScrollListener(this));
        topicListView.setOnItemClickListener(new TopicItemClickListener(this));
    }


    /**
     * 专题详情
     */
    final void requestSpecialDetail() {
        // Without a network nothing is sent and no message is shown.
        if (CommonUtils.isNetworkAvailable(this)) {
            requestMode = 1;
            // extraParams is the shared parameter map of the base class; it is cleared first so
            // values from an earlier request are not sent again.
            extraParams.clear();
            extraParams.put("specialid", keyword);
            extraParams.put("pageno", "" + pageNo);
            extraParams.put("pagesize", "" + pageSize);
            requestPost("http://api.comic.example/comic/specialdesc", true, -1);
        }
    }

    /**
     * 推荐漫画来源
     */
    private void requestComicList() {
        if (CommonUtils.isNetworkAvailable(this)) {
            requestMode = 2;
            extraParams.clear();
            // This request sends a JSON body through requestEncryptedPost instead of extraParams;
            // the map is still cleared.
            JSONObject object = new JSONObject();
            try {
                object.put("apptype", "5");
                object.put("channel", ChannelUtils.getChannel(this));
                object.put("appversionno", AppUtils.getVersionName(this));
                object.put("pageno", comicPageNo);
                object.put("pagesize", comicPageSize);
                object.put("sort", "4");
                object.put("special", keyword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                requestEncryptedPost("http://api.comic.example/comic_v2/comicsfilterlist_v2", object.toString(), false, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理返回结果
     */
    @Override
    protected void onStatUploaded(String responseString, int tag) {
        super.onStatUploaded(responseString, tag);
        // A null answer from either request shows the server-error toast.
        if (responseString == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            try {
                String code = CommonUtils.getJsonValue(responseString, "code");
                // Any code other than "200" falls through to the same toast.
                if ("200".equals(code)) {
                    // 专题介绍
                    if (requestMode == 1) {
                        String info = CommonUtils.getJsonValue(responseString, "info");
                        // Strings of two characters or fewer, such as {} or [], are treated as
                        // empty.
                        if (!TextUtils.isEmpty(info) && info.length() > 2) {
                            String topicString = CommonUtils.getJsonValue(info, "specialdescription");
                            ArrayList<TopicDetailBean> topicTempList = null;
                            if (!TextUtils.isEmpty(topicString) && topicString.length() > 2) {
                                Type type = new TopicDetailListToken(this).getType();
                                Gson gson = new Gson();
                                topicTempList = gson.fromJson(topicString, type);
                                // When not opened from a push, the first entry supplies the title
                                // shown in the header and the cover and description used by
                                // share().
                                if (!fromPush) {
                                    TopicDetailBean topicDetailBean = topicTempList.get(0);
                                    title = topicDetailBean.title;
                                    titleText.setText(title);
                                    coverUrl = topicDetailBean.coverurl;
                                    description = topicDetailBean.description;
                                }

                                // New entries are appended, never replacing earlier ones, both in
                                // the adapter and in topicList.
                                if (topicTempList != null && !topicTempList.isEmpty() && topicListAdapter != null) {
                                    topicListAdapter.addItems(topicTempList);
                                    topicListAdapter.notifyDataSetChanged();
                                    topicList.addAll(topicTempList);
                                }
                            }

                            // A full page (for example 20 entries with pageSize 20) sets hasMore
                            // false and stops here. Fewer entries, or none parsed, set hasMore
                            // true and request the comic list. For example, 5 entries trigger
                            // requestComicList.
                            if (topicTempList != null && pageSize <= topicTempList.size()) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                                requestComicList();
                            }
                        }
                    } else if (requestMode == 2) {
                        // 推荐漫画列表
                        String info = CommonUtils.getJsonValue(responseString, "info");
                        String comicsList = CommonUtils.getJsonValue(info, "comicsList");
                        Type type = new VisitBookListToken(this).getType();
                        Gson gson = new Gson();
                        // Starts as an empty list, so if parsing throws, the size check below
                        // skips the footer update.
                        ArrayList<VisitBookModel> visitBookList = new ArrayList<VisitBookModel>();
                        try {
                            visitBookList = gson.fromJson(comicsList, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (visitBookList != null && !visitBookList.isEmpty() && topicListAdapter != null) {
                            // Two or more comics fill the grid. Exactly one shows the single-book
                            // row instead, with its own click listener and cover.
                            if (visitBookList.size() > 1) {
                                recommendLayout.setVisibility(View.VISIBLE);
                                recommendText.setVisibility(View.GONE);
                                bookItemLayout.setVisibility(View.GONE);
                                recommendAdapter.addItems(visitBookList);
                                recommendAdapter.notifyDataSetChanged();
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                                recommendText.setVisibility(View.VISIBLE);
                                bookItemLayout.setVisibility(View.VISIBLE);
                                final VisitBookModel visitBookModel = visitBookList.get(0);
                                bookItemLayout.setOnClickListener(new VisitBookClickListener(this, visitBookModel));
                                imageLoader.displayImage(visitBookModel.coverurl, footerIcon, imageOptions, null);
                                footerTitle.setText(visitBookModel.bigbook_name);
                                // progresstype "1" hides the end icon and "0" shows it; any other
                                // value leaves its visibility unchanged.
                                if ("1".equals(visitBookModel.progresstype)) {
                                    endIcon.setVisibility(View.GONE);
                                } else if ("0".equals(visitBookModel.progresstype)) {
                                    endIcon.setVisibility(View.VISIBLE);
                                }

                                String author = visitBookModel.bigbook_author;
                                if (visitBookModel.bigbook_author != null) {
                                    // Author names joined by "@@" are shown separated by two
                                    // spaces, for example "A@@B" becomes "A  B".
                                    author = visitBookModel.bigbook_author.replaceAll("@@", "  ");
                                }
                                authorText.setText(getString(R.string.detail_author) + author);
                                // The read count is formatted into the totile_read string
                                // resource.
                                partText.setText(String.format(getString(R.string.totile_read), visitBookModel.bigbookview));
                            }
                        }

                    }

                } else {
                    showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Keeps its own list of topic entries; addItems only appends, so callers must call
    // notifyDataSetChanged afterwards.
    class TopicListAdapter extends BaseAdapter {
        private List<TopicDetailBean> items;

        public TopicListAdapter() {
            items = new ArrayList<TopicDetailBean>();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public void addItems(List<TopicDetailBean> items) {
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null for positions past the end instead of throwing.
         */
        public TopicDetailBean getItemAt(int position) {
            return position >= items.size() ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TopicViewHolder holder = null;
            TopicDetailBean topicBean = items.get(position);
            // Rows are recycled through the tag holder; the WebView settings are applied only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new TopicViewHolder();
                convertView = View.inflate(TopicDetailActivity.this, R.layout.topic_toplist_item, null);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.imageview);
                holder.descText = (TextView) convertView.findViewById(R.id.textview);
                holder.descWebView = (WebView) convertView.findViewById(R.id.webview);
                WebSettings webSettings = holder.descWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                convertView.setTag(holder);
            } else {
                holder = (TopicViewHolder) convertView.getTag();
            }
            // The HTML description is used only when isTopicDetail is set and descriptionweb is
            // non-empty. Otherwise the plain description is used, and with neither, both views are
            // hidden. Each branch sets both visibilities because a recycled row may hold the other
            // state.
            if (isTopicDetail && !CommonUtils.isEmpty(topicBean.descriptionweb)) {
                try {
                    holder.descText.setVisibility(View.GONE);
                    holder.descWebView.setVisibility(View.VISIBLE);
                    // Loads the HTML string directly, with no base URL, as UTF-8.
                    holder.descWebView.loadDataWithBaseURL(null, topicBean.descriptionweb, "text/html", "utf-8", null);
                    // A new listener is attached on every bind so that it carries this row's
                    // current position, even when the row is recycled.
                    holder.descWebView.setOnTouchListener(new WebTouchListener(holder.descWebView, topicListView, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!CommonUtils.isEmpty(topicBean.description)) {
                holder.descWebView.setVisibility(View.GONE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(topicBean.description);
            } else {
                holder.descText.setVisibility(View.GONE);
                holder.descWebView.setVisibility(View.GONE);
            }

            imageLoader.displayImage(topicBean.coverurl, holder.iconImage, imageOptions, null);
            return convertView;
        }

    }

    class TopicViewHolder {
        public ImageView iconImage;
        public TextView descText;
        public WebView descWebView;
    }

    // Backs the footer grid; addItems appends and the caller refreshes the grid.
    class RecommendGridAdapter extends BaseAdapter {
        private List<VisitBookModel> items;

        public RecommendGridAdapter() {
            items = new ArrayList<VisitBookModel>();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public void addItems(List<VisitBookModel> items) {
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Unlike the topic adapter, there is no bounds check here.
         */
        public VisitBookModel getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VisitBookModel bookModel = items.get(position);
            RecommendViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new RecommendViewHolder();
                convertView = View.inflate(TopicDetailActivity.this, R.layout.topic_recommend_grid_item, null);
                viewHolder.coverImage = (RoundedImageView) convertView.findViewById(R.id.image);
                viewHolder.updateTip = (TipTextView) convertView.findViewById(R.id.text_update);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.text);
                //设置绘图区域
                int w = (screenWidth - DensityUtils.dpToPx(TopicDetailActivity.this, 30.0F)) / 3;
                ViewGroup.LayoutParams lp = viewHolder.coverImage.getLayoutParams();
                lp.width = w;
                lp.height = (int) (w * 1.2);
                viewHolder.coverImage.setLayoutParams(lp);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RecommendViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(bookModel.bigbook_name);
            imageLoader.displayImage(bookModel.coverurl, viewHolder.coverImage, imageOptions, null);
            // An empty superscript makes the tip INVISIBLE rather than GONE, so it keeps its space
            // and the names stay aligned.
            if (!TextUtils.isEmpty(bookModel.superscript)) {
                viewHolder.updateTip.setVisibility(View.VISIBLE);
                viewHolder.updateTip.setText(bookModel.superscript);
            } else {
                viewHolder.updateTip.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    class RecommendViewHolder {
        public RoundedImageView coverImage;
        public TextView nameText;
        public TipTextView updateTip;
    }

    // Sends a row WebView's touches to a gesture detector. performItemClick2 lets the gesture
    // listener fire the ListView item click for the stored position, so taps on the web content
    // still act as row clicks.
    public class WebTouchListener implements View.OnTouchListener {
        private GestureDetector gestureDetector;
        private ViewGroup listView;
        private int position;
        private WebView webView;

        public WebTouchListener(WebView webView2, ViewGroup listView, int position) {
            gestureDetector = new GestureDetector(new TopicDetailGestureListener(this));
            this.listView = listView;
            this.position = position;
            webView = webView2;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // The detector's result is returned; events it does not consume still reach the
            // WebView itself, for example for scrolling.
            return gestureDetector.onTouchEvent(e);
        }

        public void performItemClick2() {
            ((ListView) listView).performItemClick(webView, position, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Opened from the "MainActivity" ad source, the back key starts TabSelectActivity
            // before closing.
            if ("MainActivity".equals(adSource)) {
                startActivity(new Intent(this, TabSelectActivity.class));
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    // Records a share event and requires a network. It then shrinks the cover into a local file
    // and opens ShareDialogNewActivity with the title, description, cover and shareUrl.
    final void share() {
        com.umeng.a.f.b(this, "share", getString(R.string.umeng_bookdetial));
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(coverUrl)) {
                // loadImageSync blocks the calling thread until the image has loaded.
                bitmap = imageLoader.loadImageSync(coverUrl, (DisplayImageOptions) null);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix matrix = new Matrix();
                // Scales each axis independently to 80x70 px. Example: a 400x350 cover gets
                // factors 0.2 and 0.2 and becomes 80x70, while other aspect ratios are stretched.
                float scaleW = (float) (80.0 / w);
                float scaleH = (float) (70.0 / h);
                matrix.postScale(scaleW, scaleH);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            } else {
                // With no cover, a fixed logo URL is sent as the icon URL and bitmap stays null.
                coverUrl = "http://img.comic.example/book/logo/logo3.jpg";
            }
        } catch (Exception e) {
            // Any failure while loading or scaling leaves bitmap null, and sharing still goes
            // ahead.
            e.printStackTrace();
            bitmap = null;
        }
        // Stays empty when there is no SD card, so no local icon path is passed.
        String filePath = "";
        if (CommonUtils.hasSdCard()) {
            filePath = CommonUtils.saveBitmap(bitmap, CommonUtils.getSdCardPath() + "/VisitActivity/share", 30);
        }

        Intent intent = new Intent(this, ShareDialogNewActivity.class);
        // The nickname and per-platform content extras are sent as empty strings.
        intent.putExtra("shareCallNick", "");
        intent.putExtra("shareIconUrl", coverUrl);
        intent.putExtra("shareIconPath", filePath);
        intent.putExtra("shareTitle", title);
        intent.putExtra("shareContent", description);
        intent.putExtra("shareWxContent", "");
        intent.putExtra("shareQqContent", "");
        intent.putExtra("shareWbContent", "");
        intent.putExtra("shareUrl", shareUrl);
        startActivity(intent);
    }
}
