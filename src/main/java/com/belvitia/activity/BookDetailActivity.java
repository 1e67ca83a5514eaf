/*
 * Shows one comic's detail screen and starts reading, downloading and shelf actions from it. A
 * book id is taken from the launching intent: link data, the "bigBookId" extra, or a push message.
 * For a book already in the collection, a saved detail response is shown first, then a fresh one
 * is requested. Both pass through onStatUploaded under request code 103. Parsing fills bigBook,
 * builds the overview and chapter fragments, then the toolbar and blurred header. The collected
 * flag, reading history and the chapter fragment's sources and part list drive the buttons, and
 * EventBus events from other screens keep them current.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.HistoryBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.blog.BookPartFragment;
import com.belvitia.blog.ComicOverviewFragment;
import com.belvitia.database.BookPartDao;
import com.belvitia.database.CollectionDao;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.database.HistoryDao;
import com.belvitia.topic.TopicEntry;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.share.ShareHelper;
import com.belvitia.statubar.StatusBarUtil;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.CountFormatUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NewUserChecker;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.FreeShareDialog;
import com.belvitia.widget.DrawableCenterTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.a.f;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zxinsight.mlink.annotation.MLinkRouter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this activity with the link router under the key "comic_bookdetail", so a matching
 * link opens it and its data reaches readIntentExtras.
 */
