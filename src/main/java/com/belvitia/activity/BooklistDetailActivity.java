/*
 * Shows one topic booklist: a header with the topic's cover, author, collect count and description
 * above a list of the topic's books, each with a button to add or remove it from the local
 * bookrack. onCreate reads the topic keyword and title from either a push message or plain intent
 * extras, builds the views, then posts request 1 for the topic detail. onStatUploaded receives
 * every response by its method code and chains the steps: response 1 fills the header and then
 * fires request 2 for the book list, which fills BookAdapter. For the collect toggle, response 3
 * either deletes the book from the MY_COLLECTION table or fires request 5, whose response inserts
 * it.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.TopicDetailBean;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.MarqueeText;
import com.belvitia.widget.RoundedImageView;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BooklistDetailActivity extends BaseActivity   {

    /**
     * keyword is the topic id sent as "specialid" in request 1 and as "special" in request 2;
     * title is only shown in the title bar.
     */
    private String                         keyword, title;
    /**
     * Intent extra "ad"; when it equals "MainActivity", the back key also opens TabSelectActivity.
     */
    String                                 adFrom;
    private TextView                       resultTitle, bookNumberView, briefView,collectionStarView,
            collectionNumberView;
    private ImageView                      headPhoto, vIcon, briefImage;
    private TextView                       upName;
    private ListView                       topicList;
    private DisplayImageOptions            placeholderOptions, bookCoverOptions;
    private Type                           listType;
    private Button                         backButton;
    private ImageView                      showButton;
    private PopupWindow                    popup;
    private String                         from   = "";
    private String                         showInfo = "";
    /**
     * Set only when the screen was opened from a push message with non-empty content; finish()
     * then opens TabSelectActivity.
     */
    private boolean                        fromPush = false;
    TopicDetailBean                        topicDetail;
    private ArrayList<TopicDetailBean>     topicDetails;
    BookAdapter                            adapter;

    /**
     * Fields of the book picked from the last method-3 response, kept so a later method-5 response
     * can build its MY_COLLECTION row and removeFromBookrack knows which BIGMID to delete.
     */
    private String                         bigBookId, coverUrl, bookName, superscript, gradeScore,
            bookAuthor, communitySectionId;

    public DatabaseHelper                  database;
    Context context ;
    /**
     * Height used to pull the header up off screen when a topic has no description; with
     * headerOffset 40 the top padding becomes -50.
     */
    int headerOffset;
    View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booklist_detail);
        context = this;
        database = DatabaseHelper.getInstance(getApplicationContext());
        database.open();

        // Book covers and topic banners use loading_bookrack for loading, empty and failed URLs;
        // avatars use load_cat through placeholderOptions below.
        bookCoverOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_bookrack)
                .showImageForEmptyUri(R.drawable.loading_bookrack)
                .showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        placeholderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_cat).showImageForEmptyUri(R.drawable.load_cat)
                .showImageOnFail(R.drawable.load_cat).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        showInfo = intent.getStringExtra("showinfo");
        // A push message takes priority: when present, keyword and title come from its JSON
        // content and the plain "keyword"/"tittle" extras are ignored.
        MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra(
                "key_message");
        if (message != null) {
            String content = message.getContent();
            // Empty push content leaves keyword and title null and fromPush false, so request 1 is
            // sent with a null specialid.
            if (!TextUtils.isEmpty(content)){
                try {
                    fromPush = true;
                    keyword = JsonUtils.getValue(content, "keyword");
                    title = JsonUtils.getValue(content, "title");
                    com.umeng.a.f.b(this, "app_push", getResources().getString(R.string.push_topic_detail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            keyword = intent.getStringExtra("keyword");
            title = intent.getStringExtra("tittle");
        }
        adFrom = intent.getStringExtra("ad");

        // initViews must run first because requestTopicDetail's response writes into the header
        // and adapter that it creates.
        initViews();
        requestTopicDetail();
    }

    @Override
    public void finish() {
        // A screen opened from a push notification starts TabSelectActivity before closing, so
        // leaving it lands on that tab screen rather than nothing.
        if (fromPush) {
            Intent intent = new Intent(this, TabSelectActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    /**
     * Builds the popup once and reuses it on later calls; showInfo is read only at that first
     * build, so later changes to it are not shown.
     */
    final void loadClicksInfo() {
        if (popup == null) {
            View view = View.inflate(BooklistDetailActivity.this, R.layout.pop_textview, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            fixPopupWindowAnchor(popup);
            TextView vipShow = (TextView) view.findViewById(R.id.vipshow);
            // String.format fills the vip_days resource with showInfo; with no showInfo the
            // layout's own text stays.
            if (!TextUtils.isEmpty(showInfo)) {
                vipShow.setText(String.format(getString(R.string.vip_days), showInfo));
            }
        }
        // A transparent background together with focusable and outside-touchable lets a tap
        // outside or the back key dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.isOutsideTouchable();
        popup.update();
        popup.showAsDropDown(findViewById(R.id.title_layout));
    }

    private void initViews() {
        showButton = (ImageView) findViewById(R.id.show);
        showButton.setOnClickListener(new BooklistRetryListener(this));
        // The show button starts hidden by the layout and is shown only when the "from" extra is
        // exactly "MoreActivity".
        if (!TextUtils.isEmpty(from) && "MoreActivity".equals(from))
            showButton.setVisibility(View.VISIBLE);
        resultTitle = (MarqueeText) findViewById(R.id.result_title);
        resultTitle.setText(title);
        backButton = (Button) findViewById(R.id.search_back);
        backButton.setOnClickListener(new BooklistBackListener(this));

        // The topic header is inflated as a ListView header, so list row positions reported to the
        // click listener are shifted by one from adapter positions.
        headerView = LayoutInflater.from(this).inflate(R.layout.topic_booklist_item, null);
        briefImage = (ImageView) headerView.findViewById(R.id.book_detail_show_iv);
        headPhoto = (ImageView) headerView.findViewById(R.id.head_photo_iv);
        vIcon = (ImageView) headerView.findViewById(R.id.is_v_iv);
        upName = (TextView) headerView.findViewById(R.id.up_name_tv);
        collectionNumberView = (TextView) headerView.findViewById(R.id.collection_number_tv);
        bookNumberView = (TextView) headerView.findViewById(R.id.book_number_tv);
        briefView = (TextView) headerView.findViewById(R.id.book_detail_show_tv);
        collectionStarView = (TextView) headerView.findViewById(R.id.collection_star_iv);
        final ViewTreeObserver observer = headerView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new BooklistLayoutListener(this));

        topicList = (ListView) findViewById(R.id.topic_list);
        topicList.addHeaderView(headerView);
        adapter = new BookAdapter();
        topicList.setAdapter(adapter);
        topicList.setOnItemClickListener(new BooklistItemClickListener(this));
    }

    /**
     * Offline, nothing is sent and no message is shown, so the list stays empty; code 1 routes the
     * response to the method-1 branch.
     */
    private void requestTopicDetail() {
        boolean netWorkStatus = CommonUtils.isNetworkAvailable(BooklistDetailActivity.this);
        if (netWorkStatus) {
            // extraParams is shared with the other request builders, so it is cleared before each
            // request to drop parameters left from the previous one.
            extraParams.clear();
            extraParams.put("specialid", keyword);
            requestPost("http://comics-api.example/comic/specialdesc", true, 1);
        }
    }

    /**
     * Asks for page 1 with up to 100 books of this topic, so a topic with more books shows only
     * the first 100; the response arrives as method 2.
     */
    private void requestBookList() {
        boolean netWorkStatus = CommonUtils.isNetworkAvailable(BooklistDetailActivity.this);
        if (netWorkStatus) {
            extraParams.clear();
            JSONObject json = new JSONObject();
            try {
                json.put("pageno", "1");
                json.put("pagesize", "100");
                json.put("sort", "4");
                json.put("special", keyword);
                json.put("apptype", "5");
                json.put("channel", ChannelUtils.getChannel(this));
                json.put("appversionno", AppUtils.getVersionName(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                requestEncryptedPost("http://comics-api.example/comic_v2/comicsfilterlist_v2", json
                        .toString(), false, 2);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Handles responses: 1 topic detail, 2 book list, 3 book detail (collect toggle), 5 book source.
     */
    @Override
    protected void onStatUploaded(String result, int method) {
        super.onStatUploaded(result, method);
        // A null result means no response body; the same server-error toast is shown here, for any
        // code other than "200", and for empty source data.
        if (result == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            try {
                String code = CommonUtils.getJsonValue(result, "code");
                if ("200".equals(code)) {
                    if (method == 1) {
                        String info = CommonUtils.getJsonValue(result, "info");
                        // Lengths of 2 or less are treated as empty, which covers a bare "[]" or
                        // "{}" payload.
                        if (!TextUtils.isEmpty(info) && info.length() > 2) {
                            String topicDetailInfo = CommonUtils.getJsonValue(info, "specialdescription");
                            if(!TextUtils.isEmpty(topicDetailInfo)&& topicDetailInfo.length() > 2) {
                                listType = new BooklistTopicTypeToken(this).getType();
                                topicDetails = new Gson().fromJson(topicDetailInfo, listType);
                                // Only the first topic in the returned array is displayed.
                                topicDetail = topicDetails.get(0);
                                bindTopicView();
                            } else {
                                // No topic description: collapse the header
                                headerView.setPadding(0, (headerOffset+10)*-1, 0, 0);
                                headerView.setVisibility(View.GONE);
                                topicList.setPadding(0, -10, 0, 0);
                            }
                        }
                        // The book list is requested after every successful method-1 response,
                        // whether or not the header was filled, so the two requests never overlap.
                        requestBookList();
                    } else if (method == 2) {
                        String info = CommonUtils.getJsonValue(result, "info");
                        String comicslist = CommonUtils.getJsonValue(info, "comicsList");
                        ArrayList<VisitBookModel> subBookItems = new ArrayList<VisitBookModel>();
                        Type type = new BooklistVisitTypeToken(this).getType();
                        subBookItems = new Gson().fromJson(comicslist, type);
                        // An empty or missing comicsList leaves the book count text and adapter
                        // unchanged.
                        if (subBookItems != null && !subBookItems.isEmpty()) {
                            int count = subBookItems.size();
                            if (count > 0) {
                                bookNumberView.setText(count +getString(R.string.have_booklist_count));
                                // addBooks appends rather than replaces, so the adapter relies on
                                // request 2 being sent once per screen.
                                adapter.addBooks(subBookItems);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (method == 3) {
                        String info = CommonUtils.getJsonValue(result, "info");
                        String bigBookInfo = CommonUtils.getJsonValue(info, "comicsdetail");
                        ArrayList<BigBookBean> bigBookBean = new ArrayList<BigBookBean>();
                        if (bigBookInfo != null && bigBookInfo.length() > 2) {
                            Type type = new BooklistBigBookTypeToken(this).getType();
                            bigBookBean = new Gson().fromJson(bigBookInfo, type);
                            BigBookBean bean = bigBookBean.get(0);
                            if (bigBookBean != null && bigBookBean.size() > 0) {
                                bigBookId = bean.bigbook_id;
                                coverUrl = bean.coverurl;
                                bookName = bean.bigbook_name;
                                superscript = bean.superscript;
                                gradeScore = bean.gradescore;
                                bookAuthor = bean.bigbook_author;
                                communitySectionId = bean.communitysectionid;
                            } else {
                                showToast("亲！服务器出问题了，请稍后再试！",Toast.LENGTH_SHORT);
                            }
                        }
                        // The local MY_COLLECTION table decides the toggle direction: a collected
                        // book is removed and reported with flag "0"; otherwise its source is
                        // fetched (method 5) to build the row, and flag "1" is reported right
                        // away, before that response arrives.
                        if (isInCollection(bigBookId)) {
                            removeFromBookrack();
                            addCollect(bigBookId,"0");
                        } else {
                            requestBookDetail(bigBookId,
                                    "http://comics-api.example/comic_v2/bigbooksource_v3", 5);
                            addCollect(bigBookId,"1");
                        }
                    } else if (method == 5) {
                        String info = CommonUtils.getJsonValue(result, "info");
                        String sourceInfo = CommonUtils.getJsonValue(info, "comicssource");
                        ArrayList<SourceBean> book = new ArrayList<SourceBean>();
                        // A missing or near-empty comicssource means nothing is inserted, so the
                        // book stays out of the bookrack.
                        if (TextUtils.isEmpty(sourceInfo) || sourceInfo.length() <= 2) {
                            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                        } else {
                            Type type = new BooklistSourceTypeToken(this).getType();
                            book = new Gson().fromJson(sourceInfo, type);
                            addToBookrack(book);
                        }
                    }
                } else {
                    showToast("亲！服务器出问题了，请稍后再试！",Toast.LENGTH_SHORT);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts one MY_COLLECTION row from the first source entry plus the fields saved from the
     * method-3 response, so it depends on that response having set bigBookId, bookName and the
     * others.
     */
    private void addToBookrack(ArrayList<SourceBean> book) {
        if ((book != null) && (book.size() > 0)) {
            SourceBean sb = book.get(0);
            ContentValues values = new ContentValues();
            values.put("communitysectionid", communitySectionId);
            values.put("UPDATAPARTNAME", sb.updatemessage);
            values.put("bigmid", bigBookId);
            values.put("bigmname", bookName);
            // Reading progress fields start at zero and cid/cname at "0", marking a book that has
            // not been opened yet.
            values.put("lastselect", Integer.valueOf(0));
            values.put("mid", sb.book_id);
            values.put("mname", bookName);
            values.put("superscript", superscript);
            values.put("cid", "0");
            values.put("cname", "0");
            values.put("cnum", Integer.valueOf(0));
            values.put("author", bookAuthor);
            values.put("score", gradeScore);
            values.put("logourl", coverUrl);
            values.put("processtype", "0");
            // readtime is stamped with the insert time in CommonUtils.formatDate's format.
            values.put("readtime", CommonUtils.formatDate(new Date()));
            values.put("LASTUPTIME", sb.updatedate);
            values.put("upflag", Integer.valueOf(0));
            values.put("cate", Integer.valueOf(1));
            values.put("pageurl", "null");
            values.put("lastupcid", sb.totalpart);
            values.put("first", Integer.valueOf(1));

            database.insert("MY_COLLECTION", values);
            // Subscribes to push messages for this book id; removeFromBookrack does not
            // unsubscribe.
            MiPushClient.subscribe(this, sb.book_id, null);
            Toast.makeText(BooklistDetailActivity.this, R.string.add_bookrack, Toast.LENGTH_SHORT).show();
            // The string "1" is posted on the default EventBus after both adding and removing, so
            // subscribers learn the bookrack changed.
            EventBus.getDefault().post("1");
        }
    }

    /**
     * Uses the bigBookId field, so it removes the book from the most recent method-3 response.
     */
    private void removeFromBookrack() {
        ContentValues values = new ContentValues();
        // The SYNC_INFO row is marked with TYPE 1 rather than deleted, while the MY_COLLECTION row
        // is deleted outright.
        values.put("TYPE", Integer.valueOf(1));
        database.update("SYNC_INFO", values, "BIGMID = ?", new String[] { bigBookId });
        database.delete("MY_COLLECTION", "BIGMID=?", new String[] { bigBookId });
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from MY_HISTORY where BIGMID = ?", new String[] { bigBookId });
            // Bookmarks are kept while the book still has a MY_HISTORY row and deleted only when
            // it has none.
            if (cursor.getCount() <= 0) {
                database.delete("BOOK_MARK", "BIGMID=?",
                        new String[] { bigBookId });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        showMessageById(R.string.remove_bookrack);
        EventBus.getDefault().post("1");
    }

    /**
     * Does nothing until the topic detail and the adapter both exist; the header is made visible
     * again here in case it was hidden.
     */
    private void bindTopicView() {
        if(topicDetail == null || adapter == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(topicDetail.coverurl, briefImage, bookCoverOptions, null);
        if ((briefImage != null) && (topicDetail != null)) {
            briefImage.setOnClickListener(new BooklistBannerClickListener(this));
        }
        imageLoader.displayImage(topicDetail.profileimageurl, headPhoto, placeholderOptions,
                null);
        // setBadgeTop picks the badge image for vIcon from the topic's usertype.
        setBadgeTop(topicDetail.usertype, vIcon);
        upName.setText(topicDetail.screenname);
        if (topicDetail.collectcount != null && (!TextUtils.isEmpty(topicDetail.collectcount))) {
            // collectcount must be a decimal integer; any other text throws NumberFormatException,
            // which onStatUploaded's catch only logs, leaving the rest of the header unset.
            int count = Integer.parseInt(topicDetail.collectcount);
            if (count > 9999) {
                // Counts above 9999 are shown in units of ten thousand with one decimal: 25000
                // gives 25000/1000 = 25 (integer division), then 25/10.0 = 2.5, shown as "2.5"
                // plus the unit string.
                collectionNumberView.setText(Math.round(count / 1000)/10.0 + getString(R.string.have_collect_count_wan));
            } else {
                collectionNumberView.setText(count +getString(R.string.have_collect_count));
            }
        }
        if (topicDetail.description != null && !TextUtils.isEmpty(topicDetail.description)) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_intro);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            SpannableString spannable = new SpannableString(getString(R.string.brief_synopsis));
            ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            // The icon replaces the first three characters of the brief_synopsis string, so that
            // string must be at least three characters long.
            spannable.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            briefView.setText(spannable);
            // Appending keeps the span set above and adds the description after a single space.
            briefView.append(" " + topicDetail.description);
        }
    }

    /**
     * Queries the local MY_COLLECTION table on each call; a query error is logged and reported as
     * false, and the cursor is closed on every path.
     */
    boolean isInCollection(String bigbookId) {
        Cursor cursor = null;
        try {
            String sql = "select * from MY_COLLECTION where BIGMID = ?";
            cursor = database.rawQuery(sql, new String[] { bigbookId });
            if ((cursor.getCount() > 0)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 网络获取数据
     */
    public void requestBookDetail(String bigbookid, String url, int method) {
        boolean netWorkStatus = CommonUtils.isNetworkAvailable(BooklistDetailActivity.this);
        if (netWorkStatus) {
            extraParams.clear();
            JSONObject json = new JSONObject();
            try {
                json.put("bigbookid", bigbookid);
                if (method == 5) {
                    json.put("apptype", "5");
                    json.put("channel", ChannelUtils.getChannel(BooklistDetailActivity.this));
                    json.put("appversion", AppUtils.getVersionName(BooklistDetailActivity.this));
                }
                requestEncryptedPost(url, json.toString(), true, method);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the book rows from request 2; its list only grows and has no remove or clear.
     */
    class BookAdapter extends BaseAdapter {
        /**
         * Kept as an explicit reference to the outer activity, which the collect click listener
         * receives through this adapter.
         */
        final BooklistDetailActivity activity = BooklistDetailActivity.this;

        private List<VisitBookModel> books = new ArrayList<VisitBookModel>();

        @Override
        public Object getItem(int position) {
            return getBook(position);
        }

        public void addBooks(List<VisitBookModel> books) {
            this.books.addAll(books);
        }

        @Override
        public int getCount() {
            return books.size();
        }

        public VisitBookModel getBook(int index) {
            return books.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The adapter position is used directly, without the header offset, since ListView
            // asks the adapter only for non-header rows.
            VisitBookModel book = books.get(position);
            View view;
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null; otherwise the cached views are reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(BooklistDetailActivity.this, R.layout.item_booklist, null);
                holder.cover = (RoundedImageView) view.findViewById(R.id.book_cover);
                holder.updateTip = (TipTextView) view.findViewById(R.id.text_update);
                holder.title = (TextView) view.findViewById(R.id.book_title);
                holder.author = (TextView) view.findViewById(R.id.book_author);
                holder.popularity = (TextView) view.findViewById(R.id.book_popularity);
                holder.state = (TextView) view.findViewById(R.id.book_state);
                holder.synopsis = (TextView) view.findViewById(R.id.book_synopsis);
                holder.showLayout = (LinearLayout) view.findViewById(R.id.book_show_ll);
                holder.bestDiscuss = (TextView) view.findViewById(R.id.book_show);
                holder.addFavorite = (Button) view.findViewById(R.id.add_favorite);
                // updateTip and superscriptTip are both looked up from R.id.text_update, and only
                // superscriptTip is written below.
                holder.superscriptTip = (TipTextView) view.findViewById(R.id.text_update);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(book.bigbook_name);
            holder.popularity.setVisibility(View.GONE);
            // Each visibility and text is set on every bind, because a recycled row keeps whatever
            // the previous book left in it.
            if (!TextUtils.isEmpty(book.superscript)) {
                holder.superscriptTip.setVisibility(View.VISIBLE);
                holder.superscriptTip.setText(book.superscript);
            } else {
                holder.superscriptTip.setVisibility(View.INVISIBLE);
            }
            holder.author.setText(book.bigbook_author);
            // progresstype "0" shows the finished label in blue; "1" shows the updating label
            // followed by the last part name in red; any other value keeps the recycled row's
            // previous state text.
            if ("0".equals(book.progresstype)) {
                holder.state.setText(getString(R.string.book_updata_end));
                holder.state.setTextColor(0xff639dbb);
            } else if ("1".equals(book.progresstype)) {
                holder.state.setText(getString(R.string.book_updata_to)
                        + book.lastpartname);
                holder.state.setTextColor(0xffe7370c);
            }
            // An empty brief leaves the synopsis text from the previous book shown in a recycled
            // row.
            if (!TextUtils.isEmpty(book.brief)) {
                holder.synopsis.setText(getString(R.string.brief_synopsis)
                        + book.brief);
            }
           final String bigBookId= book.bigbook_id;
            // The collect button's background reflects the local bookrack state, checked with a
            // database query on every bind.
            if(isInCollection(bigBookId)){
                holder.addFavorite.setBackgroundResource(R.drawable.but_collect);
            }else{
                holder.addFavorite.setBackgroundResource(R.drawable.but_collect_);
            }
            // A new listener is attached on each bind so a recycled button acts on the current
            // row's book id and holder.
            holder.addFavorite.setOnClickListener(new BookCollectClickListener(this,bigBookId,holder));

            imageLoader.displayImage(book.coverurl, holder.cover, bookCoverOptions, null);

            if (!TextUtils.isEmpty(book.bestdiscuss)) {
                holder.showLayout.setVisibility(View.VISIBLE);
                holder.bestDiscuss.setText(book.bestdiscuss);
            } else {
                holder.showLayout.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * Caches one row's child views so getView finds them without calling findViewById again on
     * recycled rows.
     */
    class ViewHolder {
        public RoundedImageView cover;
        public TipTextView updateTip;
        public TextView title;
        public TextView author;
        public TextView popularity;
        public TextView state;
        public TextView synopsis;
        public TextView bestDiscuss;
        public LinearLayout showLayout;
        public Button addFavorite;
        public TipTextView superscriptTip;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; a held key's repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 如果是从首页过来要跳转到首页
            if ("MainActivity".equals(adFrom)) {
                // finish() below may also start TabSelectActivity when the screen came from a
                // push, so both conditions can launch it.
                Intent intent = new Intent(this, TabSelectActivity.class);
                startActivity(intent);
            }
            finish();
            // Returning false after finish() reports the key as not consumed.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
