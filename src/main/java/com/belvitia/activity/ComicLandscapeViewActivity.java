/*
 * Runs a landscape comic reader in which the pages of one part are rows of a LandReadListView,
 * framed by a blank start row and a blank end row. Pages come from a downloaded folder listed in
 * PAGE_INFO, from a list of local files, from a page list passed in the launch bundle, or from an
 * encrypted POST whose reply arrives in onStatUploaded. Moving between parts goes through
 * goToNextPart, goToPrevPart or selectPart, which gate paid parts and then call an apply method
 * that writes MY_COLLECTION and MY_HISTORY and calls loadPartPages, ending in refreshPageList.
 * pageIndex is a list position, not a page number, and getCurrentPage and getPrevPageIndex convert
 * it. Taps, volume keys and the bottom menu drive scrolling and settings, while ReadHandler turns
 * timer ticks into the banner's lifetime and sensor angles into a landscape orientation. onCreate
 * sets up the window, image loader, database and views before reading the intent, and onStop and
 * the back key save the reading position.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.BuyPartResultBean;
import com.belvitia.bean.ComicReadBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.SourceConfigBean;
import com.belvitia.bean.SourceReadBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.common.BaseApplication;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.dialog.ActionDialog;
import com.belvitia.download.ComicDownloader;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.topic.TopicEntry;
import com.belvitia.photoview.PhotoViewer;
import com.belvitia.sensor.OrientationListener;
import com.belvitia.tools.BrightnessHelper;
import com.belvitia.tools.Constants;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.AppInitHelper;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.DeviceUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NewUserChecker;
import com.belvitia.utils.PartInfoUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CollectionDialog;
import com.belvitia.view.MyDialog;
import com.belvitia.view.VipPartPresentDialog;
import com.belvitia.widget.BlankView;
import com.belvitia.widget.LandReadListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横屏阅读界面
 */
public class ComicLandscapeViewActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnTouchListener {
    /**
     * 阅读记录表名
     */
    static String historyTable = "MY_HISTORY";

    /**
     * 自定义一个handler
     */
    @SuppressLint("HandlerLeak")
    class ReadHandler extends Handler {