@MLinkRouter(
    keys = {"comic_bookdetail"}
)
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {
    // Stays null until initFragments finds it. initFragments uses that null to add the two
    // fragments only once, even when both a saved and a fresh detail response are parsed.
    private ViewPager viewPager;
    // Index 0 holds the overview fragment and index 1 the chapter fragment. getPartFragment
    // depends on that order.
    private List<Fragment> fragments;
    // Tab titles are paired with fragments by index, so this array needs at least as many entries
    // as fragments holds.
    private String[] tabTitles;
    private TabLayout tabLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout rootLayout;
    ImageView shareButton;
    ImageView feedBackButton;
    RelativeLayout stickyTopView;
    private DisplayImageOptions imageOptions;
    // Opened in onCreate before any collection, history or chapter lookup runs, because every DAO
    // call here receives it.
    public DatabaseHelper database;
    public String bookId;
    // Set by loadHistory, so it is null until a history row exists for bookId. Its presence
    // decides between resuming and starting fresh.
    public HistoryBean history;
    // Null until a detail response parses with at least one entry. Most actions check it and do
    // nothing while it is null.
    public BigBookBean bigBook;
    // Seeded from the collection table in loadBookDetail, then flipped by toggleCollection and by
    // EventBus events. loadClicksInfo redraws the collection button from it.
    public boolean collected;
    // Filled only by a request-code-1000 response. It stays null for guests or until that request
    // returns, and the VIP button and reader extras treat null as "not monthly".
    public UserAccountBean userAccount;
    public RatingBar ratingBar;
    public ImageView coverView;
    public TextView bookNameView;
    public TextView readCountView;
    public TextView titleView;
    public TextView vipButton;
    public TextView authorView;
    public DrawableCenterTextView collectionButton;
    public DrawableCenterTextView downloadButton;
    public DrawableCenterTextView startReadButton;
    private SharedPreferences preferences;
    // Kept so the "enfore_share" event can cancel the dialog once sharing is done.
    private Dialog shareDialog;
    // The "TAG" extra. The value "2" makes setupToolbar pick a different starting page.
    private String tag;

    private boolean fromShareLink;

    public static final int REQUEST_CODE_FIRST = 100;
    public static final int REQUEST_CODE_SECOND = 101;
    public static final int REQUEST_USER_INFO = 1000;

    public static final String VALUE_ON = "1";
    public static final String VALUE_OFF = "0";

    // Starts with the book not collected, no fragments, two tab titles and an empty tag until the
    // intent is read.
    public BookDetailActivity() {
        this.collected = false;
        this.fragments = new ArrayList();
        this.tabTitles = new String[]{"简介", "目录"};

        this.fromShareLink = false;
        this.tag = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The database must be open before the collection and history lookups,
        // preferences must be assigned before checkEnforceShare reads them, and bookId must come
        // from the intent before loadBookDetail uses it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_new_book_detial);
        // Decoding covers with RGB_565 instead of ARGB_8888 halves their memory, and the options
        // show the bookrack loading drawable until the cover arrives.
        this.imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        this.database = DatabaseHelper.getInstance(this.getApplicationContext());
        this.database.open();
        this.preferences = this.getSharedPreferences("enforcesharetime", Context.MODE_PRIVATE);
        this.checkEnforceShare();
        this.readIntentExtras();
        this.loadBookDetail();
        // The guard avoids registering twice. EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    // The book id comes from three sources in priority order: link data, then the "bigBookId"
    // extra, then a push message's content. A later source is used only when the earlier ones
    // leave bookId empty.
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.tag = intent.getStringExtra("TAG");
        // String.valueOf turns a missing Uri into the text "null". The following check relies on
        // that instead of a null test, and spaces are stripped so the id is read without them.
        String dataString = String.valueOf(intent.getData()).replaceAll(" ", "").trim();
        if (!dataString.equals("null")) {
            this.fromShareLink = true;
            // The id is everything after the "&id=" marker. For "x?type=1&id=42" the marker starts
            // at index 8, so the substring starts at 12 and the id is "42".
            this.bookId = dataString.substring(dataString.indexOf("&id=") + 4);
            f.b(this, "inapp", this.getString(R.string.inapp_baidu));
        } else {
            this.bookId = intent.getStringExtra("bigBookId");
        }

        // Also runs after a link was parsed, so a link without an id still falls back to the push
        // message.
        if (TextUtils.isEmpty(this.bookId)) {
            MiPushMessage message = (MiPushMessage)intent.getSerializableExtra("key_message");
            if (message != null) {
                this.bookId = message.getContent();
            }
        }

    }

    // Uses the remote "shareduration" parameter, a whole number of days. The first run only
    // records the current time. A later run shows the forced share dialog once more than that many
    // days have passed since the recorded time. A missing value skips the check, and a non-numeric
    // value throws inside the try and is caught, so no dialog appears.
    private void checkEnforceShare() {
        try {
            String sharetime = OnlineConfigAgent.getInstance().getConfigParams(this, "shareduration");
            if (!TextUtils.isEmpty(sharetime)) {
                int share_time = Integer.parseInt(sharetime);
                long enforceShareTime = this.preferences.getLong("enforceShareTime", 0L);
                long targetSeconds;
                if (enforceShareTime == 0L) {
                    SharedPreferences.Editor editor = this.preferences.edit();
                    editor.putLong("enforceShareTime", System.currentTimeMillis());
                    editor.commit();
                } else {
                    // Converts days to milliseconds to compare with currentTimeMillis. For 3 days:
                    // 3 × 1000 × 60 × 60 × 24 = 259,200,000 ms.
                    targetSeconds = share_time * 1000L * 60 * 60 * 24;
                    if (System.currentTimeMillis() - enforceShareTime > targetSeconds) {
                        this.showShareDialog();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    // Made non-cancelable so back cannot dismiss it. Only the "enfore_share" event cancels it and
    // restarts the timer.
    private void showShareDialog() {
        this.shareDialog = new FreeShareDialog(this, new ShareClickListener(this));
        this.shareDialog.show();
        this.shareDialog.setCancelable(false);
    }

    // Share and feedback buttons are wired even without a book. The app bar, tabs, pager adapter
    // and header are set up only once a book is parsed. initFragments must run first, because this
    // method uses the viewPager it finds.
    private void setupToolbar(BigBookBean bigBook) {
        this.shareButton = (ImageView)this.findViewById(R.id.share);
        this.feedBackButton = (ImageView)this.findViewById(R.id.feedBack);
        this.shareButton.setOnClickListener(this);
        this.feedBackButton.setOnClickListener(this);
        this.stickyTopView = (RelativeLayout)this.findViewById(R.id.id_stickynavlayout_topview);
        if (bigBook != null) {
            AppBarLayout mAppBarLayout = (AppBarLayout)this.findViewById(R.id.app_bar_layout);
            Toolbar mToolbar = (Toolbar)this.findViewById(R.id.toolbar);
            mToolbar.setTitle("");
            this.setSupportActionBar(mToolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            TextView tvTitle = (TextView)this.findViewById(R.id.toolbar_title);
            this.rootLayout = (CoordinatorLayout)this.findViewById(R.id.root_layout);
            this.collapsingToolbar = (CollapsingToolbarLayout)this.findViewById(R.id.collapsing_toolbar_layout);
            // The listener receives the title view and the book, so the collapsed toolbar can
            // react to the app bar's offset.
            mAppBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this, tvTitle, bigBook));
            this.tabLayout = (TabLayout)this.findViewById(R.id.toolbar_tab);
            BookDetailActivity.DetailPagerAdapter mAdapter = new BookDetailActivity.DetailPagerAdapter(this.getSupportFragmentManager());
            this.viewPager.setAdapter(mAdapter);
            // The two listeners link the pager and the tabs in both directions: swiping moves the
            // tab indicator, and tapping a tab moves the pager.
            this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
            this.tabLayout.setOnTabSelectedListener(new BookDetailActivity.TabSelectListener(this.viewPager));
            StatusBarUtil.setStatusBarColor(this, 112);
            if (TextUtils.equals(this.tag, "2")) {
                this.viewPager.setCurrentItem(2);
            } else {
                this.viewPager.setCurrentItem(1);
            }

            this.fillHeaderView();
        }
    }

    // Builds the header from bigBook: a rating, a cover, a blurred background, text lines and the
    // action buttons. It ends by refreshing the VIP and collection buttons, because those buttons
    // only exist from here on.
    private void fillHeaderView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 220.0F));
        // Passes the book's extension data to JsonUtils.recordExtension together with the key
        // "xqytt".
        JsonUtils.recordExtension(bigBook.extension, "xqytt");
        RelativeLayout detialHeader = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.bookdetial_header_small, (ViewGroup)null, false);
        this.coverView = (ImageView)detialHeader.findViewById(R.id.cover);
        this.ratingBar = (RatingBar)detialHeader.findViewById(R.id.star);
        // An empty score shows zero stars. A non-empty score that isn't a number throws here, and
        // the exception reaches the try in parseBookDetail.
        this.ratingBar.setRating(TextUtils.isEmpty(this.bigBook.gradescore) ? 0.0F : Float.parseFloat(this.bigBook.gradescore));
        this.imageLoader.displayImage(this.bigBook.coverurl, this.coverView, this.imageOptions, (ImageLoadingListener)null);
        View view = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // A translucent grey layer is added before the header view, so it lies between the blurred
        // background and the header content.
        view.setBackgroundColor(Color.parseColor("#33888888"));
        this.stickyTopView.addView(view);

        try {
            // loadImageSync fetches the cover on the calling thread before blurring it with radius
            // 100. Error is caught alongside Exception, so a failed or oversized bitmap (for
            // example an OutOfMemoryError) only leaves the plain background.
            Bitmap bitmap = BitmapUtils.blur(this, this.imageLoader.loadImageSync(this.bigBook.coverurl, (DisplayImageOptions)null), 100);
            BitmapDrawable drawableBitmap = new BitmapDrawable(this.getResources(), bitmap);
            this.stickyTopView.setBackgroundDrawable(drawableBitmap);
            this.rootLayout.setBackgroundDrawable(drawableBitmap);
            // The scrim gets its own BitmapDrawable over the same bitmap, separate from the
            // drawable shared by the header and the root layout.
            this.collapsingToolbar.setContentScrim(new BitmapDrawable(this.getResources(), bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        detialHeader.setLayoutParams(layoutParams);
        this.stickyTopView.addView(detialHeader);
        this.readCountView = (TextView)detialHeader.findViewById(R.id.readCount);
        this.vipButton = (TextView)detialHeader.findViewById(R.id.openVip);
        this.authorView = (TextView)detialHeader.findViewById(R.id.author);
        this.bookNameView = (TextView)detialHeader.findViewById(R.id.bookName);
        this.collectionButton = (DrawableCenterTextView)this.findViewById(R.id.collection);
        this.collectionButton.setOnClickListener(this);
        this.downloadButton = (DrawableCenterTextView)this.findViewById(R.id.download);
        this.startReadButton = (DrawableCenterTextView)this.findViewById(R.id.startread);
        // The read count is passed through CountFormatUtils before being put into the "total read"
        // string.
        this.readCountView.setText(String.format(this.getString(R.string.totile_read), new Object[]{CountFormatUtils.format(this.bigBook.bigbookview)}));
        String authorText = String.format(this.getString(R.string.bookdetial_author), new Object[]{this.bigBook.bigbook_author, this.bigBook.subject_name});
        this.authorView.setText(authorText);
        this.bookNameView.setText(this.bigBook.bigbook_name);
        this.vipButton.setOnClickListener(this);
        this.updateVipButton(this.userAccount);
        this.loadClicksInfo();
    }

    // Handles string events on the main thread. "1" and "read_collection" mark the book collected
    // and redraw. Login and payment successes reload the account for the current user id.
    // "enfore_share" restarts the share timer and closes the forced share dialog.
    public void onEventMainThread(String msg) {
        if (TextUtils.equals("1", msg)) {
            this.collected = true;
            this.loadClicksInfo();
        }

        if ("log_success".equals(msg) || "pay_success".equals(msg) || "part_pay_success".equals(msg)) {
            this.loadUserAccount(AppConstants.currentUser.uid);
        }

        if ("read_collection".equals(msg)) {
            collected = true;
            loadClicksInfo();
        }
        if ("enfore_share".equals(msg)) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putLong("enforceShareTime", System.currentTimeMillis());
            editor.commit();
            if (this.shareDialog != null) {
                this.shareDialog.cancel();
            }
        }

    }

    // A finished "downbook" topic counts as collecting this book, but only when its key equals the
    // first source's book_id on the chapter fragment.
    public void onEventMainThread(TopicEntry entry) {
        if (entry != null && TextUtils.equals("downbook", entry.value)) {
            BookPartFragment fragment = this.getPartFragment();
            if (fragment != null && fragment.sources != null && !fragment.sources.isEmpty() && TextUtils.equals(fragment.sources.get(0).book_id, entry.key)) {
                this.collected = true;
                this.loadClicksInfo();
            }
        }

    }

    // Does nothing until fillHeaderView has found collectionButton, so calls from onResume or from
    // events before the detail loads are ignored. It also reloads history, so the start button
    // reads "start" with no history and "continue" otherwise.
    public void loadClicksInfo() {
        if (this.collectionButton != null) {
            Drawable drawableLeft;
            if (this.collected) {
                drawableLeft = this.getResources().getDrawable(R.drawable.bookdetial_collection);
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's own minimum size first.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                this.collectionButton.setCompoundDrawables(drawableLeft, (Drawable)null, (Drawable)null, (Drawable)null);
                this.collectionButton.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 7.0F));
                this.collectionButton.setText(this.getString(R.string.collection_ed));
            } else {
                drawableLeft = this.getResources().getDrawable(R.drawable.bookdetial_uncollection);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                this.collectionButton.setCompoundDrawables(drawableLeft, (Drawable)null, (Drawable)null, (Drawable)null);
                this.collectionButton.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 7.0F));
                this.collectionButton.setText(this.getString(R.string.tab_collection));
            }

            this.history = this.loadHistory();
            if (this.startReadButton != null) {
                if (this.history == null) {
                    this.startReadButton.setText(this.getString(R.string.start_read));
                } else {
                    this.startReadButton.setText(this.getString(R.string.umeng_read));
                }
            }
        }

    }

    private boolean isCollected(String bookId) {
        return CollectionDao.isCollected(this.database, bookId);
    }

    // The VIP button shows only when three things hold: NewUserChecker reports a new user, the
    // book has a price, and its monthtype is not "1". A monthly account gets the "already bought"
    // look with no background or icons. Any other account, or null, gets the "not bought" text.
    public void updateVipButton(UserAccountBean userAccount) {
        if (this.bigBook != null && this.vipButton != null) {
            if (!NewUserChecker.isNewUser() || TextUtils.isEmpty(this.bigBook.currentprice) || TextUtils.equals(this.bigBook.monthtype, "1")) {
                this.vipButton.setVisibility(View.GONE);
                return;
            }

            this.vipButton.setVisibility(View.VISIBLE);
            if (userAccount != null) {
                if (TextUtils.equals(userAccount.ismonthly, "1")) {
                    this.vipButton.setText(this.getString(R.string.vip_buy_alreay));
                    this.vipButton.setBackgroundResource(android.R.color.transparent);
                    this.vipButton.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                    // The same layout params are reapplied after the padding change, so the view
                    // lays out again with the new padding.
                    ViewGroup.LayoutParams params = this.vipButton.getLayoutParams();
                    this.vipButton.setPadding(DensityUtils.dpToPx(this, 1.0F), 0, 0, 0);
                    this.vipButton.setLayoutParams(params);
                } else {
                    this.vipButton.setText(this.getString(R.string.vip_not_buy));
                }
            } else {
                this.vipButton.setText(this.getString(R.string.vip_not_buy));
            }

        }
    }

    // Compares canonical paths, so ".." segments and symlinks are resolved before the check. With
    // folder "/sdcard/app", a file resolving to "/sdcard/app/7big/7s.txt" passes, while
    // "/sdcard/app/../x" resolves to "/sdcard/x" and fails. If resolving throws an IOException,
    // the file counts as outside.
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder + "/").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                // The trailing separator keeps a sibling such as "/sdcard/app2/f" from matching
                // the prefix "/sdcard/app".
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // For collected books, a saved response is read from disk and fed to onStatUploaded as request
    // 103, so the page fills before the network answers. A fresh request with the same code
    // follows when online. When offline, only the toast is added, and an uncollected book stays
    // empty.
    private void loadBookDetail() {
        this.collected = this.isCollected(this.bookId);
        String filePath;
        String fileString;
        if (this.collected) {
            // show the detail saved by an earlier load first
            String basePath = PrefsUtils.getString(this, "DownloadPath", "path", "");
            // Tries "<base>/<id>big/<id>s.txt" first and falls back to "<base>/<id>/<id>s.txt".
            // The "big" folder matches the one onStatUploaded writes to.
            filePath = basePath + "/" + this.bookId + "big" + "/" + this.bookId + "s.txt";
            File file = new File(filePath);
            if (!file.exists()) {
                filePath = basePath + "/" + this.bookId + "/" + this.bookId + "s.txt";
            }

            if (isInsideFolder(basePath, new File(filePath))) {
                fileString = CommonUtils.readFile(filePath);
                if (!TextUtils.isEmpty(fileString)) {
                    this.onStatUploaded(fileString, 103);
                }
            }
        }

        if (CommonUtils.isNetworkAvailable(this)) {
            if (!CommonUtils.isEmptyString(this.bookId)) {
                this.extraParams.clear();
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("bigbookid", this.bookId);
                    // Request code 103 is the value onStatUploaded sends to parseBookDetail and
                    // the detail cache.
                    this.requestEncryptedPost("http://detail.example/comic_v2/comicsdetail_v2", jsonObject.toString(), true, 103);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    // sid must be a decimal integer string. Only JSONException is caught here, so the
    // NumberFormatException from parseInt reaches the caller. The reply uses request code 1000,
    // the value of REQUEST_USER_INFO.
    public void loadUserAccount(String sid) {
        if (CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(sid)) {
            this.extraParams.clear();
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("userid", Integer.parseInt(sid));
                this.requestEncryptedPost("http://pay.example/User/GetUserAccountInfo", jsonObject.toString(), true, 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStatUploaded(String response, int requestCode) {
        super.onStatUploaded(response, requestCode);
        if (response != null) {
            try {
                String code = CommonUtils.getJsonValue(response, "code");
                if ("200".equals(code)) {
                    String code_info = CommonUtils.getJsonValue(response, "info");
                    switch (requestCode) {
                        case 103:
                            // After a fresh detail parses, the whole response is written under
                            // "<base>/<bigbook_id>big" so loadBookDetail can show it the next
                            // time. The write happens only when the target resolves inside the
                            // download folder.
                            this.parseBookDetail(code_info);
                            if (this.bigBook != null) {
                                String basePath = PrefsUtils.getString(this, "DownloadPath", "path", "");
                                String filePath = basePath + "/" + this.bigBook.bigbook_id + "big";
                                if (isInsideFolder(basePath, new File(filePath, this.bigBook.bigbook_id + "s"))) {
                                    CommonUtils.writeFile(filePath, this.bigBook.bigbook_id + "s", response);
                                }
                            }
                            break;
                        case 1000:
                            this.parseUserAccount(code_info);
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtils.showLong(this, CommonUtils.getJsonValue(response, "code_msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // A null result leaves the previous account and button state as they were.
    private void parseUserAccount(String info) {
        try {
            this.userAccount = (UserAccountBean)JsonUtils.parseObject(info, UserAccountBean.class);
            if (this.userAccount != null) {
                this.updateVipButton(this.userAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Only the first entry of the "comicsdetail" list is used. A priced book also triggers an
    // account request, because the VIP button and reader extras depend on it. Fragments are built
    // before the toolbar, because setupToolbar needs the viewPager that initFragments finds.
    private void parseBookDetail(String json) {
        try {
            String detail = CommonUtils.getJsonValue(json, "comicsdetail");
            List bigBooks = (List) JsonUtils.parseList(detail, new BigBookListType(this).getType());
            if (bigBooks != null && !bigBooks.isEmpty()) {
                this.bigBook = (BigBookBean)bigBooks.get(0);
                if (!TextUtils.isEmpty(this.bigBook.currentprice)) {
                    this.loadUserAccount(AppConstants.currentUser.uid);
                }

                this.initFragments(this.bigBook);
                this.setupToolbar(this.bigBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Adds the fragments only while viewPager is still null, so parsing a second response does not
    // duplicate them.
    private void initFragments(BigBookBean bigBook) {
        if (viewPager == null && bigBook != null) {
            fragments.add(ComicOverviewFragment.newInstance(bigBook));
            fragments.add(BookPartFragment.newInstance(bigBook));
            viewPager = (ViewPager)this.findViewById(R.id.id_stickynavlayout_viewpager);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.share:
                ShareHelper.shareBook(this, this.bigBook);
                break;
            case R.id.feedBack:
                f.b(this, "feedback", this.getString(R.string.activity_more));
                Intent it = new Intent(this, FeedBackActivity.class);
                it.putExtra("from", "detail");
                it.putExtra("bigbookid", this.bigBook == null ? "" : this.bigBook.bigbook_id);
                it.putExtra("bigbookname", this.bigBook == null ? "" : this.bigBook.bigbook_name);
                this.startActivity(it);
                break;
            case R.id.collection:
                this.toggleCollection();
                break;
            case R.id.download:
                this.startDownload();
                break;
            case R.id.startread:
                this.startReading();
                break;
            // The VIP button works only for priced books. With no account loaded, a guest is sent
            // to login and a known user's account is requested instead. Only a loaded, non-monthly
            // account opens the VIP order screen, which receives the account's usingamount.
            case R.id.openVip:
                if (this.bigBook != null && !TextUtils.isEmpty(this.bigBook.currentprice)) {
                    if (this.userAccount == null) {
                        if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                            this.startActivity(new Intent(this, LoginActivity.class));
                        } else {
                            this.loadUserAccount(AppConstants.currentUser.uid);
                        }
                    } else if (!TextUtils.equals(this.userAccount.ismonthly, "1")) {
                        this.startActivity((new Intent(this, OrderVipActivity.class)).putExtra("overdaodan", this.userAccount.usingamount));
                    }
                }
                break;
            default:
                break;
        }
    }

    // Returns the chapter fragment's first source, or null when that fragment or its sources are
    // missing or empty.
    public SourceBean getFirstSource() {
        BookPartFragment fragment = this.getPartFragment();
        if (fragment != null) {
            List<SourceBean> list = fragment.sources;
            if (list != null && !list.isEmpty()) {
                return fragment.sources.get(0);
            }
        }

        return null;
    }

    public List<SourceBean> getSourceList() {
        BookPartFragment fragment = this.getPartFragment();
        return fragment != null ? fragment.sources : null;
    }

    public BookPartBean getBookPart() {
        BookPartFragment fragment = this.getPartFragment();
        return fragment != null ? fragment.bookPart : null;
    }

    // Relies on initFragments putting the chapter fragment at index 1. With fewer than two
    // fragments, callers get null.
    public BookPartFragment getPartFragment() {
        return this.fragments != null && this.fragments.size() >= 2 ? (BookPartFragment)this.fragments.get(1) : null;
    }

    // Also stores the result in history, so callers and loadClicksInfo share the latest row.
    public HistoryBean loadHistory() {
        return this.history = HistoryDao.getHistory(this.database, this.bookId);
    }

    // Returns the final element of bookPartList. startReading uses it as the default chapter when
    // no history entry matches.
    public PartInfoBean getLastPart() {
        BookPartBean bookPart = this.getBookPart();
        if (bookPart != null) {
            List<PartInfoBean> list = bookPart.bookPartList;
            if (list != null && !list.isEmpty()) {
                return bookPart.bookPartList.get(list.size() - 1);
            }
        }

        return null;
    }

    // True when BookPartDao reports a stored part for this book and part id. startReading lets
    // such reads go ahead without Wi-Fi.
    public boolean needsRealtimeStat(String bigBookId, String partId) {
        return BookPartDao.hasBookPart(this.database, bigBookId, partId);
    }

    // Only asks when Wi-Fi is off. The confirm listener carries all four arguments to continue the
    // read, and the negative button dismisses the dialog.
    public void showNetworkDialog(boolean showLastpage, SourceBean sourceBean, PartInfoBean partInfoBean, BookPartBean partBean) {
        if (!CommonUtils.isWifiConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getResources().getString(R.string.readnet));
            builder.setTitle(this.getResources().getString(R.string.app_name));
            builder.setPositiveButton(this.getResources().getString(R.string.continue_go), new DetailDownloadConfirmListener(this, showLastpage, sourceBean, partBean, partInfoBean));
            builder.setNegativeButton(this.getResources().getString(R.string.continue_not), new DialogDismissListener2(this));
            builder.create().show();
        }

    }

    // Picks the chapter and the route. Viewtype "3" opens the source URL in a web view. Otherwise
    // history, when present, selects its chapter. Connectivity then decides: on Wi-Fi the reader
    // opens, on another network it opens only if the part is stored and otherwise asks, and
    // offline it opens only if the part is stored and otherwise shows a toast.
    public void startReading() {
        if (!TextUtils.isEmpty(this.bookId) && this.bigBook != null) {
            SourceBean sourceBean = this.getFirstSource();
            BookPartBean bookPart;
            PartInfoBean lastPartBean;
            boolean hasStat;
            if (sourceBean != null) {
                if (TextUtils.equals(sourceBean.viewtype, "3")) {
                    this.startActivity((new Intent(this, MiGuWebViewActivity.class)).putExtra("loadurl", sourceBean.sourceurl).putExtra("readtype", 1));
                } else {
                    HistoryBean history = this.loadHistory();
                    lastPartBean = this.getLastPart();
                    bookPart = this.getBookPart();
                    // The stored-part check uses the history's book and chapter ids when history
                    // exists, and otherwise the first source with the last chapter.
                    if (history != null) {
                        hasStat = this.needsRealtimeStat(String.valueOf(history.MID), String.valueOf(history.CID));
                    } else if (bookPart != null && lastPartBean != null) {
                        hasStat = this.needsRealtimeStat(sourceBean.book_id, lastPartBean.getPart_id());
                    } else {
                        hasStat = false;
                    }

                    PartInfoBean record;
                    if (history != null) {
                        // continue from the chapter stored in the reading history
                        if (bookPart != null && bookPart.bookPartList != null) {
                            List<PartInfoBean> partList = bookPart.bookPartList;
                            if (partList != null && !partList.isEmpty()) {
                                // Looks for the chapter whose part_id equals the history's CID. If
                                // none matches, lastPartBean stays the last list entry.
                                Iterator<PartInfoBean> iterator = bookPart.bookPartList.iterator();

                                while(iterator.hasNext()) {
                                    record = iterator.next();
                                    if (TextUtils.equals(record.getPart_id(), String.valueOf(history.CID))) {
                                        lastPartBean = record;
                                        break;
                                    }
                                }
                            }
                        }

                        if (CommonUtils.isNetworkAvailable(this)) {
                            if (CommonUtils.isWifiConnected(this)) {
                                this.openReader(history, true, sourceBean, bookPart, lastPartBean);
                            } else if (hasStat) {
                                this.openReader(history, true, sourceBean, bookPart, lastPartBean);
                            } else {
                                this.showNetworkDialog(true, sourceBean, lastPartBean, bookPart);
                            }
                        } else if (hasStat) {
                            this.openReader(history, true, sourceBean, bookPart, lastPartBean);
                        } else {
                            ToastUtils.showShort(this, R.string.detail_net_error);
                        }
                    } else if (CommonUtils.isNetworkAvailable(this)) {
                        if (CommonUtils.isWifiConnected(this)) {
                            this.selectSourceAndRead(sourceBean, lastPartBean, bookPart);
                        } else if (hasStat) {
                            this.selectSourceAndRead(sourceBean, lastPartBean, bookPart);
                        } else {
                            this.showNetworkDialog(false, sourceBean, lastPartBean, bookPart);
                        }
                    } else if (hasStat) {
                        this.selectSourceAndRead(sourceBean, lastPartBean, bookPart);
                    } else {
                        ToastUtils.showShort(this, R.string.detail_net_error);
                    }
                }
            }
        }

    }

    // Does nothing when partInfoBean is null. When isHistory is true, the history row is first
    // updated with the chosen chapter, the read time and the saved page, and the reader starts at
    // history.CLICKPID. Otherwise it starts at page 0 and history is not read. bookPart must have
    // a non-empty list, because its last entry is sent as "fristPartId".
    public void openReader(HistoryBean history, boolean isHistory, SourceBean sourceBean, BookPartBean bookPart, PartInfoBean partInfoBean) {
        if (partInfoBean != null) {
            if (isHistory) {
                ContentValues values = new ContentValues();
                values.put("cid", partInfoBean.getPart_id());
                values.put("cname", partInfoBean.getName());
                values.put("readtime", CommonUtils.formatDate(new Date()));
                values.put("clickpid", Integer.valueOf(history.CLICKPID));
                HistoryDao.updateHistory(this.database, values, sourceBean.book_id);
            }

            String partVersion = "";
            String sourceParturl = "";
            String sizetype = "";
            // partVersion, sourceparturl and sizetype come from the stored history row when one
            // exists, and are empty strings otherwise.
            ContentValues historyValues = HistoryDao.getHistoryValues(this.database, sourceBean.book_id);
            if (historyValues != null) {
                partVersion = historyValues.getAsString("partVersion");
                sourceParturl = historyValues.getAsString("sourceparturl");
                sizetype = historyValues.getAsString("sizetype");
            }

            Bundle readInfo = new Bundle();
            readInfo.putString("viewtype", sourceBean.viewtype);
            readInfo.putString("buytype", this.bigBook.buytype);
            // An unloaded account is sent as an empty monthly flag.
            readInfo.putString("ismonthly", this.userAccount == null ? "" : this.userAccount.ismonthly);
            readInfo.putString("showDanmu", this.bigBook.needpagediscuss);
            readInfo.putString("bigbookid", this.bigBook.bigbook_id);
            readInfo.putString("updatacname", sourceBean.updatemessage);
            readInfo.putString("partversion", partVersion);
            readInfo.putString("sizetype", sizetype);
            readInfo.putString("sourceparturl", sourceParturl);
            readInfo.putString("bookid", sourceBean.book_id);
            readInfo.putString("partid", partInfoBean.getPart_id());
            readInfo.putString("bookname", this.bigBook.bigbook_name);
            readInfo.putString("superscript", this.bigBook.superscript);
            readInfo.putString("partnum", partInfoBean.getName());
            readInfo.putString("coverurl", this.bigBook.coverurl);
            readInfo.putString("partnumber", partInfoBean.getPartnumber());
            readInfo.putInt("pagerPosition", !isHistory ? 0 : history.CLICKPID);
            readInfo.putString("isFromDetail", "1");
            readInfo.putString("detail", "detail");
            readInfo.putSerializable("userAccountBean", this.userAccount);
            readInfo.putString("monthtype", partInfoBean.monthtype);
            readInfo.putParcelable("bigBookBean", this.bigBook);
            Intent intent = new Intent();
            intent.putExtra("readinfo", readInfo);
            intent.putExtra("partinfobean", partInfoBean);
            String fristPartId = bookPart.bookPartList.get(bookPart.bookPartList.size() - 1) == null ? null : bookPart.bookPartList.get(bookPart.bookPartList.size() - 1).getPart_id();
            intent.putExtra("fristPartId", fristPartId);
            intent.setClass(this, ComicViewActivity.class);
            this.startActivity(intent);
        }
    }

    // Requires both a chapter and a part list. For a collected book, lastselect is set to 0 on
    // bookId's row and then to 1 on the source's row. When the two ids are equal, the second write
    // wins and the row ends at 1. History and the collection row are then saved before the reader
    // opens.
    public void selectSourceAndRead(SourceBean sourceBean, PartInfoBean partInfoBean, BookPartBean partBean) {
        if (partInfoBean != null && partBean != null) {
            if (this.collected) {
                ContentValues values = new ContentValues();
                values.put("lastselect", Integer.valueOf(0));
                CollectionDao.updateCollectionByBookId(this.database, values, this.bookId);
                ContentValues values2 = new ContentValues();
                values2.put("lastselect", Integer.valueOf(1));
                CollectionDao.updateCollectionByBookId(this.database, values2, sourceBean.book_id);
            }

            HistoryDao.saveHistory(this.database, sourceBean, partInfoBean, partBean, this.bigBook);
            this.saveBookToDb(this.bigBook, sourceBean, partInfoBean, partBean);
            HistoryBean historyBean = new HistoryBean();
            // A blank HistoryBean is enough, because openReader reads history only when isHistory
            // is true.
            this.openReader(historyBean, false, sourceBean, partBean, partInfoBean);
        }

    }

    // Passes the book, source, chapter and part list to CollectionDao.updateCollection.
    public void saveBookToDb(BigBookBean bigBook, SourceBean sourceBook, PartInfoBean partBook, BookPartBean partList) {
        CollectionDao.updateCollection(this.database, bigBook, sourceBook, partBook, partList);
    }

    // Needs a network, a parsed book and a loaded part list. Only the first source is offered.
    // Viewtype "3" sources are refused with a toast, and the part-error toast appears only when
    // both the book id and the source's book_id are empty.
    public void startDownload() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, R.string.detail_net_error);
        } else if (!TextUtils.isEmpty(this.bookId) && this.bigBook != null) {
            BookPartBean bookPart = this.getBookPart();
            if (bookPart != null) {
                f.b(this, "bookdetial_new", this.getString(R.string.tab_download));
                List<SourceBean> list = this.getSourceList();
                if (list != null && list.size() > 0) {
                    SourceBean sourceBean = list.get(0);
                    if (sourceBean != null && TextUtils.equals(sourceBean.viewtype, "3")) {
                        ToastUtils.showLong(this, this.getString(R.string.down_migu));
                    } else if (CommonUtils.isEmptyString(this.bigBook.bigbook_id) && CommonUtils.isEmptyString(sourceBean.book_id)) {
                        ToastUtils.showLong(this, this.getString(R.string.part_error));
                    } else {
                        Intent intent = new Intent(this, DownInfoActivity.class);
                        intent.putExtra("bigBookBean", this.bigBook);
                        intent.putExtra("sourceBean", sourceBean);
                        // The part list goes into the intent only when it has fewer than 500
                        // chapters. Larger lists are left out, and the download screen receives no
                        // bookPartBean.
                        if (bookPart != null && bookPart.bookPartList.size() < 500) {
                            intent.putExtra("bookPartBean", bookPart);
                        }

                        intent.putExtra("userAccountBean", this.userAccount);
                        this.startActivity(intent);
                    }
                }

            }
        }
    }

    public void toggleCollection() {
        if (!TextUtils.isEmpty(this.bookId) && this.bigBook != null) {
            // The flag flips only after the source and chapter checks. When either is missing, nothing
            // is stored and the button is not redrawn.
            BookPartBean bookPart = this.getBookPart();
            SourceBean firstSource = this.getFirstSource();
            if (firstSource != null && bookPart != null) {
                // Collecting posts "1" so other screens learn of it, then starts a
                // BookDetailDownloadTask on a new thread. It also inserts the collection row and
                // subscribes to push messages under the first source's book_id.
                this.collected = !this.collected;
                if (this.collected) {
                    f.b(this, "detail_click", this.getString(R.string.umeng_add_bookrack));
                    BookDetailDownloadTask task;
                    this.addCollect(this.bookId, "1");
                    task = new BookDetailDownloadTask(this);
                    Thread thread = new Thread(task);
                    thread.start();

                    CollectionDao.insertCollection(this.database, this.bigBook, firstSource);
                    MiPushClient.subscribe(this, firstSource.book_id, (String)null);
                    ToastUtils.showShort(this, R.string.add_bookrack);
                    EventBus.getDefault().post("1");
                } else {
                    this.addCollect(this.bookId, "0");
                    List<SourceBean> sourceList = this.getSourceList();
                    if (sourceList == null) {
                        return;
                    }

                    // Unsubscribes every source's book_id, not just the first, before the
                    // collection row is deleted.
                    for(int i = 0; i < sourceList.size(); ++i) {
                        MiPushClient.unsubscribe(this, sourceList.get(i).book_id, (String)null);
                    }

                    CollectionDao.deleteCollection(this.database, this.bookId);
                    ToastUtils.showShort(this, R.string.remove_bookrack);
                    f.b(this, "detail_click", this.getString(R.string.umeng_remove_bookrack));
                    EventBus.getDefault().post("1");
                    // This activity is registered, so the "1" just posted reaches its own handler
                    // and sets collected back to true. These two lines restore false and redraw.
                    collected = false;
                    loadClicksInfo();
                }

                // Runs after either change. A guest is asked to log in, while the local change
                // already made stays as it is.
                if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                    this.startActivity(new Intent(this, LoginActivity.class));
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        f.b(this);
        // Refreshes the buttons and history after returning from the reader or other screens. When
        // history exists, the chapter adapter is told to redraw. Exceptions from the cast or the
        // adapter call are ignored.
        this.loadClicksInfo();
        this.history = this.loadHistory();
        if (this.history != null && this.fragments.size() > 1) {
            try {
                BookPartFragment fragment = (BookPartFragment)this.fragments.get(1);
                fragment.partAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        f.a(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate, so the event bus releases this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class TabSelectListener extends TabLayout.ViewPagerOnTabSelectedListener {
        public TabSelectListener(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tabs at or beyond the fragment count are ignored, so the pager is never sent to a
            // page it lacks.
            int position = tab.getPosition();
            if (position < BookDetailActivity.this.fragments.size()) {
                BookDetailActivity.this.viewPager.setCurrentItem(position);
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    // Serves the fragments list by position, with its size as the count. Titles come from
    // tabTitles by the same index.
    public class DetailPagerAdapter extends FragmentPagerAdapter {
        public DetailPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return BookDetailActivity.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return BookDetailActivity.this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return BookDetailActivity.this.tabTitles[position];
        }
    }
}