        /**
         * Dispatches on msg.what: 1 counts one ad-banner tick and 888 carries a device angle in
         * arg1; any other value is ignored.
         */
        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive while the activity is finishing are dropped entirely, so timer
            // ticks and sensor angles never reach views that are going away.
            if (!ComicLandscapeViewActivity.this.isFinishing()) {

                switch (msg.what) {

                case 1: {// 倒计时刷新广告

                    if (bannerBean != null) {

                        // showTime counts ticks while the banner is shown. saveBannerConfig also
                        // persists it and scheduleBanner reads it back, so the count carries over
                        // between openings of the reader.
                        bannerBean.showTime = bannerBean.showTime + 1;

                        // At 30 ticks the banner is hidden for good. adLayout is nulled so
                        // updateBannerVisibility skips it, and the count is saved so
                        // scheduleBanner will not post the banner again, since it requires
                        // showTime below 30. Both the Timer and its task are cancelled so no
                        // further ticks arrive.
                        if (bannerBean.showTime >= 30) {
                            if (adLayout != null) {
                                adLayout.setVisibility(View.GONE);
                                adLayout = null;
                                saveBannerConfig(bannerBean);

                                if (adTimer != null) {
                                    adTimer.cancel();
                                    adTimer = null;
                                }

                                if (adTimerTask != null) {
                                    adTimerTask.cancel();
                                    adTimerTask = null;
                                }
                            }
                        }

                    }

                    break;
                }
                case 888: {// 旋转方向控制
                    // arg1 is read as an angle in degrees, and only two windows act on it. For
                    // example, 90 lies in (45,135) and requests reverse landscape, and 270 lies in
                    // (225,315) and requests normal landscape. 0, 180 or exactly 45 leave the
                    // orientation unchanged, so this handler never turns the screen to portrait.
                    int outcount = msg.arg1;

                    if ((outcount > 45 && outcount < 135)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);// 反向横屏

                    } else if (outcount > 225 && outcount < 315) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
                    }

                    break;
                }
                default: {
                    break;
                }

                }
                super.handleMessage(msg);
            }

        }
    }

    /**
     * Backs the chapter grid in showPartPopup with one Button per PartInfoBean; each button's
     * PartInfoClickListener carries the bean bound to that row.
     */
    class PartChoiceAdapter extends BaseAdapter {
        final ComicLandscapeViewActivity owner = ComicLandscapeViewActivity.this;

        private List<PartInfoBean> parts = new ArrayList<PartInfoBean>();
        private final String historyTableName;
        private Context context;

        public PartChoiceAdapter(Context context) {
            historyTableName = "MY_HISTORY";
            this.context = context;
        }

        /**
         * The list is kept by reference, not copied. showPartPopup passes either the shared
         * AppConstants.partInfoList or localPartList, so later changes to those lists appear on
         * the next rebind.
         */
        public void setParts(List<PartInfoBean> parts) {
            this.parts = parts;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both report zero rows, so the grid renders empty
            // instead of failing.
            if (parts != null && !parts.isEmpty()) {
                return parts.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Negative or out-of-range positions return null rather than throwing, and getView
            // turns a null bean into an empty label.
            if (parts != null && position < parts.size() && position >= 0) {
                return parts.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final PartInfoBean partBean = (PartInfoBean) getItem(position);
            partName = partBean == null ? "" : partBean.getName();

            PartViewHolder partViewHolder = null;
            // Rows are recycled: the holder kept in the view tag stores the Button, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.poppartchoice, null);
                partViewHolder = new PartViewHolder();
                partViewHolder.partButton = (Button) convertView.findViewById(R.id.ivAppIcon);
                convertView.setTag(partViewHolder);
            } else {
                partViewHolder = (PartViewHolder) convertView.getTag();
            }

            // The listener is replaced on every bind because a recycled button may previously have
            // been bound to a different part.
            partViewHolder.partButton.setOnClickListener(new PartInfoClickListener(this, partBean));

            partViewHolder.partButton.setText(partName);
            // The button's id is overwritten with the row position, so once bound it no longer
            // carries its layout id.
            partViewHolder.partButton.setId(position);
            return convertView;
        }

        class PartViewHolder {
            Button partButton;
        }

    }

    /**
     * Supplies the page rows of landList from the activity's pageList. The list adds one blank
     * header in front, so adapter position p is list position p+1.
     */
    class ComicPageAdapter extends BaseAdapter {
        final ComicLandscapeViewActivity owner = ComicLandscapeViewActivity.this;
        final ComicLandscapeViewActivity activity = ComicLandscapeViewActivity.this;
        @Override
        public int getCount() {
            // Reads pageList directly, so callers must change pageList and then notify the
            // adapter, as refreshPageList does. releaseResources detaches the adapter before it
            // sets pageList to null.
            return pageList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a page bean; page data is always read from
            // pageList by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PageViewHolder holder;
            if (convertView == null) {
                // The row is inflated with the parent but not attached, so the row layout's
                // parameters are honored and the list attaches the row itself.
                convertView = getLayoutInflater().inflate(R.layout.item_list_image, parent, false);
                holder = new PageViewHolder();

                holder.pageNoView = (TextView) convertView.findViewById(R.id.pageNo);
                holder.failView = (TextView) convertView.findViewById(R.id.failLoad);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                // MATRIX scaling draws the bitmap through the view's image matrix instead of a
                // fixed fit mode.
                holder.imageView.setScaleType(ImageView.ScaleType.MATRIX);
                holder.refreshButton = (Button) convertView.findViewById(R.id.refresh);

                convertView.setTag(holder);
            } else {
                holder = (PageViewHolder) convertView.getTag();
            }

            // Page labels are 1-based, so adapter position 0 shows "1".
            holder.pageNoView.setText("" + (position + 1));

            // A new PhotoViewer wraps the image on every bind and is stored in the activity field,
            // so that field only ever refers to the most recently bound row.
            photoViewer = new PhotoViewer(holder.imageView);

            // Single taps on a page go to ReaderTouchForwarder rather than staying with the image
            // view.
            photoViewer.setOnSingleTapListener(new ReaderTouchForwarder(this));

            // The refresh button receives the position and holder so a failed page can be retried
            // in place.
            holder.refreshButton.setOnClickListener(new PageClickListener(this, position, holder));

            // The image load starts on every bind, including rebinds after a quality change, so
            // visible rows reload with the new sourceConfig.
            loadPageImage(position, holder.imageView, holder.pageNoView, holder.failView, holder.refreshButton);

            return convertView;
        }

        class PageViewHolder {
            public ImageView imageView;
            public TextView pageNoView;
            public TextView failView;
            public Button refreshButton;

            private PageViewHolder() {
            }
        }

        public void loadPageImage(final int position, final ImageView imageView, final TextView pageNoView,
                final TextView failView, final Button refreshButton) {
            final SourceReadBean sourceRead = pageList.get(position);

            // isCompressedFile holds the server's encryptiontype or the ISCOMPRESSED column, and
            // only the exact string "1" counts as compressed.
            boolean isCompressedParts = "1".equals(sourceRead.isCompressedFile);
            String url = sourceRead.imgurl;

            if (TextUtils.isEmpty(url)) {
                url = sourceRead.url;
            } else {
                if (url.startsWith("file://")) {
                    Uri uri = Uri.parse(url);
                    File file = new File(uri.getPath());
                    if (!file.exists() && isCompressedParts) {

                        String filePath = CommonUtils.getCompressedPath(url);
                        Uri PathUri = Uri.parse(filePath);
                        File compressedFile = new File(PathUri.getPath());
                        if (compressedFile.exists()) {
                            url = CommonUtils.getCompressedPath(url);
                        }
                    }
                }
            }

            LogUtils.debug("zhjunliu", "url=====前=======" + url);

            if (url.startsWith("http")) {
                // The suffix is added only when the current part's status is "1", using whatever
                // sourceConfig the quality switch last chose. With no currentPart the address
                // stays plain.
                if (currentPart != null && TextUtils.equals(currentPart.status, "1")) {
                    url = ConfigHelper.addSuffixToPath(sourceConfig, url);
                }
            }

            LogUtils.debug("zhjunliu", "url=====后=======" + url);
            // withReferer adds this page's referer to the shared display options for this request,
            // and the two listeners report the outcome and the progress to this row's views.
            imageLoader.displayImage(url, imageView, ImageOptionsFactory.withReferer(displayOptions, pageList.get(position).referer), new PageImageLoadListener(this, position,
                    imageView, pageNoView, failView, refreshButton), new LoadingProgressListener(this));

        }

        /**
         * Repeats loadPageImage's file and compressed-file resolution but skips the status-based
         * suffix, and reports through PageImageRetryListener and LoadingProgressUpdater instead.
         */
        public void reloadPageImage(final int position, final ImageView imageView, final TextView pageNoView,
                final TextView failView, final Button refreshButton) {
            final SourceReadBean sourceRead = pageList.get(position);

            boolean isCompressedParts = "1".equals(sourceRead.isCompressedFile);
            String url = sourceRead.imgurl;
            if (TextUtils.isEmpty(url)) {
                url = sourceRead.url;
            } else {
                if (url.startsWith("file://")) {
                    Uri uri = Uri.parse(url);
                    File file = new File(uri.getPath());
                    if (!file.exists() && isCompressedParts) {

                        String filePath = CommonUtils.getCompressedPath(url);
                        Uri PathUri = Uri.parse(filePath);
                        File compressedFile = new File(PathUri.getPath());
                        if (compressedFile.exists()) {
                            url = CommonUtils.getCompressedPath(url);
                        }
                    }
                }
            }

            imageLoader.displayImage(url, imageView, ImageOptionsFactory.withReferer(displayOptions, pageList.get(position).referer), new PageImageRetryListener(this, position,
                    imageView, pageNoView, failView, refreshButton), new LoadingProgressUpdater(this));

        }

        /**
         * Another copy of the same address resolution, also without the suffix step, whose result
         * goes to LandscapeCoverLoadListener and LandscapeImageProgressListener.
         */
        public void loadPageImageWithStatus(final int position, final ImageView imageView, final TextView pageNoView,
                final TextView failView, final Button refreshButton) {
            final SourceReadBean sourceRead = pageList.get(position);

            boolean isCompressedParts = "1".equals(sourceRead.isCompressedFile);
            String url = sourceRead.imgurl;
            if (TextUtils.isEmpty(url)) {
                url = sourceRead.url;
            } else {
                if (url.startsWith("file://")) {
                    Uri uri = Uri.parse(url);
                    File file = new File(uri.getPath());
                    if (!file.exists() && isCompressedParts) {

                        String filePath = CommonUtils.getCompressedPath(url);
                        Uri PathUri = Uri.parse(filePath);
                        File compressedFile = new File(PathUri.getPath());
                        if (compressedFile.exists()) {
                            url = CommonUtils.getCompressedPath(url);
                        }
                    }
                }
            }
            imageLoader.displayImage(url, imageView, ImageOptionsFactory.withReferer(displayOptions, pageList.get(position).referer), new LandscapeCoverLoadListener(this, failView,
                    refreshButton, pageNoView), new LandscapeImageProgressListener(this));

        }
    }

    /**
     * 画质切换
     */
    class QualityChangeListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Each checked button maps to quality level 1, 2 or 3 for getSourceConfigByLevel. The
         * toast naming the quality appears only once qualityChangeCount exceeds 1, so the first
         * two callbacks change the config silently.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            case R.id.liuchang:
                if (qualityChangeCount > 1) {
                    ToastUtils.showShortAtPosition(ComicLandscapeViewActivity.this, R.string.image_quality_1, 2, 0, 0);
                }
                sourceConfig = getSourceConfigByLevel(1);
                break;
            case R.id.biaoqing:
                if (qualityChangeCount > 1) {
                    ToastUtils.showShortAtPosition(ComicLandscapeViewActivity.this, R.string.image_quality_2, 2, 0, 0);
                }
                sourceConfig = getSourceConfigByLevel(2);
                break;
            case R.id.gaoqing:
                if (qualityChangeCount > 1) {
                    ToastUtils.showShortAtPosition(ComicLandscapeViewActivity.this, R.string.image_quality_3, 2, 0, 0);
                }
                sourceConfig = getSourceConfigByLevel(3);
                break;
            default:
                break;
            }
            // The counter rises on every callback, including unknown ids that change nothing.
            qualityChangeCount++;
            // Rebinding the rows makes loadPageImage run again with the new sourceConfig for every
            // visible page.
            if (pageAdapter != null) {
                pageAdapter.notifyDataSetChanged();
            }
        }
    }

    // 数据
    public boolean pendingVipRead = false;
    /**
     * Set when a read reply says iscomplete is "0". Cleared when the VIP reader opens from that
     * reply and by hideLoadingView.
     */
    private boolean showVipFreeView = false;
    private String viewType = null;
    /**
     * Set to 2 when a paid-part gate must fetch the account first, and set back to 0 on a
     * "log_success" event.
     */
    private int loginAction = 0;
    /**
     * Request code for the account-info call; onStatUploaded routes replies carrying this code to
     * handleUserAccount.
     */
    public final int userInfoRequest = 1000;
    /**
     * Parsed from the last successful part-read reply. goToNextPart reads its iscomplete to tell
     * an ongoing series ("0") from a finished one.
     */
    public ComicReadBean comicReadBean = null;
    /**
     * Reading mode from the launch bundle: "localRead" for local files, "compresspages" for a
     * passed page list, and anything else, including null, for online parts.
     */
    public String readMode = null;
    public List<String> localFileList = null;
    private Intent intent;
    String detailType;
    private Bundle bookInfoBundle;
    /**
     * Bundle key for the first visible list row; onCreate adds one when restoring it.
     */
    private String positionStateKey = "STATE_POSITION";
    /**
     * Screen width and height in pixels, read once in onCreate. Tap zones, scroll distances and
     * the chapter popup size are all derived from them.
     */
    private int screenWidth3 = 0, screenHeight3 = 0;
    View loadingView;
    private TextView loadingTextView;
    TextView systemInfoView;
    /**
     * Blank rows used as the list's footer and header. Because of them, list position 0 comes
     * before the first page and position pageList.size()+1 comes after the last.
     */
    private View endBlankView, startBlankView;
    private ComicPageAdapter pageAdapter;
    /**
     * List position of the current row, not a page number. 0 is the start blank row, 1..N are the
     * pages and N+1 is the end blank row. -1 asks refreshPageList to jump to the last page.
     */
    int pageIndex = 0;
    /**
     * Pages of the part on screen. It is replaced wholesale by loadPartPages, by a read reply or
     * from the launch bundle, and set to null only in releaseResources.
     */
    List<SourceReadBean> pageList = new ArrayList<SourceReadBean>();

    /**
     * Number of the part on screen. It is compared with the first and last entries of
     * AppConstants.partInfoList to detect the newest and the oldest part.
     */
    String partNumber;
    PartInfoBean currentPart;
    /**
     * Current image-quality config. QualityChangeListener swaps it, and loadPageImage uses it when
     * adding a suffix to network addresses.
     */
    public SourceConfigBean sourceConfig;
    private DisplayImageOptions displayOptions;
    /** Battery level and scale, written by BatteryReceiver. */
    int batteryLevel, batteryScale;

    /**
     * Banner state loaded from and saved to the readadjson file; its showTime counts ReadHandler
     * ticks.
     */
    BookShopBannerBean bannerBean;
    private String bigBookId;
    private String coverUrl;
    private String bigBookName;
    private String bigBookBrief;
    private String superscript;
    private String gradeScore;
    private String author;
    private String communitySectionId;
    public boolean listScrolling = false;
    public boolean listFlinging = false;
    /**
     * Set true before goToNextPage or goToPrevPage moves the list with setSelection, and false
     * when a center tap opens the menu.
     */
    public boolean scrollingByKey = false;
    int scrollState = 0;
    /** Last visible row of the list, kept by ReaderScrollListener. */
    int pendingCount = 0;
    /**
     * Community section id taken from the book-detail reply (request 23).
     */
    String detailSectionId = "";
    int qualityChangeCount = 0;
    protected Handler handler;
    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);

    /**
     * Must run after readInfoLayout has been found, because the loading view is looked up inside
     * it.
     */
    public void initLoadingView() {
        loadingView = readInfoLayout.findViewById(R.id.portrait_waitting_load);
        loadingWebView = (WebView) loadingView.findViewById(R.id.gif1);
        loadingWebView.setBackgroundColor(Color.TRANSPARENT);
        loadingProgress = (ProgressBar) loadingView.findViewById(R.id.progressb);
        // The loading progress bar runs from 0 to 1000.
        loadingProgress.setMax(1000);
        setProgress(10);
        loadingTextView = (TextView) loadingView.findViewById(R.id.text_action);
        try {
            String text = getString(R.string.load_read);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.feedback_red));
            // Colors characters 16 to 18 of the load_read string red. If the localized string is
            // shorter than 19 characters, setSpan throws and the catch below skips both the text
            // and the click listener.
            builder.setSpan(redSpan, 16, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            loadingTextView.setText(builder);
            loadingTextView.setOnClickListener(new BookDetailClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    RelativeLayout adLayout;
    public UserAccountBean userAccount;

    /**
     * Binds the reader's views. readInfoLayout has to be found before initLoadingView. pageIndex
     * and partName still hold their defaults here, because readIntentExtras runs later in
     * onCreate.
     */
    public void initViews() {
        landLayout = (RelativeLayout) findViewById(R.id.land_layout);
        readInfoLayout = (RelativeLayout) findViewById(R.id.readinfo);
        initLoadingView();
        readInfoLayout.setOnTouchListener(this);
        progressView = (TextView) findViewById(R.id.progress);
        pageProgressView = (TextView) findViewById(R.id.textprogress);
        pageProgressView.setText(getCurrentPage() + "/" + totalPages);
        partNameView = (TextView) findViewById(R.id.textpartname);
        partNameView.setText(partName);// 章节
        systemInfoLayout = (LinearLayout) findViewById(R.id.systeminfo_layout);
        // The corner info block follows the showRightCorner preference, which defaults to shown;
        // the same check is repeated wherever the menu closes.
        if (getBooleanPref("showRightCorner", true)) {
            systemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            systemInfoLayout.setVisibility(View.GONE);
        }

        systemInfoView = (TextView) findViewById(R.id.systeminfo5);

        endBlankView = new BlankView(this, getResources().getString(R.string.read_part_end));
        startBlankView = new BlankView(this, getResources().getString(R.string.read_part_start));

        landList = (LandReadListView) findViewById(R.id.landlist);
        landList.setVerticalScrollBarEnabled(false);
        // Pages are separated by 10 px dividers. The transparent cache hint and selector stop the
        // list from painting a background or highlight over the images.
        landList.setDividerHeight(10);
        landList.setSelection(pageIndex);
        landList.setCacheColorHint(0x0000);
        landList.setSelector(R.color.transparent);

        landList.setOnScrollListener(new ReaderScrollListener(this));// 滑动事件的监听
        landList.setOnTouchListener(this);

    }

    /**
     * Steps one list row forward. With 20 pages, pageIndex 5 becomes 6. pageIndex 20 (the last
     * page) moves onto the end row 21 and then asks for the next part. A pageIndex of 21 or more
     * only asks for the next part.
     */
    private void goToNextPage() {
        if (pageIndex == pageList.size()) {
            scrollingByKey = true;
            pageIndex++;
            landList.setSelection(pageIndex);
            goToNextPart();
        } else if (pageIndex > pageList.size()) {
            goToNextPart();
        } else {
            scrollingByKey = true;
            pageIndex++;
            landList.setSelection(pageIndex);
        }
    }

    /**
     * Decides what follows the current part. AppConstants.partInfoList is ordered by descending
     * part number, so entry 0 is the newest part. At the newest part, a local read only toasts, an
     * ongoing series (iscomplete "0") reopens the current part through openNextPart, and a
     * finished series shows EndPageActivity and closes the reader.
     */
    final void goToNextPart() {

        // With no part list at all there is no next part: local reading toasts, and online reading
        // goes to the end page.
        if (AppConstants.partInfoList != null && AppConstants.partInfoList.size() > 0) {

            if (TextUtils.isEmpty(partNumber)) {
                Toast.makeText(this, R.string.read_part_null, Toast.LENGTH_SHORT).show();// 最后一章

            } else {
                // The comparison is by exact string, so "07" and "7" do not match here, even
                // though findAdjacentPart treats them alike.
                if (partNumber.equals(AppConstants.partInfoList.get(0).getPartnumber())) {
                    if (TextUtils.equals(readMode, "localRead")) {// 本地的阅读
                        Toast.makeText(this, R.string.read_part_null, Toast.LENGTH_SHORT).show();// 最后一章
                    } else if (comicReadBean != null && TextUtils.equals(comicReadBean.iscomplete, "0")) {
                        // pendingVipRead records that the current part is unpaid. When the read
                        // reply for the reopened part arrives, onStatUploaded uses it to open the
                        // VIP reader instead of showing pages.
                        if (currentPart != null && !TextUtils.equals("1", currentPart.buy)) {// 未购买
                            pendingVipRead = true;
                        } else {
                            pendingVipRead = false;
                        }

                        // Looks up the current part by its own number, so openNextPart receives
                        // the same part again and pageIndex is kept.
                        PartInfoBean partInfoBean = PartInfoUtils.binarySearchPartByNumber(
                                AppConstants.partInfoList,
                                partNumber);// 本地搜索

                        openNextPart(partInfoBean, pageIndex);

                    } else {
                        Intent endIntent = new Intent(ComicLandscapeViewActivity.this, EndPageActivity.class);
                        endIntent.putExtra("DATA", bigBookExtraId);
                        startActivity(endIntent);
                        finish();
                    }

                } else {
                    // Even when the reader is not at the newest part, an ongoing series reopens
                    // the current part instead of stepping forward.
                    if (comicReadBean != null && TextUtils.equals(comicReadBean.iscomplete, "0")) {
                        if (currentPart != null && !TextUtils.equals("1", currentPart.buy)) {// 未购买
                            pendingVipRead = true;
                        } else {
                            pendingVipRead = false;
                        }

                        PartInfoBean partInfoBean = PartInfoUtils.binarySearchPartByNumber(
                                AppConstants.partInfoList,
                                partNumber);// 本地搜索

                        openNextPart(partInfoBean, pageIndex);

                    } else {

                        // direction 1 picks the neighbor with the next higher part number. A
                        // result of -1 means no neighbor was found, and then nothing happens.
                        int nextIndex = findAdjacentPart(partNumber, 1);
                        if (nextIndex != -1) {
                            PartInfoBean nextPart = AppConstants.partInfoList.get(nextIndex);
                            // The next part opens at list position 0, which refreshPageList turns
                            // into its first page.
                            openNextPart(nextPart, 0);

                        }
                    }

                }
            }
        } else {

            if (TextUtils.equals(readMode, "localRead")) {// 本地的阅读
                Toast.makeText(this, R.string.read_part_null, Toast.LENGTH_SHORT).show();// 最后一章
            } else {

                Intent endIntent = new Intent(ComicLandscapeViewActivity.this, EndPageActivity.class);
                endIntent.putExtra("DATA", bigBookExtraId);
                startActivity(endIntent);
                finish();
            }
        }

    }

    /**
     * Runs the paid-part gate before switching to nextPart. A part counts as paid when hasBookInfo
     * finds no local record, currentprice is non-empty, and neither the book nor the part is
     * limited. Users for whom NewUserChecker.isNewUser is false skip the gate. Otherwise the
     * account must be loaded, and an unpaid part either triggers purchasePart when auto-buy is on
     * or opens the VIP reader, which returns before the part is shown.
     */
    private void openNextPart(PartInfoBean nextPart, int currentIndex) {
        if (nextPart != null) {
            openMiGuReader(this.viewType, this.sourcePartUrl, this.bookName, this.partName);
            // currentPart and selectedPart are switched before the gate, so they already point at
            // nextPart even when the gate returns early.
            currentPart = nextPart;
            selectedPart = currentPart;

            if (!hasBookInfo(bookId, nextPart.getPart_id(), database) && !TextUtils.isEmpty(nextPart.currentprice)
                    && !TextUtils.equals(isLimited, "1") && !TextUtils.equals(nextPart.islimited, "1")) {// 付费章节
                boolean autoBuy = false;
                // When ConfigHelper.isNotInShowGameList returns false for the "zdgmxyz" key, the
                // stored auto-buy flag is forced off and autoBuy stays false. Otherwise the stored
                // preference decides.
                if (!ConfigHelper.isNotInShowGameList(this, "zdgmxyz")) {
                    PrefsUtils.putBoolean(this, "com.belvitia", "auto_buy_next_part", false);
                } else {
                    autoBuy = getBooleanPref("auto_buy_next_part", false);
                }
                if (!NewUserChecker.isNewUser()) {// 老用户
                    applyNextPart(nextPart, currentIndex);
                    return;
                }
                // Without account data the gate cannot check balances. With no uid the login
                // screen opens; otherwise the account is requested with loginAction 2. In both
                // cases the part is not opened, so the move has to be repeated once the account
                // has arrived.
                if (userAccount == null) {// 账户信息为空,重新加载账户信息
                    if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {// 跳转到登录界面
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        startActivity(loginIntent);
                        return;
                    }
                    loginAction = 2;
                    loadUserAccount(AppConstants.currentUser.uid);
                    return;
                }
                if (TextUtils.equals(nextPart.monthtype, "1")) {// 会员读
                    if (TextUtils.isEmpty(nextPart.buy) || TextUtils.equals(nextPart.buy, "0")) {// 未购买
                        // Auto-buy sends the purchase request and then falls through to
                        // applyNextPart below, so the part loads while the purchase reply is still
                        // pending.
                        if (autoBuy) {
                            purchasePart(bookId, nextPart.getPart_id(), nextPart.sourceprice);
                        } else if (!ConfigHelper.isShowGame(this) || TextUtils.equals(bookLevel, "9")) {
                            openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList,
                                    bookName + " " + nextPart.getName(), null, nextPart.currentprice,
                                    userAccount.usingamount, userAccount.present, bookId,
                                    nextPart.getPart_id(), buyType, nextPart.sourceprice, false, null));
                            return;
                        }
                    }
                } else if (TextUtils.equals(userAccount.ismonthly, "0") && TextUtils.equals(nextPart.buy, "0")) {// 单章购买
                    // Single-part purchase applies only when the account is not monthly and the
                    // part's buy value is exactly "0"; unlike the monthly branch, an empty buy
                    // value does not count.
                    if (autoBuy) {
                        purchasePart(bookId, nextPart.getPart_id(), nextPart.sourceprice);
                    } else if (!ConfigHelper.isShowGame(this)) {
                        openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList,
                                bookName + " " + nextPart.getName(), null, nextPart.currentprice,
                                userAccount.usingamount, userAccount.present, bookId,
                                nextPart.getPart_id(), buyType, nextPart.sourceprice, true, null));
                        return;
                    }
                }
            }
            // Reached for free parts, for old users, after auto-buy, and for unpaid parts that the
            // rules above let through.
            applyNextPart(nextPart, currentIndex);
        }
    }

    /**
     * Switches the reader to nextPart: records it in MY_COLLECTION and MY_HISTORY, updates the
     * part fields, closes the menu and reloads the pages. Both tables get the same ContentValues,
     * with partversion and sourceparturl added only before the history update. Integer.parseInt
     * throws if the part id or part number is not numeric.
     */
    private void applyNextPart(PartInfoBean nextPart, int currentIndex) {
        ContentValues values = new ContentValues();
        values.put("cid", Integer.parseInt(nextPart.getPart_id()));
        values.put("cname", nextPart.getName());
        values.put("readtime", CommonUtils.formatDate(new Date()));
        values.put("cnum", Integer.parseInt(nextPart.getPartnumber()));
        database.update("MY_COLLECTION", values, "mid=?", new String[] { bookId });
        values.put("partversion", partVersion);
        values.put("sourceparturl", nextPart.getSourceparturl());
        database.update(historyTable, values, "mid=?", new String[] { bookId });
        partNumber = nextPart.getPartnumber();
        partName = nextPart.getName();

        partNum = nextPart.getName();
        this.mSourcePartUrl = nextPart.getMsourceparturl();
        this.sourcePartUrl = nextPart.getSourceparturl();
        menuVisible = !menuVisible;

        readInfoLayout.removeView(bottomMenuView);

        if (getBooleanPref("showRightCorner", true)) {
            systemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            systemInfoLayout.setVisibility(View.GONE);
        }
        updateBannerVisibility();

        // currentIndex is the list position to show once the pages arrive. 0 means the first page,
        // and the value passed by goToNextPart keeps the reader's place.
        pageIndex = currentIndex;
        AppConstants.readHintEnabled = true;
        // readType "0" marks a normal load; only the VIP-wait event reloads with "1".
        loadPartPages(bookId, nextPart.getPart_id(), partVersion, sourcePartUrl, nextPart.getMsourceparturl(),
                nextPart.monthtype, nextPart.currentprice, "0");
        this.partNameView.setText(partName);
    }

    /**
     * Binary search over AppConstants.partInfoList, which it expects in descending part-number
     * order, returning a neighbor's index or -1. direction 0 returns the following index (a lower
     * number, the previous part) and any other value the preceding index (a higher number, the
     * next part). Example: with numbers [5,4,3,2,1] and current "3", mid 2 matches; direction 1
     * gives index 1 (part 4) and direction 0 gives index 3 (part 2). A list of fewer than two
     * entries, or a number not present, gives -1.
     */
    private int findAdjacentPart(String currentPartNumber, int direction) {

        if (AppConstants.partInfoList.size() > 1) {
            int startIndex = 0;
            int endIndex = AppConstants.partInfoList.size() - 1;
            int neighborIndex = -1;
            int midIndex;

            // Parsing and reformatting drop leading zeros, so "03" matches "3"; a non-numeric
            // value throws NumberFormatException.
            String partNumber2 = String
                    .valueOf(Integer.parseInt(currentPartNumber));
            while (startIndex <= endIndex) {
                midIndex = (startIndex + endIndex) / 2;
                if (partNumber2.equals(AppConstants.partInfoList.get(midIndex)
                        .getPartnumber())) {
                    // 找到一个就退出
                    if (direction == 0) {
                        // This can equal partInfoList.size() when the match is the last entry.
                        // goToPrevPart checks for the oldest part first, so that index is never
                        // read.
                        neighborIndex = midIndex + 1;
                    } else {
                        // This is -1 when the match is entry 0, which callers read as "no
                        // neighbor".
                        neighborIndex = midIndex - 1;
                    }
                    break;
                } else if (Integer.parseInt(partNumber2) > Integer
                        .parseInt(AppConstants.partInfoList.get(midIndex)
                                .getPartnumber())) {
                    // The target is larger than the middle entry, and larger numbers sit nearer
                    // index 0, so the search keeps the front half.
                    endIndex = midIndex - 1;
                } else {
                    startIndex = midIndex + 1;
                }
            }
            return neighborIndex;
        }
        return -1;
    }

    /**
     * Steps one row back. pageIndex 0 (the start row) only asks for the previous part. pageIndex 1
     * (the first page) first moves onto the start row and then asks. Larger values just step back.
     */
    private void goToPrevPage() {
        if (pageIndex == 0) {
            goToPrevPart();
        } else if (pageIndex == 1) {
            scrollingByKey = true;
            pageIndex--;
            landList.setSelection(pageIndex);
            goToPrevPart();
        } else {
            scrollingByKey = true;
            pageIndex--;
            landList.setSelection(pageIndex);
        }
    }

    /**
     * The last entry of the descending part list is the oldest part, so matching it toasts that
     * there is no earlier part. Otherwise the neighbor with the next lower number opens at list
     * position -1, which refreshPageList resolves to that part's last page.
     */
    final void goToPrevPart() {

        if (AppConstants.partInfoList != null && AppConstants.partInfoList.size() > 0) {

            // An empty partNumber does nothing here, not even a toast.
            if (!TextUtils.isEmpty(partNumber)) {
                if (partNumber.equals(AppConstants.partInfoList.get(AppConstants.partInfoList.size() - 1)
                        .getPartnumber())) {
                    Toast.makeText(this, R.string.read_part_null_last, Toast.LENGTH_SHORT).show();// 第一章
                } else {

                    int prevIndex = findAdjacentPart(partNumber, 0);
                    if (prevIndex != -1) {
                        PartInfoBean prevPart = AppConstants.partInfoList.get(prevIndex);

                        openPrevPart(prevPart, -1);

                    }

                }
            }
        } else {
            Toast.makeText(this, R.string.read_part_null_last, Toast.LENGTH_SHORT).show();// 第一章
        }

    }

    /**
     * Same paid-part gate as openNextPart but without auto-buy. An unpaid monthly part opens the
     * VIP reader only when isShowGame is false or the book level is "9". Single-part purchase
     * needs a part with buy "0", a non-monthly account and isShowGame false.
     */
    private void openPrevPart(PartInfoBean prevPart, int currentIndex) {
        if (prevPart != null) {
            openMiGuReader(this.viewType, this.sourcePartUrl, this.bookName, this.partName);
            currentPart = prevPart;
            selectedPart = currentPart;

            if (!hasBookInfo(bookId, prevPart.getPart_id(), database) && !TextUtils.isEmpty(prevPart.currentprice)
                    && !TextUtils.equals(isLimited, "1") && !TextUtils.equals(prevPart.islimited, "1")) {// 付费章节
                if (!NewUserChecker.isNewUser()) {// 老用户
                    applyPrevPart(prevPart, currentIndex);
                    return;
                }
                if (userAccount == null) {// 账户信息为空,重新加载账户信息
                    if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {// 跳转到登录界面
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        startActivity(loginIntent);
                        return;
                    }
                    loginAction = 2;
                    loadUserAccount(AppConstants.currentUser.uid);
                    return;
                }
                if (TextUtils.equals(prevPart.monthtype, "1")) {// 会员读
                    if ((TextUtils.isEmpty(prevPart.buy) || TextUtils.equals(prevPart.buy, "0"))
                            && (!ConfigHelper.isShowGame(this) || TextUtils.equals(bookLevel, "9"))) {
                        openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList,
                                bookName + " " + prevPart.getName(), null, prevPart.currentprice,
                                userAccount.usingamount, userAccount.present, bookId,
                                prevPart.getPart_id(), buyType, prevPart.sourceprice, false, null));
                        return;
                    }
                } else if (TextUtils.equals(userAccount.ismonthly, "0") && TextUtils.equals(prevPart.buy, "0")
                        && !ConfigHelper.isShowGame(this)) {// 单章购买
                    openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList,
                            bookName + " " + prevPart.getName(), null, prevPart.currentprice,
                            userAccount.usingamount, userAccount.present, bookId,
                            prevPart.getPart_id(), buyType, prevPart.sourceprice, true, null));
                    return;
                }
            }
            applyPrevPart(prevPart, currentIndex);
        }
    }

    /**
     * Mirror of applyNextPart for the previous part; with currentIndex -1 the part opens on its
     * last page. Example: a part of 20 pages gets pageIndex -1, and refreshPageList sets it to 20
     * and selects row 20, the last page.
     */
    private void applyPrevPart(PartInfoBean prevPart, int currentIndex) {
        ContentValues values = new ContentValues();
        values.put("cid", Integer.parseInt(prevPart.getPart_id()));
        values.put("cname", prevPart.getName());
        values.put("readtime", CommonUtils.formatDate(new Date()));
        values.put("cnum", Integer.parseInt(prevPart.getPartnumber()));
        database.update("MY_COLLECTION", values, "mid=?", new String[] { bookId });
        values.put("partversion", partVersion);
        values.put("sourceparturl", prevPart.getSourceparturl());
        database.update(historyTable, values, "mid=?", new String[] { bookId });
        partNumber = prevPart.getPartnumber();
        partName = prevPart.getName();
        partNum = prevPart.getName();
        // 重新赋值

        this.mSourcePartUrl = prevPart.getMsourceparturl();
        this.sourcePartUrl = prevPart.getSourceparturl();

        menuVisible = !menuVisible;

        readInfoLayout.removeView(bottomMenuView);
        if (getBooleanPref("showRightCorner", true)) {
            systemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            systemInfoLayout.setVisibility(View.GONE);
        }
        updateBannerVisibility();

        pageIndex = currentIndex;
        AppConstants.readHintEnabled = true;
        loadPartPages(bookId, prevPart.getPart_id(), partVersion, sourcePartUrl, prevPart.getMsourceparturl(),
                prevPart.monthtype, prevPart.currentprice, "0");
        this.partNameView.setText(partName);
    }

    /**
     * Converts the list position to a 1-based page number, folding the blank rows onto the nearest
     * page. Example with 20 pages: pageIndex 0 gives 1, 7 gives 7, and 21 (the end row) gives 20.
     */
    final int getCurrentPage() {
        int currentPage = pageIndex == 0 ? 1 : pageIndex;

        currentPage = currentPage == (pageList.size() + 1) ? pageList.size() : currentPage;

        return currentPage;
    }

    /**
     * Converts the list position to a 0-based pageList index, clamped at both ends. Example with
     * 20 pages: 0 gives 0, 7 gives 6, and 21 gives 20, which equals the size and becomes 19. An
     * empty list gives -1 and pageIndex -1 gives -2, and callers test for both.
     */
    final int getPrevPageIndex() {
        int prevPageIndex = pageIndex - 1 == -1 ? 0 : pageIndex - 1;
        int listSize = pageList.size();
        prevPageIndex = prevPageIndex == listSize ? listSize - 1 : prevPageIndex;
        return prevPageIndex;
    }

    public String firstPartId;

    /**
     * Requests account info for userid. The reply returns through onStatUploaded with
     * userInfoRequest and is stored by handleUserAccount. With no network or no uid, only a
     * network-error toast is shown.
     */
    public void loadUserAccount(String userid) {
        if (CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(userid)) {
            // extraParams is cleared before every request this class sends, so parameters from an
            // earlier call do not carry into this one.
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", Integer.parseInt(userid));
                requestEncryptedPost("http://pay.comics.example/User/GetUserAccountInfo",
                        jsonObject.toString(), true, userInfoRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads READCOUNT and READPART from the book's collection row, if one exists. onStop writes
     * them back only when readPart is non-empty, so books missing from the collection are never
     * written.
     */
    private void loadCollectionState() {

        Cursor cursor = null;
        try {
            cursor = database.query("select * from MY_COLLECTION where MID = ?", new String[] { bookId });
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                readCount = cursor.getInt(cursor.getColumnIndex("READCOUNT"));
                readPart = cursor.getString(cursor.getColumnIndex("READPART"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Before closing, the image loader is re-initialized with the application's imageCacheDir,
     * undoing onCreate's switch to readCacheDir.
     */
    @Override
    public void finish() {
        BaseApplication app = (BaseApplication) getApplication();
        app.initImageLoader(this.getApplicationContext(), app.imageCacheDir);
        super.finish();
    }

    private int readCount = 0;
    private String readPart;

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before setContentView, which is why the title and
        // fullscreen setup come first.
        setContentView(R.layout.comic_view);
        sourceConfig = getSourceConfig();
        // Registering makes the onEventMainThread methods receive String and TopicEntry events;
        // releaseResources unregisters.
        EventBus.getDefault().register(this);

        try {
            // While open, the reader uses the application's readCacheDir for images. If that setup
            // throws, AppInitHelper.initFallback runs instead.
            BaseApplication application = (BaseApplication)
                    getApplication();
            application.initImageLoader(getApplicationContext(), application.readCacheDir);
        } catch (Exception e) {
            e.printStackTrace();
            AppInitHelper.initFallback(getApplicationContext());
        }

        // The handler is created before the orientation listener because the listener is given
        // this handler, and ReadHandler's case 888 applies its angles.
        readHandler = new ReadHandler();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        orientationListener = new OrientationListener(readHandler);

        Bitmap.Config config = TextUtils.equals(partVersion, "3") ? Bitmap.Config.RGB_565 : Bitmap.Config.ALPHA_8;

        // Shared display options: images are cached on disc and in memory, decoded with EXACTLY
        // scaling, and shown over a transparent placeholder while loading. Each page load adds its
        // own referer to these options.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent)

                .cacheOnDisc(true).cacheInMemory(true).bitmapConfig(config)

                .imageScaleType(ImageScaleType.EXACTLY).build();

        // The shared DatabaseHelper is opened here and serves every history, collection and page
        // query in this class.
        database = DatabaseHelper.getInstance(this.getApplicationContext());
        database.open();

        // 获取到当前屏幕的超时时间
        screenTimeout = CommonUtils.getScreenTimeout(this);
        // Raises the screen timeout to 300000 ms (five minutes) while reading;
        // onWindowFocusChanged restores the saved value when focus is lost.
        CommonUtils.setScreenTimeout(this, 300000);
        volumeKeyEnabled = getBooleanPref("volume", true);

        // Width and height are read once, so tap zones and scroll distances do not follow later
        // size changes.
        screenWidth3 = getWindowManager().getDefaultDisplay().getWidth();// 宽像素
        screenHeight3 = getWindowManager().getDefaultDisplay().getHeight();// 高

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        applyBrightness();
        initViews();

        // Intent extras are read after the views exist, and a restored position below overrides
        // any page index the extras supplied.
        readIntentExtras();
        if (savedInstanceState != null) {
            // The saved value is the first visible list row, and one is added on restore.
            pageIndex = savedInstanceState.getInt(positionStateKey) + 1;
        }
        // Compressed pages arrived in the bundle, so the list can be shown at once without a
        // request.
        if (TextUtils.equals(readMode, "compresspages")) {// 加密的pages
            totalPages = pageList.size();
            pageProgressView.setText((pageIndex + 1) + "/" + totalPages);
            AppConstants.downloadState = totalPages;
            refreshPageList();

        } else if (TextUtils.equals(readMode, "localRead")) {// 本地的读
            for (String filepath : localFileList) {
                SourceReadBean sourceReadBean = new SourceReadBean();
                sourceReadBean.imgurl = "file://" + filepath;
                sourceReadBean.url = sourceReadBean.imgurl;
                pageList.add(sourceReadBean);
            }
            totalPages = pageList.size();
            pageProgressView.setText((pageIndex + 1) + "/" + totalPages);
            AppConstants.downloadState = totalPages;
            refreshPageList();

        } else {
            // Online parts start a load whose result comes either at once from the downloaded
            // folder or later through onStatUploaded.
            loadPartPages(bookId, partId, partVersion, sourcePartUrl, mSourcePartUrl, monthType, price, "0");
            partNameView.setText(partName);
        }
        // The banner is considered for display 30 seconds after opening.
        scheduleBanner(bookId, 30 * 1000);
        loadCollectionState();
        openMiGuReader(this.viewType, this.sourcePartUrl, this.bookName, this.partName);
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }

    /**
     * Handles EventBus strings on the main thread. "vip_wait_cuccess" reloads the current part
     * with readType "1". "part_pay_success" marks currentPart and selectedPart bought and, through
     * the last block, refreshes the account. "log_success" refreshes the account and clears
     * loginAction, and "pay_success" marks currentPart bought and refreshes the account. The
     * blocks are separate ifs, so one message can trigger more than one of them.
     */
    public void onEventMainThread(String msg) {
        if ("vip_wait_cuccess".equals(msg)) {
            loadPartPages(bookId, partId, partVersion, sourcePartUrl, mSourcePartUrl, monthType, price, "1");
            partNameView.setText(partName);
            LogUtils.debug("zhjunliu", "vip等待成功==================");
        }

        if ("part_pay_success".equals(msg)) {
            if (currentPart != null) {
                currentPart.buy = "1";
            }

            if (selectedPart != null) {
                selectedPart.buy = "1";
            }
        }

        if ("log_success".equals(msg)) {
            loadUserAccount(AppConstants.currentUser.uid);
            loginAction = 0;
        }
        if ("pay_success".equals(msg) || "part_pay_success".equals(msg)) {
            if (currentPart != null) {
                currentPart.buy = "1";
            }
            loadUserAccount(AppConstants.currentUser.uid);
        }

    }

    /**
     * Loads the stored banner state and, if the banner may still be shown, posts BookAdTask after
     * delayMills. The state file lives in the DownloadPath preference directory. When reading it
     * fails, a fresh bean with zero counts is used.
     */
    private void scheduleBanner(String itembookid, long delayMills) {
        // 每次进这个界面首先判断banner是否显示过
        if (!TextUtils.isEmpty(itembookid)) {
            bannerBean = new BookShopBannerBean();
            String path = CommonUtils.readTextFile(PrefsUtils.getString(this, "DownloadPath", "path", "")
                    + "/readadjson.txt");
            if (!TextUtils.isEmpty(path)) {
                JSONObject json;
                try {
                    // Each field is read with getString, so a missing key throws JSONException.
                    // The empty catch then keeps the fields already read and leaves the rest at
                    // their defaults.
                    json = new JSONObject(path);
                    // Empty values count as 0; non-numeric values throw and are treated like a
                    // missing key.
                    bannerBean.isFistStart = TextUtils.isEmpty(json.getString("isFistStart")) ? 0 : Integer
                            .parseInt(json.getString("isFistStart"));
                    bannerBean.showTime = TextUtils.isEmpty(json.getString("showTime")) ? 0 : Integer.parseInt(json
                            .getString("showTime"));
                    bannerBean.isDelete = TextUtils.isEmpty(json.getString("isDelete")) ? 0 : Integer.parseInt(json
                            .getString("isDelete"));
                    bannerBean.deleteTime = json.getString("deleteTime");

                } catch (Exception e) {

                }
            }
            // A deleteTime from another day resets the state. For example, yesterday's deleteTime
            // with isDelete 1 and showTime 30 becomes null, 0 and 0, so the banner qualifies
            // again.
            if (!TextUtils.isEmpty(bannerBean.deleteTime) && !CommonUtils.isToday(bannerBean.deleteTime)) {
                bannerBean.deleteTime = null;
                bannerBean.isDelete = 0;
                bannerBean.showTime = 0;
            }
            // 是否显示广告
            if (bannerBean.isDelete != 1 && bannerBean.showTime < 30 && CommonUtils.isNetworkAvailable(this)) {
                // 延时加载广告
                new Handler().postDelayed(new BookAdTask(this, itembookid), delayMills);
            }
        }
    }

    /**
     * Writes the activity's bannerBean field as JSON with four keys to readadjson in the
     * DownloadPath directory.
     */
    void saveBannerConfig(BookShopBannerBean bannerBean2) {
        JSONObject json = new JSONObject();
        try {
            json.put("isFistStart", bannerBean.isFistStart);
            json.put("showTime", bannerBean.showTime);
            json.put("isDelete", bannerBean.isDelete);
            json.put("deleteTime", bannerBean.deleteTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonUtils.writeTextFile(PrefsUtils.getString(this, "DownloadPath", "path", ""), "readadjson", json.toString());

    }

    /**
     * Shows the first ad of adlist. It starts the repeating adTimer (first run after 60 s, then
     * every 60 s), binds the icon and title, wires the close button to ClearReadRecordListener and
     * the banner to AdBannerClickListener, and then saves the state.
     */
    void showBanner(List<BookShopBannerBean> adlist) {

        // 每60秒刷新一次
        adTimer.schedule(adTimerTask, 60 * 1000, 60 * 1000);

        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        ImageView iconImageView = (ImageView) findViewById(R.id.icon);
        TextView bookName = (TextView) findViewById(R.id.content);

        Button deletebtn = (Button) findViewById(R.id.cancle);
        adLayout.setVisibility(View.VISIBLE);
        // Only entry 0 is used; handleAdResponse calls this only with a non-empty list.
        imageLoader.displayImage(adlist.get(0).imageurl, iconImageView, (DisplayImageOptions) null);
        bookName.setText(adlist.get(0).title);
        deletebtn.setOnClickListener(new ClearReadRecordListener(this));
        adLayout.setOnClickListener(new AdBannerClickListener(this, adlist));
        // 保存广告配置
        saveBannerConfig(bannerBean);

    }

    /**
     * Handles request code 13. On code "200" it parses info.adlistjson into banner beans with Gson
     * and shows them. Any parse or display exception is caught and printed, and the banner stays
     * hidden.
     */
    private void handleAdResponse(String responseInfo) {
        try {

            String codeInfo = CommonUtils.getJsonField(responseInfo, "code");
            if ("200".equals(codeInfo)) {
                String codemsg = CommonUtils.getJsonField(responseInfo, "info");

                String detailinfo = CommonUtils.getJsonField(codemsg, "adlistjson");

                if (!TextUtils.isEmpty(detailinfo)) {

                    Type type = new AdBannerParser(this).getType();
                    List<BookShopBannerBean> adlist = new Gson().fromJson(detailinfo, type);

                    if (null != adlist && !adlist.isEmpty()) {
                        showBanner(adlist);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    boolean brightnessAuto = false;
    int brightness;
    int lightProgress;
    int lightMode;

    /**
     * Sets window brightness from preferences on the 0..1 scale and turns on the night mask if
     * enabled. In auto mode (isCheck, default true) the BrightnessHelper value 0..255 is scaled,
     * with 0 raised to 10 so the screen never goes fully dark; for example 128 gives 128/255,
     * about 0.50. In manual mode the stored lightprogress string is scaled the same way, and a
     * missing value gives 30/255.
     */
    private void applyBrightness() {

        windowParams = getWindow().getAttributes();
        brightnessAuto = getBooleanPref("isCheck", true);

        if (brightnessAuto) {
            brightness = BrightnessHelper.getInstance(this).getBrightness();
            if (brightness == 0) {
                windowParams.screenBrightness = 10.0f / 255.0f;
                getWindow().setAttributes(windowParams);
            } else {
                windowParams.screenBrightness = brightness / 255.0f;
                getWindow().setAttributes(windowParams);
            }
        } else {

            String lightprogress = getStringPref("lightprogress", "");
            if ("" != lightprogress && !"".equals(lightprogress)) {
                int s = Integer.parseInt(lightprogress);

                if (s == 0) {
                    s = 10;
                }
                windowParams.screenBrightness = s / 255.0f;
                getWindow().setAttributes(windowParams);
            } else {
                windowParams.screenBrightness = 30.0f / 255.0f;
                getWindow().setAttributes(windowParams);
            }
        }

        // 夜间模式
        boolean isNightModel = getBooleanPref("isNightModel", false);
        if (isNightModel) {
            showNightMask();
        }

    }

    /**
     * Reads the readinfo bundle from the launching intent and sets the mode and the fields that
     * mode needs. With no bundle nothing is set, readMode stays null, and onCreate takes the
     * online path with null ids.
     */
    private void readIntentExtras() {
        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("readinfo");
        if (bundle != null) {
            // The mode string is stored under the key "localRead" for every mode.
            readMode = bundle.getString("localRead");
            if (TextUtils.equals(readMode, "localRead")) {// 本地读
                localFileList = bundle.getStringArrayList("fileList");
                // localpageindex is used directly as the list position, without the +1 that the
                // online path adds.
                pageIndex = bundle.getInt("localpageindex");
                bookName = bundle.getString("partnum");
            } else if (TextUtils.equals(readMode, "compresspages")) {// 读加密的章节
                List<SourceReadBean> list = (List<SourceReadBean>) bundle.getSerializable("pageurls");
                bookName = bundle.getString("partnum");
                if (list != null && !list.isEmpty()) {
                    pageList.addAll(list);
                }
                pageIndex = bundle.getInt("localpageindex");
            } else {
                bookLevel = bundle.getString("booklevel");
                viewType = bundle.getString("viewtype");
                isLimited = bundle.getString("islimited");
                buyType = bundle.getString("buytype");
                userAccount = (UserAccountBean) bundle.getSerializable("userAccountBean");
                monthType = bundle.getString("monthtype");
                userAccount = (UserAccountBean) bundle.getSerializable("userAccountBean");
                price = bundle.getString("price");
                bigBookExtraId = bundle.getString("bigbookid");
                updateChapterName = bundle.getString("updatacname");

                mSourcePartUrl = bundle.getString("msourceparturl");
                partVersion = bundle.getString("partversion");
                sourcePartUrl = bundle.getString("sourceparturl");
                bookId = bundle.getString("bookid");
                partId = bundle.getString("partid");
                bookName = bundle.getString("bookname");
                partNum = bundle.getString("partnum");
                coverUrlExtra = bundle.getString("coverurl");
                partNumber = bundle.getString("partnumber");
                processType = bundle.getString("processtype");
                // pagerPosition is a 0-based page, and adding 1 turns it into the list position
                // behind the start row. For example, pagerPosition 4 gives pageIndex 5, the fifth
                // page.
                int position = bundle.getInt("pagerPosition", 0) + 1;
                pageIndex = position;
                bigBook = (BigBookBean) bundle.getParcelable("bigBookBean");
                // firstPartId and currentPart come from the intent itself, not from the readinfo
                // bundle.
                firstPartId = intent.getStringExtra("fristPartId");
                partName = partNum;
                currentPart = (PartInfoBean) intent.getParcelableExtra("partinfobean");

                detailType = bundle.getString("detail");
                if (!TextUtils.isEmpty(detailType) && detailType.equals("detail")) {
                    bookInfoBundle = intent.getBundleExtra("bookinfo");
                }
                // Online mode also fetches book details (request 23) to learn buyType and the
                // community section.
                loadBookDetail();
            }

        }
    }

    /**
     * Posts a details request for bookId with request code 23, handled by handleBookDetail. It
     * does nothing when bookId is empty and shows a toast when offline.
     */
    public void loadBookDetail() {
        if (CommonUtils.isNetworkAvailable(this)) {
            if (!CommonUtils.isEmpty(bookId)) {
                extraParams.clear();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bookid", bookId);
                    requestEncryptedPost("http://api.comics.example/comic_v2/comicsdetail_v2",
                            jsonObject.toString(), false, 23);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(positionStateKey, landList.getFirstVisiblePosition());
    }

    /**
     * Starts DownloadService with type 12 when the read_not_download preference is on (the
     * default) and type 5 otherwise. It then restarts the sensor and battery listeners that
     * onPause stops, restores the tip flag, and adds a readtimes experience point when this user's
     * stored read date is not today.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
        if (getBooleanPref("read_not_download", true)) {
            Intent downloadIntent = new Intent("com.belvitia.download.DownloadService");
            downloadIntent.setPackage(getPackageName());
            downloadIntent.putExtra("type", 12);
            startService(downloadIntent);
        } else {
            Intent downloadIntent = new Intent("com.belvitia.download.DownloadService");
            downloadIntent.setPackage(getPackageName());
            downloadIntent.putExtra("type", 5);
            startService(downloadIntent);
        }
        // The accelerometer listener runs only between onResume and onPause, so orientation
        // messages stop while the reader is hidden.
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
        batteryReceiver = new BatteryReceiver(this);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A stored tip flag is consumed here and written back in onPause when showTip is set, so
        // it survives a pause and resume.
        if (PrefsUtils.getBoolean(this, "isTip", "tip", false)) {
            showTip = true;
            PrefsUtils.putBoolean(this, "isTip", "tip", false);
        }
        if (!CommonUtils.isToday(PrefsUtils.getString(this, "read_date", AppConstants.currentUser.uid, ""))) {
            addExperience("readtimes", 1);
        }
    }

    /**
     * 加载章节图片, 已下载的章节从本地读取
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadPartPages(String bookId, String partId, String version, String partUrl, String mPartUrl,
            String partMonthType, String partPrice, String readType) {
        // getBookPath gives this part's download folder, or null. With a folder, pages come from
        // the book's and part's PAGE_INFO rows ordered by PID and are shown at once. If the folder
        // is missing or empty and the network is up, a read request is also sent, and its reply
        // replaces those pages. With no folder the request is the only source, and offline there
        // is only a toast.
        String downloadPath = getBookPath(bookId, partId);
        if (downloadPath != null) {
            pageList.clear();
            File file = new File(downloadPath);
            // listFiles() returns null for a missing or unreadable folder, so both null and zero
            // length count as empty.
            if ((!file.exists() || file.listFiles() == null || file.listFiles().length == 0)
                    && CommonUtils.isNetworkAvailable(this)) {
                extraParams.clear();
                this.bookId = bookId;
                this.partId = partId;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bookid", bookId);
                    jsonObject.put("partid", partId);
                    // Purchase fields are sent only for new users and only when the part has both
                    // a price and a month type. The unicode field joins the results of
                    // DeviceInfo.getImei and getWifiMacAddress.
                    if (NewUserChecker.isNewUser() && !TextUtils.isEmpty(partPrice)
                            && !TextUtils.isEmpty(partMonthType)) {
                        jsonObject.put("buytype", buyType);
                        jsonObject.put("systemid", 1);
                        jsonObject.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? ""
                                : AppConstants.currentUser.uid);
                        jsonObject.put("readtype", readType);
                        jsonObject.put("unicode", DeviceInfo.getImei(this) + DeviceInfo.getWifiMacAddress(this));
                    }
                    jsonObject.put("width", "" + DeviceUtils.getScreenWidth((Context) this));
                    // Request code -1 falls through every specific case in onStatUploaded and
                    // lands in the part-read branch.
                    requestEncryptedPost("http://api.comics.example/comic_v2/comicsread", jsonObject.toString(),
                            false, -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Cursor cursor = database.query("select PAGEURL,PID,ISCOMPRESSED from PAGE_INFO where MID = ?"
                    + " and CID = ? order by PID", new String[] { bookId, partId });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String pageUrl = cursor.getString(cursor.getColumnIndex("PAGEURL"));
                String isCompressed = cursor.getString(cursor.getColumnIndex("ISCOMPRESSED"));
                SourceReadBean sourceReadBean = new SourceReadBean();
                sourceReadBean.url = pageUrl;
                // The local file name is derived from the page's remote address by
                // getFileNameFromUrl. imgurl therefore points into the download folder, while url
                // keeps the remote address as a fallback.
                sourceReadBean.imgurl = "file://" + downloadPath + "/" + getFileNameFromUrl(pageUrl);
                sourceReadBean.isCompressedFile = isCompressed;
                pageList.add(sourceReadBean);
                cursor.moveToNext();
            }
            cursor.close();
            this.partId = partId;
            // totalPages and AppConstants.downloadState both become the local page count.
            // downloadState also sets the seek bar maximum and the end-of-part checks for keys and
            // taps.
            totalPages = pageList.size();
            AppConstants.downloadState = totalPages;
            int currentPage = getCurrentPage();
            pageProgressView.setText(currentPage + "/" + totalPages);
            refreshPageList();
        } else if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            this.bookId = bookId;
            this.partId = partId;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bookid", bookId);
                jsonObject.put("partid", partId);
                // In this branch the purchase fields depend on buyType rather than on price and
                // month type.
                if (NewUserChecker.isNewUser() && !TextUtils.isEmpty(buyType)) {
                    jsonObject.put("buytype", buyType);
                    jsonObject.put("systemid", 1);
                    jsonObject.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? ""
                            : AppConstants.currentUser.uid);
                    jsonObject.put("readtype", readType);
                    jsonObject.put("unicode", DeviceInfo.getImei(this) + DeviceInfo.getWifiMacAddress(this));
                }
                jsonObject.put("width", "" + DeviceUtils.getScreenWidth((Context) this));
                requestEncryptedPost("http://api.comics.example/comic_v2/comicsread", jsonObject.toString(), false,
                        -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles request 23: it keeps communitysectionid and buytype from the first book in
     * info.comicsdetail. An empty parsed list shows a server-error toast. A field of two
     * characters or fewer, such as an empty array, does nothing.
     */
    private void handleBookDetail(String result) {
        try {
            if ("200".equals(CommonUtils.getJsonField(result, "code"))) {
                String detailInfo = CommonUtils.getJsonField(CommonUtils.getJsonField(result, "info"), "comicsdetail");
                ArrayList<BigBookBean> list = new ArrayList<>();
                if (detailInfo != null && detailInfo.length() > 2) {
                    Type type = new LandscapeBigBookListTypeToken2(this).getType();
                    list = new Gson().fromJson(detailInfo, type);
                    if (list != null && list.size() > 0) {
                        BigBookBean bean = list.get(0);
                        detailSectionId = bean.communitysectionid;
                        buyType = bean.buytype;
                    } else {
                        showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the account reply: on code "200" the info object replaces userAccount, whose
     * ismonthly, usingamount and present the paid-part gates read.
     */
    public void handleUserAccount(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if ("200".equals(JsonUtils.getField(result, "code"))) {
                    String info = JsonUtils.getField(result, "info");
                    if (!TextUtils.isEmpty(info)) {
                        this.userAccount = JsonUtils.parseObject(info, UserAccountBean.class);
                        if (this.userAccount != null) {
                            switch (loginAction) {
                            default:
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes each encrypted POST reply by request code: 0 purchase, userInfoRequest account, 13 ad
     * and 23 book detail. Request 106 with code "200" is ignored, and everything else enters the
     * generic branch. There, 103 stores book details and requests the source list, BIGBOOK_SOURCE
     * adds the book to the collection, and all other codes, such as the -1 from loadPartPages, are
     * parsed as a part-read reply.
     */
    @Override
    protected void onStatUploaded(String result, int requestCode) {
        super.onStatUploaded(result, requestCode);
        // requestState is reset on every reply, before routing.
        AppConstants.requestState = 0;
        if (requestCode == 0) {
            handlePurchaseResult(result);
        } else if (requestCode == userInfoRequest) {
            handleUserAccount(result);
        } else if (requestCode == 13) {
            handleAdResponse(result);
        } else if (requestCode == 23) {
            handleBookDetail(result);
        } else if (requestCode != 106 || !"200".equals(CommonUtils.getJsonField(result, "code"))) {
            // A null reply means the request failed and is shown as a server-error toast.
            if (result == null) {
                showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            } else {
                try {
                    if ("200".equals(CommonUtils.getJsonField(result, "code"))) {
                        if (requestCode == 103) {
                            String detailInfo = CommonUtils.getJsonField(CommonUtils.getJsonField(result, "info"),
                                    "comicsdetail");
                            ArrayList<BigBookBean> list = new ArrayList<>();
                            if (detailInfo != null && detailInfo.length() > 2) {
                                Type type = new LandscapeBigBookListTypeToken(this).getType();
                                list = new Gson().fromJson(detailInfo, type);
                                if (list != null && list.size() > 0) {
                                    bookLevel = list.get(0).booklevel;
                                    bigBookId = list.get(0).bigbook_id;
                                    bigBookBrief = list.get(0).bigbook_brief;
                                    coverUrl = list.get(0).coverurl;
                                    bigBookName = list.get(0).bigbook_name;
                                    superscript = list.get(0).superscript;
                                    gradeScore = list.get(0).gradescore;
                                    author = list.get(0).bigbook_author;
                                    communitySectionId = list.get(0).communitysectionid;
                                } else {
                                    showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                                }
                            }
                            // The source request uses the bigBookId just stored, and its reply
                            // comes back as BIGBOOK_SOURCE.
                            requestBookSource(bigBookId, "http://api.comics.example/comic_v2/bigbooksource_v3",
                                    BIGBOOK_SOURCE);
                        } else if (requestCode == BIGBOOK_SOURCE) {
                            String sourceInfo = CommonUtils.getJsonField(CommonUtils.getJsonField(result, "info"),
                                    "comicssource");
                            ArrayList<SourceBean> sources = new ArrayList<>();
                            if (!TextUtils.isEmpty(sourceInfo) && sourceInfo.length() > 2) {
                                Type type = new LandscapeSourceListTypeToken(this).getType();
                                sources = new Gson().fromJson(sourceInfo, type);
                                addToCollection(sources);
                            } else {
                                showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                            }
                        } else {
                            String info = CommonUtils.getJsonField(result, "info");
                            if (!TextUtils.isEmpty(info)) {
                                // A part-read reply is used only if it holds at least one page.
                                // Otherwise connect_error is shown and pageList keeps its previous
                                // pages.
                                comicReadBean = JsonUtils.parseObject(info, ComicReadBean.class);
                                if (comicReadBean != null && comicReadBean.pages != null
                                        && !comicReadBean.pages.isEmpty()) {
                                    if (TextUtils.equals(comicReadBean.iscomplete, "0")) {
                                        showVipFreeView = true;
                                        LogUtils.debug("zhjunliu", "showVipFreeView================" + showVipFreeView);
                                    } else {
                                        showVipFreeView = false;
                                    }
                                    // When the previous part was unpaid (pendingVipRead) and the
                                    // series is ongoing, the VIP reader opens for the part whose
                                    // id is partId, passing waitsecond. The pages in this reply
                                    // are not shown.
                                    if (pendingVipRead && TextUtils.equals(comicReadBean.iscomplete, "0")
                                            && ConfigHelper.isShowGame(this)) {
                                        pendingVipRead = false;
                                        // currentPart is looked up by partId and keeps its old
                                        // value if the part list has no match.
                                        if (AppConstants.partInfoList != null) {
                                            for (PartInfoBean bean : AppConstants.partInfoList) {
                                                if (TextUtils.equals(bean.getPart_id(), partId)) {
                                                    currentPart = bean;
                                                    break;
                                                }
                                            }
                                        }
                                        openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList,
                                                bookName + " " + currentPart.getName(), null, currentPart.currentprice,
                                                userAccount == null ? null : userAccount.usingamount,
                                                userAccount == null ? null : userAccount.present, bookId,
                                                currentPart.getPart_id(), buyType, currentPart.sourceprice, true,
                                                comicReadBean.waitsecond));
                                        showVipFreeView = false;
                                    } else {
                                        LogUtils.debug("zhjunliu", "givepartnum============"
                                                + comicReadBean.givepartnum);
                                        // If the reply contains a gift-part count,
                                        // VipPartPresentDialog is shown before the pages.
                                        if (!TextUtils.isEmpty(comicReadBean.givepartnum)
                                                && ConfigHelper.isShowGame(this)) {
                                            VipPartPresentDialog dialog = new VipPartPresentDialog(this);
                                            dialog.setButton(getString(R.string.read_right_now_2));
                                            dialog.setPartNum(comicReadBean.givepartnum);
                                            dialog.setOnCheckClickListener(new LandscapeVipDialogCloseListener(this, dialog));
                                            dialog.show();
                                        }
                                        // pageList is replaced, not appended to, so the previous
                                        // part's pages disappear.
                                        pageList.clear();
                                        pageList.addAll(comicReadBean.pages);
                                        if (pageList != null && !pageList.isEmpty()) {
                                            totalPages = pageList.size();
                                        }
                                        for (int i = 0; i < totalPages; i++) {
                                            // Every page of the part gets the same encryptiontype,
                                            // which loadPageImage compares with "1".
                                            pageList.get(i).isCompressedFile = comicReadBean.encryptiontype;
                                        }
                                        AppConstants.downloadState = pageList.size();
                                        if (pageList.size() > 0) {
                                            AppConstants.cacheKey = pageList.get(0).imgurl;
                                            int currentPage = getCurrentPage();
                                            String totalpage = "";
                                            // The page total can come from part metadata: the
                                            // matching partInfoList entry when currentPart is
                                            // null, or currentPart itself unless its total is "0".
                                            // A non-empty total overrides both downloadState and
                                            // totalPages. Example: 18 pages received with
                                            // totalpage "20" shows "1/20" on the first page while
                                            // pageList still holds 18 entries.
                                            if (currentPart == null) {
                                                for (PartInfoBean bean : AppConstants.partInfoList) {
                                                    if (TextUtils.equals(bean.getPart_id(), partId)) {
                                                        totalpage = bean.getTotalpage();
                                                        break;
                                                    }
                                                }
                                            } else if (!currentPart.getTotalpage().equals("0")) {
                                                totalpage = currentPart.getTotalpage();
                                            }
                                            if (!TextUtils.isEmpty(totalpage)) {
                                                AppConstants.downloadState = Integer.parseInt(totalpage);
                                                totalPages = AppConstants.downloadState;
                                            }
                                            pageProgressView.setText(currentPage + "/" + AppConstants.downloadState);
                                            refreshPageList();
                                        } else {
                                            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                } else {
                                    showMessage(getString(R.string.connect_error));
                                }
                            }
                        }
                    } else {
                        // A non-200 reply shows the server's code_msg, and any exception while
                        // handling shows the generic server-error toast.
                        showToast(CommonUtils.getJsonField(result, "code_msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * 加入书架
     */
    private void addToCollection(ArrayList<SourceBean> sources) {
        // Inserts a MY_COLLECTION row built from the first source and the book details kept from
        // request 103; the part fields start at "0" and first is 1. It then subscribes the push
        // client to a topic named after the book id and posts "read_collection" on the EventBus.
        if (sources != null && sources.size() > 0) {
            SourceBean bean = sources.get(0);
            ContentValues values = new ContentValues();
            values.put("communitysectionid", communitySectionId);
            values.put("UPDATAPARTNAME", bean.updatemessage);
            values.put("bigmid", bigBookId);
            values.put("bigmname", bigBookName);
            values.put("lastselect", 0);
            values.put("mid", bean.book_id);
            values.put("mname", bigBookName);
            values.put("superscript", superscript);
            values.put("cid", "0");
            values.put("cname", "0");
            values.put("cnum", 0);
            values.put("author", author);
            values.put("score", gradeScore);
            values.put("logourl", coverUrl);
            values.put("processtype", "0");
            values.put("readtime", CommonUtils.formatDate(new Date()));
            values.put("LASTUPTIME", bean.updatedate);
            values.put("upflag", 0);
            values.put("cate", 1);
            values.put("pageurl", "null");
            values.put("lastupcid", bean.totalpart);
            values.put("first", 1);
            database.insert("MY_COLLECTION", values);
            MiPushClient.subscribe(this, bean.book_id, null);
            Toast.makeText(this, R.string.add_bookrack, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post("read_collection");
        }
    }

    /**
     * Shows pageList in landList and moves to pageIndex. The header and footer are added only
     * while no adapter is set, since ListView on older platform versions rejects headers added
     * after setAdapter. The adapter is created once and only notified afterwards. pageIndex 0
     * selects row 1, the first page, and -1 is replaced by pageList.size(), the last page, with
     * the counter updated. changingPart is cleared at the end.
     */
    public void refreshPageList() {

        if (!landList.isShown() || landList.getVisibility() != View.VISIBLE) {
            landList.setVisibility(View.VISIBLE);
            if (landList.getAdapter() == null) {
                landList.addFooterView(endBlankView);
                landList.addHeaderView(startBlankView);
            }
        }

        if (pageAdapter == null) {
            pageAdapter = new ComicPageAdapter();
            landList.setAdapter(pageAdapter);
        } else {
            pageAdapter.notifyDataSetChanged();
        }

        if (pageIndex != -1) {
            if (pageIndex == 0) {

                landList.setSelection(1);
            } else {

                landList.setSelection(pageIndex);
            }
        } else {
            pageIndex = pageList.size();
            pageProgressView.setText(pageIndex + "/" + totalPages);
            landList.setSelection(pageIndex);
        }

        changingPart = false;
    }

    /**
     * Toggles the bottom menu. Opening adds the menu and hides the corner info but keeps its space
     * (INVISIBLE). Closing re-enables read hints, restores the corner info per preference and
     * removes the menu. The banner is then shown or hidden to match.
     */
    public void changLandscapePopState(View view) {
        menuVisible = !menuVisible;

        if (menuVisible) {
            showBottomMenu(readInfoLayout);
            systemInfoLayout.setVisibility(View.INVISIBLE);

        } else {
            AppConstants.readHintEnabled = true;
            if (getBooleanPref("showRightCorner", true)) {
                systemInfoLayout.setVisibility(View.VISIBLE);
            } else {
                systemInfoLayout.setVisibility(View.GONE);
            }
            if (bottomMenuView != null) {
                bottomMenuView.setVisibility(View.GONE);
                readInfoLayout.removeView(bottomMenuView);
            }

        }

        updateBannerVisibility();
    }

    /**
     * The banner shows only when a menu view exists and is not visible. Before the menu has ever
     * been created, bottomMenuView is null and the banner is hidden.
     */
    public void updateBannerVisibility() {
        if (adLayout != null) {
            if (bottomMenuView != null && bottomMenuView.getVisibility() != View.VISIBLE) {
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirms chapter preloading: it records the parts after the current one in BOOK_INFO for
     * download and starts DownloadStartTask on a new thread.
     */
    class PrestReadConfirmListener implements View.OnClickListener {
        final ComicLandscapeViewActivity activity = ComicLandscapeViewActivity.this;

        private PrestReadConfirmListener() {
        }

        @Override
        public void onClick(View view) {

            Cursor cursor = null;
            prestDialog.dismiss();
            List<String> idList = new ArrayList<String>();
            try {
                // Collects the CIDs this book already has in BOOK_INFO so those parts are not
                // inserted twice.
                cursor = database.query("select * from BOOK_INFO where mid=?", new String[] { bookId });
                while (cursor.moveToNext()) {
                    idList.add(cursor.getString(cursor.getColumnIndex("CID")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Finds the current part's index; the loop does not stop early, so with duplicate ids
            // the last match wins.
            int index = -1;
            for (int i = 0; i < AppConstants.partInfoList.size(); i++) {
                if (partId.equals(AppConstants.partInfoList.get(i).getPart_id()))
                    index = i;
            }

            if (index >= 0) {
                List<PartInfoBean> list = new ArrayList<PartInfoBean>();
                // Entries before that index have higher part numbers, so they are the parts after
                // the current one. Example: with numbers [10,9,8,7] and current part 8 at index 2,
                // the candidates are parts 10 and 9, minus any already in BOOK_INFO.
                for (int i = 0; i < index; i++) {
                    if (!idList.contains(AppConstants.partInfoList.get(i).getPart_id()))
                        list.add(AppConstants.partInfoList.get(i));
                }

                ArrayList<ContentValues> cs = new ArrayList<ContentValues>();
                // Rows are built from the end of the list, so they are inserted in ascending part
                // order: 9 before 10 in the example.
                for (int i = list.size() - 1; i >= 0; i--) {

                    ContentValues values = new ContentValues();
                    values.put("partversion", partVersion);
                    values.put("sourceparturl", list.get(i).getSourceparturl());
                    values.put("BIGMID", bigBookExtraId);
                    values.put("BIGMNAME", bookName);
                    values.put("UPDATACNAME", updateChapterName);
                    values.put("MID", bookId);
                    values.put("CID", list.get(i).getPart_id());
                    values.put("ICONURL", coverUrlExtra);
                    values.put("MNAME", bookName);
                    values.put("CNAME", list.get(i).getName());
                    values.put("PARTNUM", list.get(i).getPart_num());

                    values.put("CUR_UPDATE_CID", AppConstants.partInfoList.size());
                    // Every new row starts with STATES 3 and zero downloaded size.
                    values.put("STATES", 3);

                    values.put("CSIZE", list.get(i).getPartsize());
                    values.put("CURCSIZE", 0);
                    values.put("CURCSIZETXT", 0);
                    values.put("PROCESSTYPE", processType);
                    cs.add(values);
                }

                database.insertAll("BOOK_INFO", cs);
            }

            // The download start always runs on a plain thread, even when the index was not found
            // and nothing was inserted.
            Thread t = new Thread(new DownloadStartTask(this));
            t.start();
        }

    }

    private MyDialog prestDialog;

    /**
     * The dialog is created once with PrestReadConfirmListener and reused for later requests.
     */
    final void showPrestReadDialog() {
        if (prestDialog == null) {
            prestDialog = new MyDialog(ComicLandscapeViewActivity.this, getString(R.string.prest_read),
                    getString(R.string.prest_read_message), new PrestReadConfirmListener());
        }

        prestDialog.show();
    }

    /**
     * 夜间模式遮罩
     */
    private View nightMaskView;

    /**
     * Adds a full-screen translucent black view over the window through WindowManager.
     * FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and keys pass through to the reader.
     * Adding the same view twice throws, and the exception is caught here.
     */
    final void showNightMask() {
        try {
            if (nightMaskView == null) {
                nightMaskView = new View(this);
                nightMaskView.setBackgroundColor(0xB2000000);
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(nightMaskView, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes the mask; removing a view that was never added throws, and the exception is caught.
     */
    final void hideNightMask() {
        try {
            if (nightMaskView != null && windowManager != null) {
                windowManager.removeView(nightMaskView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private RelativeLayout lightLayout; // 亮度调整
    private RelativeLayout landscapeLayout; // 横竖屏切换
    private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(this);
    private ImageView saveButton; // 保存图片
    private ImageView circleView;
    View bottomMenuView = null;

    boolean menuVisible = false;
    String partName = "";
    private Button bookNameButton;
    private ImageView backButton; // 菜单栏里面返回按钮

    private RelativeLayout upLayout;
    private LinearLayout downLayout;
    RelativeLayout readInfoLayout; // 整个菜单部分
    private RelativeLayout landLayout; // 横屏状态下的布局部分

    TextView progressView; // 百分比
    LandReadListView landList; // 横屏阅读

    private RelativeLayout partBgLayout;

    private GridView partGrid;
    private TextView partNameView;
    TextView pageProgressView;
    private WebView loadingWebView;
    ProgressBar loadingProgress;
    private SeekBar progressSeekBar; // 滑动底部bar
    private RelativeLayout extraLayout = null;
    PopupWindow partPopup;
    PopupWindow secondaryPopup;
    public PartChoiceAdapter partChoiceAdapter; // 章节选择
    LinearLayout systemInfoLayout;

    /**
     * Creates the bottom menu on first use and wires every control's listener; later calls only
     * detach it. Each call then refreshes the title and seek bar and adds the menu to
     * readInfoLayout, aligned to the bottom. Read hints stay off while it is shown.
     */
    private void showBottomMenu(View view) {
        if (bottomMenuView != null) {

            readInfoLayout.removeView(bottomMenuView);
        } else {
            // 获取到要显示的菜单
            bottomMenuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.readmenu_landbottom, null);
            bottomMenuView.findViewById(R.id.predictedreadlayout)
                    .setOnClickListener(new PrestReadClickListener(this));// 章节预加载
            upLayout = (RelativeLayout) bottomMenuView.findViewById(R.id.uplayout);

            // Both menu bars use black with alpha 205 out of 255.
            upLayout.setBackgroundColor(Color.argb(205, 0, 0, 0));
            downLayout = (LinearLayout) bottomMenuView.findViewById(R.id.downlayout);
            downLayout.setBackgroundColor(Color.argb(205, 0, 0, 0));
            bottomMenuView.findViewById(R.id.last_part).setOnClickListener(new ReadSettingsClickListener(this));

            bottomMenuView.findViewById(R.id.next_part).setOnClickListener(new JumpClickListener(this));
            // 反馈
            bottomMenuView.findViewById(R.id.read_feedback).setOnClickListener(new FeedbackClickListener(this));
            bottomMenuView.findViewById(R.id.indexlayout).setOnClickListener(new ChapterListClickListener(this));
            bottomMenuView.findViewById(R.id.downloadlayout).setOnClickListener(new DownloadClickListener(this));

            progressSeekBar = (SeekBar) bottomMenuView.findViewById(R.id.seekBar);
            landscapeLayout = (RelativeLayout) bottomMenuView.findViewById(R.id.landscapelayout);
            landscapeLayout.setOnClickListener(new PortraitSwitchClickListener(this));

            // 分享按钮
            bottomMenuView.findViewById(R.id.read_share).setOnClickListener(new NetworkCheckClickListener(this));

            lightLayout = (RelativeLayout) bottomMenuView.findViewById(R.id.lightlayout);
            lightLayout.setOnClickListener(new LightDialogClickListener(this));
            bottomMenuView.findViewById(R.id.settinglayout).setOnClickListener(new ReadSettingDialogClickListener(this));

            saveButton = (ImageView) bottomMenuView.findViewById(R.id.save);// 保存按钮
            saveButton.setOnClickListener(new SaveImageClickListener2(this));

            circleView = (ImageView) bottomMenuView.findViewById(R.id.circle);
            circleView.setVisibility(View.GONE);
            circleView.setOnClickListener(new CommunityClickListener(this));

            bottomMenuView.findViewById(R.id.read_help).setOnClickListener(new TipOverlayClickListener(this));

            backButton = (ImageView) bottomMenuView.findViewById(R.id.back);
            backButton.setOnClickListener(new ReturnButtonListener(this));

            bookNameButton = (Button) bottomMenuView.findViewById(R.id.bookname);
            bookNameButton.setOnClickListener(new ChapterManageListener(this));

            bookNameButton.setText(partName);

        }

        bookNameButton.setText(partName);
        // The seek bar runs from 0 to downloadState, the part's page total, and starts at the
        // current 1-based page.
        progressSeekBar.setMax(AppConstants.downloadState);
        progressSeekBar.setProgress(getCurrentPage());
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        AppConstants.readHintEnabled = false;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        bottomMenuView.setLayoutParams(layoutParams);
        bottomMenuView.setVisibility(View.VISIBLE);
        readInfoLayout.addView(bottomMenuView, layoutParams);

    }

    public void showSettingDialog() {

        ActionDialog actionDialog = new ActionDialog(this);
        actionDialog.setOnDismissListener(new DialogDismissListener3(this));
        actionDialog.show();

    }

    /**
     * Builds a share intent for ShareDialogNewActivity, ignoring calls made less than 1500 ms
     * after the last share from this method or sharePicture. The share text comes from the
     * bookshare entry of comicShareCP.txt in the change folder under DownloadPath. The link is
     * shareurl plus a query built from the configured parameter names, or bigBookId alone when
     * none are configured.
     */
    public void shareComic() {
        com.umeng.a.f.b(this, "share", getString(R.string.read_land_ym));// 横屏阅读分享
        com.umeng.a.f.b(this, "share_comic", getString(R.string.shareWay_manhua));// 方式
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShareTime >= 1500) {
            lastShareTime = currentTime;

            // 分享内容
            String info = CommonUtils.getJsonField(CommonUtils.readTextFile(PrefsUtils.getString(this, "DownloadPath",
                    "path", "")
                    + "/change/" + "comicShareCP.txt"), "bookshare");

            String sharetitle = CommonUtils.getJsonField(info, "sharetitle");
            String shareurl = CommonUtils.getJsonField(info, "shareurl");
            String shareContent = this.bigBookBrief;
            String publicsharecontent = CommonUtils.getJsonField(info, "publicsharecontent");
            String sharewxCP = null;
            String shareqqCP = null;
            String sharewbCP = null;

            if (!TextUtils.isEmpty(publicsharecontent)) {
                sharewbCP = CommonUtils.getJsonField(publicsharecontent, "weibo");
                sharewxCP = CommonUtils.getJsonField(publicsharecontent, "weixin");
                shareqqCP = CommonUtils.getJsonField(publicsharecontent, "qq");
            }

            // 拼接好的URL地址
            String reallyurl = "";
            String parmeters = CommonUtils.getJsonField(info, "parameters");
            if (!TextUtils.isEmpty(parmeters)) {
                final Type type2 = new StringListTypeToken(this).getType();

                List<String> parmeterList = JsonUtils.parseList(parmeters, type2);

                if (parmeterList != null && parmeterList.size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (parmeterList.contains("bigbookid")) {
                        stringBuffer.append("bigbookid").append("=").append(bigBookExtraId).append("&");
                    }
                    if (parmeterList.contains("bookid")) {
                        stringBuffer.append("bookid").append("=").append(bookId).append("&");
                    }

                    // When firstPartId is unknown, it is taken from the last part-list entry, the
                    // lowest-numbered part, and the current part's month type and price are looked
                    // up. A part with a month type or a price shares firstPartId, and a free part
                    // shares its own id. Example: parameters [bookid, partid], bookId 12 and free
                    // part 34 give "bookid=12&partid=34".
                    if (parmeterList.contains("partid")) {
                        if (TextUtils.isEmpty(firstPartId)) {
                            if (AppConstants.partInfoList != null && AppConstants.partInfoList.size() > 0) {
                                firstPartId = AppConstants.partInfoList.get(AppConstants.partInfoList.size() - 1)
                                        .getPart_id();
                                PartInfoBean partInfo = PartInfoUtils.findPartById(AppConstants.partInfoList, partId);
                                if (partInfo != null) {
                                    monthType = partInfo.monthtype;
                                    price = partInfo.currentprice;
                                }

                            }
                        }
                        boolean inMonType = (!TextUtils.isEmpty(monthType) || !TextUtils.isEmpty(price)) ? true : false;

                        stringBuffer.append("partid").append("=").append(inMonType ? firstPartId : partId)
                                .append("&");
                    }
                    // 删除尾部的标识符
                    int lastIndex = stringBuffer.length() - 1;
                    // Drops the '&' appended after the last parameter.
                    stringBuffer.deleteCharAt(lastIndex);
                    // 拼接URL
                    reallyurl = shareurl + "?" + stringBuffer.toString();
                } else {
                    reallyurl = shareurl + "?" + "bigBookId=" + bigBookExtraId;
                }

            } else {// 配置表没有配置参数时使用bigBookId

                reallyurl = shareurl + "?" + "bigBookId=" + bigBookExtraId;
            }

            // 分享书名
            String shareTitle = String.format(getResources().getString(R.string.sharecomicsbookChart_title), bookName);
            // A configured title has its 《》 filled with the book name; otherwise the formatted
            // sharecomicsbookChart_title resource is used.
            String realityTitle = !TextUtils.isEmpty(sharetitle) ? this.needsRealtimeStat(sharetitle, bookName)
                    : shareTitle;

            Intent chatIntent = new Intent(this, ShareDialogNewActivity.class);
            chatIntent.putExtra("shareCallNick", "");
            chatIntent.putExtra("shareIconUrl", coverUrlExtra);
            chatIntent.putExtra("shareTitle", realityTitle);
            chatIntent.putExtra("shareContent", shareContent);
            chatIntent.putExtra("shareWxContent", sharewxCP);// 微信
            chatIntent.putExtra("shareQqContent", shareqqCP);// qq
            chatIntent.putExtra("shareWbContent", sharewbCP);// 微博
            chatIntent.putExtra("shareUrl", reallyurl);

            // 默认事件类型
            chatIntent.putExtra("event", "share_comic");
            chatIntent.putExtra("eventName", getString(R.string.shareWay_manhua));
            startActivity(chatIntent);
        }

    }

    /**
     * 把标题中的《》替换为带书名的形式
     *
     * @param convertData
     * @param targetData
     * @return
     */
    public String needsRealtimeStat(final String convertData, final String targetData) {

        String result = "";

        // 只要有一个字符串为空直接返回
        if (TextUtils.isEmpty(convertData) || TextUtils.isEmpty(targetData)) {
            result = convertData;
        } else {
            // Every 《》 pair is replaced; for example, "读《》" with name X becomes "读《X》". If either
            // argument is empty, convertData is returned unchanged.
            result = convertData.replace("《》", "《" + targetData + "》");

        }

        return result;

    }

    /**
     * Time of the last accepted share, shared by shareComic and sharePicture for the 1500 ms
     * guard.
     */
    private long lastShareTime = 0;

    /**
     * 分享图片
     */
    final void sharePicture() {

        com.umeng.a.f.b(this, "share", getString(R.string.read_land_ym));
        com.umeng.a.f.b(this, "share_comic", getString(R.string.shareWay_picture));

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShareTime >= 1500) {
            lastShareTime = currentTime;

            // The current page's image is loaded and handed to ShareImageListener along with this
            // target path on external storage.
            String sharePath = Environment.getExternalStorageDirectory() + "/belvitia/share.jpg";

            // getPrevPageIndex gives the 0-based current page, or -1 for an empty list, and
            // out-of-range values skip the share silently.
            if (pageList == null || pageList.isEmpty() || getPrevPageIndex() == -1
                    || getPrevPageIndex() >= pageList.size()) {

            } else {
                boolean isCompressedParts = "1".equals(pageList.get(getPrevPageIndex()).isCompressedFile);
                imageLoader.loadImage(pageList.get(getPrevPageIndex()).imgurl, ImageOptionsFactory.withReferer(displayOptions, pageList.get(getPrevPageIndex()).referer), new ShareImageListener(
                        this, sharePath));
            }
        }
    }

    /**
     * Loads the current page's image for SaveImageListener, but only when pageIndex is on a page
     * row (1..size), never on a blank row or with an empty list.
     */
    public void loadCurrentImage() {
        if (pageList == null || pageList.isEmpty() || pageIndex - 1 >= pageList.size() || pageIndex <= 0) {
            // do nothing.
        } else {
            String imgUrl = pageList.get(getPrevPageIndex()).imgurl;
            String referUrl = pageList.get(getPrevPageIndex()).referer;
            boolean isCompressedParts = "1".equals(pageList.get(getPrevPageIndex()).isCompressedFile);
            imageLoader.loadImage(imgUrl, ImageOptionsFactory.withReferer(displayOptions, referUrl), new SaveImageListener(this));
        }
    }

    /**
     * Stops the sensor listener and battery receiver started in onResume; unregistering a receiver
     * that is not registered throws, hence the try. showTip is written back so the tip flag
     * persists.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(orientationListener);
        com.umeng.a.f.a(this);
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            // ignore
        }

        // 设置已经提醒过，下次不再提醒
        if (showTip) {
            PrefsUtils.putBoolean(this, "isTip", "tip", true);
        }
        LogUtils.info(ComicLandscapeViewActivity.class.getSimpleName(), " onPause ");

    }

    /**
     * The close-dialog receiver is unregistered before super.onDestroy, and releaseResources runs
     * after it to detach the handler, the EventBus and the list data.
     */
    @Override
    public void onDestroy() {
        LogUtils.info(ComicLandscapeViewActivity.class.getSimpleName(), " onDestroy ");
        try {
            unregisterReceiver(closeDialogReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

        releaseResources();
    }

    /**
     * Created with the activity, scheduled by showBanner, and cancelled and nulled in onStop or
     * when ReadHandler ends the banner.
     */
    Timer adTimer = new Timer();// 广告
    TimerTask adTimerTask = new MessageTimerTask(this);// 广告轮询

    /**
     * Saves the banner state, stops the ad timer, and writes the reading position to MY_HISTORY
     * for this book and part. clickpid is the 0-based page from getPrevPageIndex, with -2
     * (pageIndex -1) mapped to 0. pageurl is that page's image address, or empty. The collection
     * read counters are written only when readPart is known.
     */
    @Override
    protected void onStop() {
        if (bannerBean != null) {
            saveBannerConfig(bannerBean);
        }

        // 取消timer
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }

        if (adTimerTask != null) {
            adTimerTask.cancel();
            adTimerTask = null;
        }

        if (batteryReceiver.isOrderedBroadcast()) {
            unregisterReceiver(batteryReceiver);
        }
        super.onStop();
        int startY = getPrevPageIndex();
        if (startY == -2) {
            startY = 0;
        }

        // The size check also covers the -1 returned for an empty list, which then stores an empty
        // pageurl.
        String pageUrl = pageList != null && pageList.size() > 0 && startY < pageList.size() ? pageList
                .get(startY).imgurl : "";

        ContentValues cv = new ContentValues();
        cv.put("clickpid", startY);
        cv.put("pageurl", pageUrl);
        cv.put("partversion", partVersion);
        cv.put("sourceparturl", sourcePartUrl);

        database.update(historyTable, cv, "mid=? and cid=?", new String[] { bookId, partId });

        if (!TextUtils.isEmpty(readPart)) {
            ContentValues values = new ContentValues();
            values.put("READPART", readPart);
            values.put("READCOUNT", readCount);
            database.update("MY_COLLECTION", values, "mid=?", new String[] { bookId });
        }

    }

    private BroadcastReceiver batteryReceiver;
    private int screenTimeout = 0;

    /**
     * The passed configuration's orientation is set to ORIENTATION_UNDEFINED before it reaches
     * super.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        newConfig.orientation = Configuration.ORIENTATION_UNDEFINED;
        super.onConfigurationChanged(newConfig);

    }

    private OrientationListener orientationListener;
    private SensorManager sensorManager;
    private Sensor sensor;

    public String getSdcardRoot() {

        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    private boolean volumeKeyEnabled;
    ReadHandler readHandler;
    private PhotoViewer photoViewer;

    private static final int BUFFER_SIZE = 4 * 1024;

    public ComicLandscapeViewActivity() {
    }

    /**
     * 读取输入流的全部字节
     *
     * @param input
     * @return
     * @throws Exception
     */
    public static byte[] readStreamBytes(InputStream input) throws Exception {
        // Copies the stream in 4 KB chunks until read returns -1, then closes both streams,
        // including the caller's input.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buff = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = input.read(buff)) != -1) {
            output.write(buff, 0, len);
        }
        output.close();
        input.close();
        return output.toByteArray();
    }

    public final int defaultPosition = 0;

    String partId;
    String bookName;
    public String bookLevel;
    String bookId;
    String partVersion = "", sourcePartUrl = "";
    public String mSourcePartUrl;

    /**
     * Payment kind of the current part; shareComic reads these to choose which part id to share.
     */
    String monthType;
    private String isLimited;
    String buyType;
    private String price;

    BigBookBean bigBook;
    /**
     * Id of the grouping book, used for the end page, collection checks, sync info and shares.
     */
    String bigBookExtraId;
    String updateChapterName;
    String partNum, coverUrlExtra, processType;

    /**
     * Shows the chapter grid under the book-name button. A null popupWindow builds a new popup
     * sized at 53.1% of the screen width by 60% of its height (1920x1080 gives 1019x648). It is
     * filled from AppConstants.partInfoList when online or from BOOK_INFO rows when offline. The
     * popup is kept in partPopup so applyPartSelection and releaseResources can dismiss it.
     * bookNameButton exists only after showBottomMenu has run once.
     */
    public void showPartPopup(View parentView, PopupWindow popupWindow, final int ybottom, final int cha,
            final int tag, final int titlebar) {
        if (popupWindow == null) {
            partChoiceAdapter = new PartChoiceAdapter(this);
            View pPopView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.popuppart, null);// 章节的view

            partBgLayout = (RelativeLayout) pPopView.findViewById(R.id.partbg);
            int height = (int) (screenHeight3 * 0.6);// 整体的高度
            int lenth = (int) (screenWidth3 * 0.531);// 整体的宽度
            ViewGroup.LayoutParams params = partBgLayout.getLayoutParams();
            params.width = lenth;
            params.height = height;
            pPopView.setLayoutParams(params);
            partGrid = (GridView) pPopView.findViewById(R.id.partchoice);// 章节
            partBgLayout.setBackgroundColor(Color.argb(205, 0, 0, 0));

            if (CommonUtils.isNetworkAvailable(this)) {
                partChoiceAdapter.setParts(AppConstants.partInfoList);
            } else {
                // When offline the list is rebuilt each time from BOOK_INFO rows, the parts
                // recorded for download.
                localPartList.clear();
                // 查找本地记录
                Cursor cursor = null;
                try {
                    String sql = "select * from BOOK_INFO where mid=?";
                    cursor = database.query(sql, new String[] { bookId });
                    while (cursor.moveToNext()) {
                        PartInfoBean partInfo = new PartInfoBean();
                        partInfo.setPart_id(cursor.getString(cursor
                                .getColumnIndex("CID")));
                        partInfo.setPartnumber(cursor.getString(cursor
                                .getColumnIndex("PARTNUM")));
                        partInfo
                                .setName(cursor.getString(cursor.getColumnIndex("CNAME")));
                        partInfo.setPartsize(cursor.getString(cursor
                                .getColumnIndex("CSIZE")));
                        localPartList.add(partInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                partChoiceAdapter.setParts(localPartList);
            }

            pPopView.setFocusable(true);
            pPopView.setFocusableInTouchMode(true);
            popupWindow = new PopupWindow(pPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            fixPopupWindowAnchor(popupWindow);
        }

        // When a popup is passed in, partGrid and partChoiceAdapter still refer to the last popup
        // built.
        partGrid.setAdapter(partChoiceAdapter);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shdow));
        popupWindow.setFocusable(true);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(false);
        popupWindow.isOutsideTouchable();
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        // 更新
        popupWindow.update();

        // 显示在书名按钮下方, x偏移5, y偏移2
        popupWindow.showAsDropDown(bookNameButton, 5, 2);
        partPopup = popupWindow;
    }

    CollectionDialog collectionDialog;

    /**
     * When volume paging is on, volume keys are also swallowed on release, so the system does not
     * change the volume after onKeyDown has paged.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (getBooleanPref("volume", true)) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (getBooleanPref("volume", true)) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Keys without a case are consumed as well, since result starts true and super.onKeyDown is
     * never called. Only volume keys with volume paging off return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU: {
            changLandscapePopState(readInfoLayout);
            break;
        }

        case KeyEvent.KEYCODE_VOLUME_UP: {
            boolean setsetting = getBooleanPref("volume", true);
            if (setsetting) {
                hideBottomMenu();

                if (getBooleanPref("showRightCorner", true)) {
                    systemInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    systemInfoLayout.setVisibility(View.GONE);
                }
                updateBannerVisibility();

                if (getCurrentPage() == 1) {
                    goToPrevPart();
                } else {
                    // Scrolls up by one screen height minus 15 px over 350 ms, leaving a strip of
                    // the previous view visible; at a height of 1080 it scrolls 1065 px.
                    landList.smoothScrollBy(-(screenHeight3 - 15), 350);

                }

            } else {
                // 系统的音量按键调节
                result = false;
            }
            break;
        }

        case KeyEvent.KEYCODE_VOLUME_DOWN: {
            boolean setsetting = getBooleanPref("volume", true);
            if (setsetting) {
                hideBottomMenu();

                if (getBooleanPref("showRightCorner", true)) {
                    systemInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    systemInfoLayout.setVisibility(View.GONE);
                }

                updateBannerVisibility();

                // On the last page, when the current page equals downloadState, the next part
                // opens instead of scrolling.
                if (getCurrentPage() != AppConstants.downloadState) {
                    landList.smoothScrollBy((screenHeight3 - 15), 350);
                } else {
                    goToNextPart();
                }
            } else {
                result = false;
            }
            break;
        }
        // Back saves the position as onStop does, stores sync info, clears image memory and the
        // shared part list, and resumes downloads on Wi-Fi. It then finishes if the book is
        // collected and otherwise asks about collecting it.
        case KeyEvent.KEYCODE_BACK: {
            int startY = getPrevPageIndex();
            if (startY == -2) {
                startY = 0;
            }
            // startY is -1 only for an empty list, which the isEmpty check covers.
            String pageUrl = pageList != null && !pageList.isEmpty() ? pageList.get(startY).imgurl : "";
            ContentValues cv = new ContentValues();
            cv.put("clickpid", startY);
            cv.put("pageurl", pageUrl);
            cv.put("partversion", partVersion);
            cv.put("sourceparturl", sourcePartUrl);
            database.update(historyTable, cv, "mid=? and cid=?", new String[] { bookId, partId });

            // pageIndex is stored here as the list position, not the 0-based page used for
            // clickpid.
            saveSyncInfo(partNum, bigBookExtraId, bookId, CommonUtils.getCurrentTimeText(), partId, "" + pageIndex);
            imageLoader.clearMemoryCache();

            if (!TextUtils.isEmpty(detailType)) {

            }

            // The shared part list is cleared on exit, so screens that use it must load it again.
            clearList(AppConstants.partInfoList);

            if (Constants.networkType.equals("wifi")) {
                // 恢复下载
                Intent intent = new Intent("com.belvitia.download.DownloadService");
                intent.setPackage(getPackageName());
                intent.putExtra("type", 5);
                startService(intent);
            }

            if (hasBigBookCollection(bigBookExtraId)) {// 已收藏直接退出
                finish();
            } else {
                exitReader();
            }
            break;
        }
        default:
            break;
        }
        return result;
    }

    /**
     * 退出阅读
     */
    final void exitReader() {

        // Local and compressed reading close directly. Online reading asks through
        // CollectionDialog whether to add the book, and the dialog's listeners decide what happens
        // next.
        if (TextUtils.equals(readMode, "localRead") || TextUtils.equals(readMode, "compresspages")) {// 本地的读
            finish();
        } else {
            com.umeng.a.f.b(this, "Reader_added", getResources()
                    .getString(R.string.comic_readbook_exit));
            collectionDialog = new CollectionDialog(this,
                    getString(R.string.discuss_login_collection_ok),
                    new ConfirmAddedListener(this), new CancelAddedListener(this));
            collectionDialog.show();
        }
    }

    /**
     * 判断当前书是否收藏
     */
    final boolean hasBigBookCollection(String bigbookid) {

        // True when any MY_COLLECTION row has this BIGMID; a query error counts as not collected.
        Cursor cursor = null;
        int size = 0;
        boolean isCollected = false;
        try {
            String sql = "select * from MY_COLLECTION where BIGMID = ?";
            cursor = database.query(sql, new String[] { bigbookid });
            size = cursor.getCount();
            if (size > 0) {
                isCollected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isCollected;
    }

    private List<PartInfoBean> localPartList = new ArrayList<PartInfoBean>();

    /**
     * Posts bigBookId to requestURL with requestSort as the request code; for BIGBOOK_SOURCE it
     * also sends app type "5", the channel and the app version. Nothing is sent for an empty id.
     */
    public void requestBookSource(String bigBookId, String requestURL, int requestSort) {
        if (CommonUtils.isNetworkAvailable(this)) {
            if (!CommonUtils.isEmpty(bigBookId)) {
                extraParams.clear();
                JSONObject jsonObject = new JSONObject();
                try {
                    if (requestSort == BIGBOOK_SOURCE) {
                        jsonObject.put("apptype", "5");
                        jsonObject.put("channel", ChannelUtils.getChannel(this));
                        jsonObject.put("appversion", AppUtils.getVersionName(this));
                    }

                    jsonObject.put("bigbookid", bigBookId);
                    requestEncryptedPost(requestURL, jsonObject.toString(), true, requestSort);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 隐藏底部菜单
     */
    public void hideBottomMenu() {
        // Acts only when the menu is visible. It also hides the corner info, which callers then
        // restore from the showRightCorner preference.
        if (bottomMenuView != null && bottomMenuView.getVisibility() == View.VISIBLE) {
            bottomMenuView.setVisibility(View.GONE);
            readInfoLayout.removeView(bottomMenuView);
            if (systemInfoLayout != null && systemInfoLayout.getVisibility() == View.VISIBLE) {
                systemInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Losing focus restores the screen timeout saved in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            CommonUtils.setScreenTimeout(this, screenTimeout);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Successful results from screens started here are passed on to whatever started this reader.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
    }

    /**
     * 保存阅读同步信息, 仅针对已收藏的书
     */
    void saveSyncInfo(String chapterName, String bigMid, String mid, String readTime, String cid,
            String pageIndexText) {
        // Only books in MY_COLLECTION under both bigMid and mid get sync data. The early return
        // inside try still closes the cursor through finally.
        if (!TextUtils.isEmpty(bigMid)) {
            Cursor collectionCursor = null;
            try {
                collectionCursor = database.query("select * from MY_COLLECTION where BIGMID = ?"
                        + " and MID = ?", new String[] { bigMid, mid });
                if (collectionCursor.getCount() <= 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (collectionCursor != null) {
                    collectionCursor.close();
                }
            }

            // There is one SYNC_INFO row per bigMid: it is updated when present and otherwise
            // inserted with TYPE 0. The first insert also calls ComicDownloader.downloadAllBooks
            // for that book.
            boolean hasSyncInfo = false;
            Cursor cursor = null;
            try {
                cursor = database.query("select * from SYNC_INFO where BIGMID = ?", new String[] { bigMid });
                hasSyncInfo = cursor.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            try {
                ContentValues values = new ContentValues();
                if (hasSyncInfo) {
                    values.put("BIGMID", bigMid);
                    values.put("LASTREADTIME", readTime);
                    values.put("CID", cid);
                    values.put("PAGEINDEX", pageIndexText);
                    values.put("MID", mid);
                    values.put("CNAME", chapterName);
                    database.update("SYNC_INFO", values, "BIGMID = ?", new String[] { bigMid });
                } else {
                    values.put("TYPE", 0);
                    values.put("BIGMID", bigMid);
                    values.put("LASTREADTIME", readTime);
                    values.put("CID", cid);
                    values.put("PAGEINDEX", pageIndexText);
                    values.put("MID", mid);
                    values.put("CNAME", chapterName);
                    database.insert("SYNC_INFO", values);
                    ComicDownloader.downloadAllBooks(this, bigMid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 付费购买章节
     */
    public void purchasePart(String buyBookId, String buyPartId, String sourcePrice) {
        // Sends a one-item order for the part with buytype 1 and request code 0, which
        // handlePurchaseResult handles. The price is rounded half-up to two decimals, so "3.455"
        // becomes 3.46 and an empty price 0.0. Empty ids become 0, and the user id is parsed as an
        // integer.
        if (CommonUtils.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
                JSONArray details = new JSONArray();
                JSONObject detail = new JSONObject();
                detail.put("bookid", !TextUtils.isEmpty(buyBookId) ? Integer.parseInt(buyBookId) : 0);
                detail.put("chapterid", !TextUtils.isEmpty(buyPartId) ? Integer.parseInt(buyPartId) : 0);
                detail.put("buytype", 1);
                detail.put("price", !TextUtils.isEmpty(sourcePrice)
                        ? new BigDecimal(sourcePrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0);
                details.put(detail);
                jsonObject.put("details", details);
                LogUtils.debug("zhjunliu", "buyPart=======单章购买====read=========object===" + jsonObject);
                requestEncryptedPost("http://pay.comics.example/Payment/PackageUserOrder", jsonObject.toString(),
                        true, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShort(this, getString(R.string.netWrong));
        }
    }

    /**
     * Acts on the purchase status. "1" posts part_pay_success, which this activity also receives
     * and uses to mark the part bought, then calls goToNextPart. "2" reports a low balance and
     * opens the VIP reader for currentPart. "0" and "3" show a failure toast with the status.
     */
    private void handlePurchaseResult(String result) {
        try {
            String code = JsonUtils.getField(result, "code");
            LogUtils.debug("zhjunliu", "json=====read========" + result);
            if ("200".equals(code)) {
                String info = JsonUtils.getField(result, "info");
                if (!TextUtils.isEmpty(info)) {
                    BuyPartResultBean bean = (BuyPartResultBean) JsonUtils.parseObject(info, BuyPartResultBean.class);
                    if (bean != null) {
                        String status = bean.status;
                        LogUtils.debug("zhjunliu", "status======read=======" + status);
                        switch (status) {
                        case "0":
                            ToastUtils.showShort(this, getString(R.string.pay_fail) + "status=" + status);
                            break;
                        case "1":
                            EventBus.getDefault().post("part_pay_success");
                            goToNextPart();
                            break;
                        case "2":
                            ToastUtils.showShort(this, getString(R.string.money_unenough));
                            openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList,
                                    bookName + " " + currentPart.getName(), null, currentPart.currentprice,
                                    userAccount.usingamount, userAccount.present, bookId,
                                    currentPart.getPart_id(), buyType, currentPart.sourceprice, false, null));
                            break;
                        case "3":
                            ToastUtils.showShort(this, getString(R.string.pay_fail) + "status=" + status);
                            break;
                        default:
                            break;
                        }
                    }
                }
            } else {
                ToastUtils.showShort(this, JsonUtils.getField(result, "code_msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the screen into thirds with 10 px dead margins, using raw screen coordinates. At
     * 1920x1080, a y of 350 or less scrolls back 720 px, or opens the previous part on page 1. For
     * y above 370, x from 650 to 1269 toggles the menu, and x below 630 or above 1290 scrolls
     * forward or opens the next part on the last page. A multi-touch event leaves x and y at 0, so
     * it counts as a top-band tap.
     */
    public void handleTapZone(MotionEvent event) {
        float x = 0;
        float y = 0;
        if (event.getPointerCount() == 1) {
            x = event.getRawX();
            y = event.getRawY();
        }
        if (y <= screenHeight3 / 3 - 10) {
            hideBottomMenu();
            if (getCurrentPage() == 1) {
                goToPrevPart();
            } else {
                landList.smoothScrollBy(-(screenHeight3 / 3 * 2), 350);
            }
        } else {

            // 点击区域
            if (y > screenHeight3 / 3 + 10 && x >= screenWidth3 / 3 + 10 && x < screenWidth3 / 3 * 2 - 10) {// 显示菜单
                scrollingByKey = false;
                changLandscapePopState(readInfoLayout);

            } else if (y > screenHeight3 / 3 + 10 && x < screenWidth3 / 3 - 10 || y > screenHeight3 / 3 + 10
                    && x > screenWidth3 / 3 * 2 + 10) {

                hideBottomMenu();

                if (getCurrentPage() != AppConstants.downloadState) {
                    landList.smoothScrollBy(screenHeight3 / 3 * 2, 350);
                } else {
                    goToNextPart();
                }
            }
        }

        // The counter shows pageIndex, a list position, against totalPages.
        pageProgressView.setText(pageIndex + "/" + totalPages);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Any scroll while the menu is open closes the menu and restores the corner info and the
     * counter.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (menuVisible) {
            menuVisible = !menuVisible;

            AppConstants.readHintEnabled = true;
            readInfoLayout.removeView(bottomMenuView);
            if (getBooleanPref("showRightCorner", true)) {
                systemInfoLayout.setVisibility(View.VISIBLE);
            } else {
                systemInfoLayout.setVisibility(View.GONE);
            }
            pageProgressView.setText(pageIndex + "/" + AppConstants.downloadState);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return true;
    }

    /**
     * Returning false lets the list and layout handle the touch themselves.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loading about:blank stops the animated web view, and the progress and text references are
     * dropped. Errors are ignored because this also runs from releaseResources during teardown.
     */
    final void hideLoadingView() {
        try {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
                loadingWebView.loadUrl("about:blank");
                loadingWebView.stopLoading();
                loadingProgress = null;
                loadingTextView = null;
            }
            showVipFreeView = false;
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Page total for the part; it usually equals pageList.size(), but a part's totalpage metadata
     * can override it.
     */
    public int totalPages = 0;

    /**
     * True from applyPartSelection until refreshPageList shows the new part.
     */
    public boolean changingPart = false;
    private boolean showTip = false;

    /**
     * Accepts part choices from ComicChapterListActivity: only entries keyed by that class's
     * simple name with type 1, whose value is the chosen part as JSON.
     */
    public void onEventMainThread(TopicEntry topicEntry) {
        if (ComicChapterListActivity.class.getSimpleName().equals(topicEntry.key) && 1 == topicEntry.type) {
            PartInfoBean bean = JsonUtils.parseObject(topicEntry.value, PartInfoBean.class);
            if (bean != null) {
                selectPart(bean);
            }
        }
    }

    /**
     * Picking the part already shown does nothing. Otherwise the same paid-part gate as
     * openPrevPart chooses between login, loading the account, the VIP reader and
     * applyPartSelection.
     */
    public void selectPart(PartInfoBean bean) {

        if (partId == bean.getPart_id() || partId.equals(bean.getPart_id())) {
            return;
        }

        selectedPart = bean;

        String partname = bean == null ? "" : bean.getName();

        if (!hasBookInfo(bookId, bean.getPart_id(), database) && !TextUtils.isEmpty(bean.currentprice)
                && !TextUtils.equals(isLimited, "1") && !TextUtils.equals(bean.islimited, "1")) {// 付费章节
            if (!NewUserChecker.isNewUser()) {// 老用户
                applyPartSelection(bean, partname);
                return;
            }
            if (userAccount == null) {// 账户信息为空,重新加载账户信息
                if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {// 跳转到登录
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                loginAction = 2;
                loadUserAccount(AppConstants.currentUser.uid);
                return;
            }
            if (TextUtils.equals(bean.monthtype, "1")) {// 会员读
                if ((TextUtils.isEmpty(bean.buy) || TextUtils.equals(bean.buy, "0"))
                        && (!ConfigHelper.isShowGame(this) || TextUtils.equals(bookLevel, "9"))) {// 未购买
                    openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList,
                            bookName + " " + bean.getName(), null, bean.currentprice,
                            userAccount.usingamount, userAccount.present, bookId,
                            bean.getPart_id(), buyType, bean.sourceprice, false, null));
                    return;
                }
            } else if (TextUtils.equals(userAccount.ismonthly, "0") && TextUtils.equals(bean.buy, "0")
                    && !ConfigHelper.isShowGame(this)) {// 单章购买
                openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList,
                        bookName + " " + bean.getName(), null, bean.currentprice,
                        userAccount.usingamount, userAccount.present, bookId,
                        bean.getPart_id(), buyType, bean.sourceprice, true, null));
                return;
            }
        }
        applyPartSelection(bean, partname);
    }

    /**
     * Unlike applyNextPart, this writes only to MY_HISTORY, using cnum "0" when the part number is
     * empty. pageIndex 0 makes the new part open on its first page, and the chapter popup is
     * dismissed.
     */
    private void applyPartSelection(final PartInfoBean bean, final String partNameSelect) {
        changingPart = true;
        setProgress(10);
        ContentValues values = new ContentValues();
        values.put("cid", Integer.parseInt(bean.getPart_id()));
        values.put("cname", partNameSelect);
        values.put("readtime", CommonUtils.formatDate(new Date()));
        values.put("cnum",
                TextUtils.isEmpty(bean.getPartnumber()) ? "0" : bean.getPartnumber());
        values.put("partversion", partVersion);
        values.put("sourceparturl", bean.getSourceparturl());
        database.update(historyTable, values, "mid=?", new String[] { bookId });// 阅读记录章节 MY_HISTORY
        partNumber = bean.getPartnumber();
        partName = partNameSelect;
        partNum = partNameSelect;
        menuVisible = !menuVisible;
        readInfoLayout.removeView(bottomMenuView);
        this.partNameView.setText(partName);

        if (getBooleanPref("showRightCorner", true)) {
            systemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            systemInfoLayout.setVisibility(View.GONE);
        }
        updateBannerVisibility();
        pageIndex = 0;
        AppConstants.readHintEnabled = true;

        loadPartPages(bookId, bean.getPart_id(), partVersion, sourcePartUrl, bean.getMsourceparturl(), bean.monthtype,
                bean.currentprice, "0");
        this.partNameView.setText(partName);
        if (partPopup != null) {
            partPopup.dismiss();
        }
    }

    /**
     * Teardown run after onDestroy. Pending handler messages are removed so no banner or
     * orientation message runs later, and EventBus is unregistered. The adapter is detached before
     * pageList is nulled, so the list never asks a null list for its size, and any open popups are
     * dismissed.
     */
    private void releaseResources() {

        if (readHandler != null) {
            readHandler.removeCallbacksAndMessages(null);
            readHandler = null;
        }
        EventBus.getDefault().unregister(this);
        hideLoadingView();

        landList.setAdapter(null);
        landList.removeAllViewsInLayout();
        pageAdapter = null;
        if (pageList != null) {
            pageList.clear();
            pageList = null;
        }

        if (partPopup != null) {
            partPopup.dismiss();
            partPopup = null;
        }

        if (secondaryPopup != null) {
            secondaryPopup.dismiss();
            secondaryPopup = null;
        }

    }

    /**
     * Part the user last moved to or picked; purchase events mark it as bought.
     */
    public PartInfoBean selectedPart;
    /**
     * Request code for the book-source list; its reply adds the book to the collection.
     */
    private static final int BIGBOOK_SOURCE = 105;
    public DatabaseHelper database;
}
