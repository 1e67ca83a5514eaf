/*
 * Shows one comic in portrait, either as a paged EndViewPager or as a vertical ReadPortListView
 * strip, chosen once in initViews. Pages arrive in four ways: server JSON, the local PAGE_INFO
 * cache, an image folder, or a zip/rar archive that is unpacked first. Every loader fills the
 * shared pageList, sets pageCount and pageIndex, then calls refreshPageView. Server replies all
 * come back through onStatUploaded, which picks a handler by request flag. Moving between parts
 * goes goNextPart/goPrevPart, then switchNextPart/switchPrevPart (which apply the paywall checks),
 * then loadPartPages. The back key and onStop save the position into MY_HISTORY.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.ReadPageAdapter;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.BuyPartResultBean;
import com.belvitia.bean.ComicReadBean;
import com.belvitia.bean.CompressFileBean;
import com.belvitia.bean.DanmuBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.SourceConfigBean;
import com.belvitia.bean.SourceReadBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.common.BaseApplication;
import com.belvitia.danmaku.DanmakuBackgroundDrawer;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.dialog.ActionDialog;
import com.belvitia.download.ComicDownloader;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.topic.TopicEntry;
import com.belvitia.tools.BrightnessHelper;
import com.belvitia.tools.Constants;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppInitHelper;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NewUserChecker;
import com.belvitia.utils.PartInfoUtils;
import com.belvitia.utils.DeviceUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.utils.ZipUtils;
import com.belvitia.view.CollectionDialog;
import com.belvitia.view.InputPasswordDialog;
import com.belvitia.view.MyDialog;
import com.belvitia.view.VipPartDialog;
import com.belvitia.view.VipPartPresentDialog;
import com.belvitia.viewpager.TouchImageView;
import com.belvitia.widget.EndViewPager;
import com.belvitia.widget.ReadPortListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnScrollListener drives page tracking in list mode through onScroll. PagerListener supplies
 * leftPager and rightPager, which EndViewPager calls when the user swipes past an end of the
 * pager. OnTouch delivers onSingleTapUp and onDoubleTap from the list view.
 */
public class ComicPortraitViewActivity extends BaseActivity implements AbsListView.OnScrollListener, EndViewPager.PagerListener, ReadPortListView.OnTouch {
	public ProgressBar progressBar;
	public String msourcePartUrl;
	public String bookId;
	public String partId;
	/**
	 * Obtained and opened in onCreate. It serves every table used here: PAGE_INFO, BOOK_INFO,
	 * MY_COLLECTION, MY_HISTORY and SYNC_INFO.
	 */
	public DatabaseHelper dbHelper;
	public PartAdapter partListAdapter;
	public PageAdapter pagerAdapter;
	public SourceConfigBean sourceConfig;
	private String isLimited;
	String buyType;
	public String bookLevel;
	private DisplayImageOptions shadowDisplayOptions;
	private DisplayImageOptions transparentDisplayOptions;
	private DisplayImageOptions defaultDisplayOptions;
	EndViewPager viewPager;
	private Intent launchIntent;
	String bookName;
	String partNum;
	String coverUrl;
	String partNumber;
	String processType;
	RelativeLayout readInfoLayout;// viewpager父布局，为了添加菜单
	TextView systemInfoView;// 系统时间/电量显示
	private BroadcastReceiver batteryReceiver;
	WindowManager.LayoutParams windowParams;
	int layoutWidth;
	int layoutHeight;
	private RelativeLayout landscapeLayout;
	private RelativeLayout lightLayout;
	private RelativeLayout headLayout;
	private ImageView saveImage;
	String monthType;
	private String price;
	ReadPortListView listView;
	private ReadPageAdapter listAdapter;// listview的adapter
	private MyDialog prestReadDialog;
	CollectionDialog collectionDialog;
	String bigBookId;
	String updateCname;
	private String readPart;
	private Bundle bookInfoBundle;
	String detail;
	private WebView waitingWebView;
	private TextView waitingActionText;
	RelativeLayout adLayout;
	BookShopBannerBean bannerBean;
	private boolean volumeKeyEnabled;
	public InputPasswordDialog passwordDialog;
	/**
	 * Looked up from R.id.sv_danmaku only in initDanmaku, and only while isDanmuShown is true. It
	 * is null before that and again after cleanUp or onBackPressed, so every caller checks it for
	 * null first.
	 */
	master.flame.danmaku.a.k danmakuView;
	private master.flame.danmaku.b.c.a_2 danmakuParser;
	private RelativeLayout danmuSendLayout;
	private RelativeLayout.LayoutParams danmuSendParams;// 根据菜单状态改变弹幕按钮的大小
	private TextView danmuCountView;
	View dimView;
	private RelativeLayout rootLayout;
	int pageSpacing;
	private String bigBookIdValue;
	private String bigBookBrief;
	private String bigBookCoverUrl;
	private String bigBookName;
	private String superscript;
	private String gradeScore;
	private String bigBookAuthor;
	private String communitySectionId;
	BigBookBean bigBook;
	private boolean isOpenDanmu;
	private ImageView circleView;
	TextView leftModelView;
	private SeekBar pageSeekBar;
	TextView pageProgressText;
	private TextView partNameText;
	private RelativeLayout partBackground;
	private ImageView backImage;
	private Button bookNameButton;
	private PopupWindow partPopup;
	private GridView partGrid;
	int brightness;
	UiHandler uiHandler;
	TextView progressText;
	private String bookPath;
	private View nightModeView;
	private WindowManager windowManager;
	private View footerView;
	private View headerView;
	/**
	 * Points at the same object as selectedPart after switchNextPart, switchPrevPart and
	 * selectPart. The part_pay_success event marks both as bought.
	 */
	public PartInfoBean currentPart;// 当前章对象
	/**
	 * The part used by the paywall checks and by the quality suffix in PageAdapter.loadPageImage.
	 * The read response looks it up again by partId when pendingVipRead is set.
	 */
	public PartInfoBean selectedPart;
	public VipPartDialog vipPartDialog;
	public UserAccountBean userAccount;
	public String firstPartId;
	public View waitingView;
	/**
	 * goNextPart sets this when the target part is not yet bought. The read response consumes it
	 * once to open the VIP reader instead of showing the pages.
	 */
	public boolean pendingVipRead = false;
	public ComicReadBean comicRead = null;
	public String readUri = null;
	public String readMode = null;
	/**
	 * Absolute image paths for localRead mode. They come either from the intent's "fileList" or
	 * from loadLocalDirectory, and switchReadMode passes them on again.
	 */
	public List<String> localFilePaths = null;
	public final int pageStart = 0;
	private String viewType = null;
	/**
	 * Set to 2 before the account request on the paywall paths and reset to 0 after the
	 * log_success event. handleAccountResponse switches on it.
	 */
	private int pendingAction = 0;
	private boolean showVipFreeView = false;
	public final int accountRequestCode = 1000;
	private final int danmuRequestCode = 1;
	private int readCount = 0;
	// 数据
	List<SourceReadBean> pageList = new ArrayList<SourceReadBean>();
	String partVersion = "";
	private String sizeType = "";
	/**
	 * Kept in step with the part being read so onStop and the back key can store it in MY_HISTORY
	 * next to clickpid.
	 */
	String sourcePartUrl = "";
	private int screenTimeout = 0;
	boolean autoBrightness = false;
	private List<PartInfoBean> localPartList = new ArrayList<PartInfoBean>();
	private final String statePositionKey = "STATE_POSITION";
	private long lastClickTime = 0L;
	/**
	 * Filled from the display in onCreate. handlePageTap refills them from DisplayMetrics if
	 * either is still zero, because every tap zone is a fraction of them.
	 */
	private int screenWidth4 = 0;
	private int screenHeight4 = 0;
	public List<String> urlList = new ArrayList<String>();
	private String historyTableName = "MY_HISTORY";
	/**
	 * Besides real indexes it holds two markers. -1 means open the part at its last page (set by
	 * switchPrevPart) and -2 means open at its first page (set by goNextPart). refreshPageView,
	 * onStop and the back key turn both markers into real indexes.
	 */
	public int pageIndex = 0;// 当前页面
	/**
	 * Inflated once by showReadMenu and then only added to or removed from readInfoLayout.
	 * updateAdVisibility treats null as menu not yet built.
	 */
	View menuView = null;
	/**
	 * Toggled by changPopState, by each part switch and by a tap while the menu is open. The
	 * danmaku button size follows it (large when open, small when closed).
	 */
	boolean menuOpen = false;
	/** Set when the seek bar moved the pager, so that page change keeps the menu open. */
	boolean pendingReload = false;
	boolean isBusy = false;
	String partTitle = "";
	public boolean isLoading = false;
	public boolean isLoaded = false;
	/**
	 * Set when a tap or volume key moves pageIndex itself, and cleared when a tap opens the menu.
	 */
	public boolean isPageTurning = false;
	public boolean isScrolling = false;
	public int pageCount = 0;
	/**
	 * Set while openSelectedPart loads a new part. onScroll then leaves pageIndex alone until
	 * refreshPageView clears the flag in list mode.
	 */
	public boolean isSwitchingPart = false;
	private boolean tipShown = false;
	private boolean fitXyMode = false;
	public int readScale = 1;
	/**
	 * Read from the "lhhabit" preference. In pager mode it reverses pageList and mirrors the tap
	 * zones and pager end callbacks.
	 */
	boolean leftHandMode = false;
	RelativeLayout systemInfoLayout = null;
	/**
	 * Index of the last visible list row, header included. onSingleTapUp compares it with
	 * pageList.size() to detect that the footer row is showing.
	 */
	int lastVisibleIndex = 0; // 最后一个可见位置
	/**
	 * True for the vertical strip, false for the ViewPager. It is fixed for the life of the
	 * activity; switchReadMode restarts the activity to change it.
	 */
	boolean isListMode = false;
	String sectionId = "";
	private String danmuFlag = "0";
	boolean isDanmuShown = true;
	private List<DanmuBean> danmuList = new ArrayList<DanmuBean>();
	private boolean showTurnPage = false;
	float downY = 0.0F;
	float upY = 0.0F;
	/** Battery level and scale, written by BatteryReceiver2. */
	int batteryLevel, batteryScale;
	/**
	 * Counts image quality changes so QualityListener shows its toast only from the third change
	 * on.
	 */
	int qualityChangeCount = 0;
	// 广告相关
	Timer refreshTimer = new Timer();
	/**
	 * Created with the activity and scheduled on refreshTimer every 60 seconds. It is cancelled
	 * and cleared together with the timer.
	 */
	TimerTask refreshTask = new HandlerTimerTask(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new PortraitPageChangeListener(this);
	private SeekBar.OnSeekBarChangeListener seekBarListener = new PageSeekBarListener(this);

	/**
	 * With no JSON it returns a PortraitDanmakuDrawerFactory. Otherwise it loads the text into a
	 * loader and hands the loader's data to a new parser. A load exception is only printed, so a
	 * parser is still returned for bad input.
	 */
	private master.flame.danmaku.b.c.a_2 createDanmakuParser(String json) {
		if (TextUtils.isEmpty(json)) {
			return new PortraitDanmakuDrawerFactory(this);
		}
		master.flame.danmaku.b.a.a.a_2 loader = master.flame.danmaku.b.a.a.c_2.a(master.flame.danmaku.b.a.a.c_2.b);
		try {
			loader.b(json);
		} catch (master.flame.danmaku.b.a.b_2 e) {
			e.printStackTrace();
		}
		master.flame.danmaku.b.c.a_2 parser = new master.flame.danmaku.b.c.a.a_2();
		parser.a(loader.c());
		return parser;
	}

	/**
	 * Concatenates the asset's lines with the line breaks dropped: lines "{" and "}" give "{}". It
	 * returns null when the asset cannot be opened or read, and createDanmakuParser treats that
	 * the same as empty.
	 */
	public String readAsset(String fileName) {
		String result = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.comic_view_port);
		EventBus.getDefault().register(this);
		sourceConfig = getSourceConfig();
		// One fifth of the screen height, for example 384 px on a 1920 px screen.
		pageSpacing = screenHeight / 5;
		readIntentExtras();
		// 判断是否为弹幕漫画
		boolean danmaku = false;
		// danmuFlag comes from the intent and defaults to "0". Every branch below leaves
		// isDanmuShown false, so danmaku stay hidden until the "00" event turns them on.
		if (!TextUtils.isEmpty(danmuFlag)) {
			danmaku = TextUtils.equals(danmuFlag, "1") ? true : false;
		}

		if (danmaku && getBooleanPref("isShowDanmu", true)) {
			isDanmuShown = false;
		} else {
			if (isOpenDanmu) {
				isDanmuShown = false;
			} else {
				isDanmuShown = false;
			}

		}
		try {
			// 初始化图片下载
			BaseApplication baseApplication = (BaseApplication) getApplication();
			// Points the image loader at the reading cache directory. finish points it back at
			// imageCacheDir. If setup throws, AppInitHelper.initFallback runs instead.
			baseApplication.initImageLoader(getApplicationContext(), baseApplication.readCacheDir);
		} catch (Exception e) {
			e.printStackTrace();
			AppInitHelper.initFallback(getApplicationContext());
		}
		if (savedInstanceState != null) {
			// A restored pager position replaces the one taken from the intent, since
			// onSaveInstanceState stores the pager's current item.
			pageIndex = savedInstanceState.getInt(statePositionKey);
		}
		// Parts with version "3" decode pages as RGB_565. Every other version uses ALPHA_8, which
		// keeps only the alpha channel. The shadow options are the ones used for pager pages,
		// sharing and saving.
		if (TextUtils.equals(partVersion, "3")) {
			transparentDisplayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent).cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			shadowDisplayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shdow).showImageOnFail(R.drawable.shdow).showImageForEmptyUri(R.drawable.shdow).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		} else {
			transparentDisplayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent).cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.ALPHA_8).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			shadowDisplayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shdow).showImageOnFail(R.drawable.shdow).showImageForEmptyUri(R.drawable.shdow).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ALPHA_8)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		}
		dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		dbHelper.open();
		screenWidth4 = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight4 = getWindowManager().getDefaultDisplay().getHeight();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		uiHandler = new UiHandler();
		// 缩放类型：是否拉伸
		fitXyMode = getBooleanPref("fitXY", false);
		String lhhabit = getStringPref("lhhabit", "");// 左右手习惯
		// Left-hand mode is chosen only by the exact value "left". Any other value, including the
		// empty default, keeps right-hand mode.
		if (lhhabit.equals("left") || "left" == lhhabit) {
			leftHandMode = true;
		}
		// Saves the system screen timeout before forcing 300000 ms (five minutes).
		// onWindowFocusChanged puts the saved value back when the window loses focus.
		screenTimeout = CommonUtils.getScreenTimeout(this);
		CommonUtils.setScreenTimeout(this, 300000);
		volumeKeyEnabled = getBooleanPref("volume", true);
		applyBrightness();
		initViews();
		setDanmakuVisible(isDanmuShown);
		if (TextUtils.equals(readMode, "compresspages")) {
			pageCount = pageList.size();
			pageProgressText.setText((pageIndex + 1) + "/" + pageCount);
			AppConstants.downloadState = pageCount;
			refreshPageView();
		} else if (TextUtils.equals(readMode, "localRead")) {
			for (String imgPath : localFilePaths) {
				SourceReadBean sourceRead = new SourceReadBean();
				sourceRead.imgurl = "file://" + imgPath;
				sourceRead.url = sourceRead.imgurl;
				pageList.add(sourceRead);
			}
			pageCount = pageList.size();
			pageProgressText.setText((pageIndex + 1) + "/" + pageCount);
			AppConstants.downloadState = pageCount;
			refreshPageView();
		} else if (!TextUtils.isEmpty(readUri)) {
			if (readUri.startsWith("file://")) {
				String lowercase = readUri.toLowerCase();
				readUri = readUri.substring("file://".length());
				// 压缩包
				if (lowercase.endsWith(".zip") || lowercase.endsWith(".rar")) {
					// Decodes percent escapes so the path matches the file system; "%20" in the
					// URI becomes a space.
					readUri = URLDecoder.decode(readUri);
					LogUtils.debug("ReaderLog", "actionPath===================" + readUri);
					File originFile = new File(readUri);
					String fileName = originFile.getName();
					if (!TextUtils.isEmpty(fileName)) {
						String originName = fileName.toLowerCase();
						// If this archive was unpacked before, its recorded folder is read
						// directly and decompression is skipped.
						CompressFileBean fileBean = ArchiveUtils.findCompressFile(originFile, this);
						if (fileBean != null && !TextUtils.isEmpty(fileBean.path)) {
							loadLocalDirectory(new File(fileBean.path));
						} else if (originName.endsWith(".zip")) {
							// Encrypted archives ask for a password first. Plain ones show a
							// loading dialog and unpack in the background; UiHandler then receives
							// what 4 on failure or what 5 with the folder on success.
							if (ZipUtils.isZipEncrypted(originFile)) {
								showCompressPasswordDialog(new UiHandler(), originFile, LocalReadActivity.COMPRESS_DIR, originName);
							} else {
								showLoadingDialog(getString(R.string.compressing_file));
								ArchiveUtils.startDecompress(new UiHandler(), originFile, LocalReadActivity.COMPRESS_DIR, originName, null);
							}
						} else if (originName.endsWith(".rar")) {
							if (ZipUtils.isRarEncrypted(originFile)) {
								// 显示密码对话框
								showCompressPasswordDialog(new UiHandler(), originFile, LocalReadActivity.COMPRESS_DIR, originName);
							} else {
								showLoadingDialog(getString(R.string.compressing_file));
								ArchiveUtils.startDecompress(new UiHandler(), originFile, LocalReadActivity.COMPRESS_DIR, originName, null);
							}
						}
					}
				} else {
					// 不是压缩包，读取所在目录
					int lastIndex = readUri.lastIndexOf("/");
					if (lastIndex != -1) {
						readUri = readUri.substring(0, lastIndex);
					}
					loadLocalDirectory(new File(readUri));
				}
			}
		} else {
			// 普通连载
			loadPartPages(bookId, partId, partVersion, sourcePartUrl, msourcePartUrl, monthType, price, "0");
			LogUtils.debug("ReaderLog", "monthtype===comicread===========" + monthType);
		}
		// The banner is considered 30 seconds after opening, and only when a bookId is known.
		scheduleBannerShow(bookId, 30000L);
		loadReadProgress();
		if (showTurnPage) {
			// 显示左右切换方式
			showTurnPageHint();
		}
		openMiGuReader(viewType, sourcePartUrl, bookName, partTitle);
	}

	public void showCompressPasswordDialog(Handler handler, File file, String dirPath, String originName) {
		// PortraitZipPasswordClickListener receives the handler, the archive and its lowercased
		// name, the same values the unencrypted path passes to ArchiveUtils.startDecompress.
		if (prestReadDialog == null) {
			passwordDialog = new InputPasswordDialog(this);
			passwordDialog.setCompressClickListener(new PortraitZipPasswordClickListener(this, handler, file, originName));
		}
		passwordDialog.show();
	}

	/**
	 * Appends the folder's image files to pageList in listFiles order and switches readMode to
	 * "localRead", so switchReadMode and exitReading treat the book as local. Non-image files are
	 * skipped by FileTypeUtils.isImageFile. A missing or unreadable folder leaves every field
	 * unchanged.
	 */
	public void loadLocalDirectory(File dirFile) {
		// 加入文件夹下的所有图片
		if (dirFile.exists()) {
			File[] files = dirFile.listFiles();
			if (files != null) {
				readMode = "localRead";
				if (localFilePaths == null) {
					localFilePaths = new ArrayList<String>();
				}
				if (pageList == null) {
					pageList = new ArrayList<SourceReadBean>();
				}
				for (int i = 0; i < files.length; i++) {
					if (!FileTypeUtils.isImageFile(files[i])) {
						continue;
					}
					SourceReadBean sourceRead = new SourceReadBean();
					sourceRead.imgurl = "file://" + files[i].getAbsolutePath();
					sourceRead.url = sourceRead.imgurl;
					pageList.add(sourceRead);
					localFilePaths.add(files[i].getAbsolutePath());
				}
				pageCount = pageList.size();
				pageProgressText.setText((pageIndex + 1) + "/" + pageCount);
				AppConstants.downloadState = pageCount;
				refreshPageView();
			}
		}
	}

	/**
	 * Runs at most once: it only acts while isDanmuShown is true and danmakuView is still null.
	 * setDanmakuVisible calls it whenever danmaku are switched on.
	 */
	private void initDanmaku() {
		if (isDanmuShown && danmakuView == null) {
			danmakuView = (master.flame.danmaku.a.k) findViewById(R.id.sv_danmaku);
			master.flame.danmaku.b.b.a.c_2.a.a(2, new float[] { 3.0F }).h(true).a(80).a(new DanmakuBackgroundDrawer());
			if (danmakuView != null) {
				// The parser is built from the bundled json.json asset. A missing asset gives
				// null, which createDanmakuParser answers with PortraitDanmakuDrawerFactory.
				danmakuParser = createDanmakuParser(readAsset("json.json"));
				danmakuView.setCallback(new PortraitDanmakuCallbackListener(this));
				danmakuView.a(danmakuParser);
				danmakuView.b(false);
				danmakuView.a(true);
			}
		}
	}

	/**
	 * Asks for the user's account with flag 1000, which onStatUploaded sends to
	 * handleAccountResponse. Without a network or uid only a toast is shown.
	 */
	public void loadAccountInfo(String uid) {
		if (CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(uid)) {
			extraParams.clear();
			JSONObject object = new JSONObject();
			try {
				object.put("userid", Integer.parseInt(uid));
				requestEncryptedPost("http://pay.comic.example/User/GetUserAccountInfo", object.toString(), true, 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Events are matched by exact string. "part_pay_success" is handled twice: it marks the parts
	 * bought here and, through the else branch below, reloads the account.
	 */
	public void onEventMainThread(String topic) {
		if ("vip_wait_cuccess".equals(topic)) {
			loadPartPages(bookId, partId, partVersion, sourcePartUrl, msourcePartUrl, monthType, price, "1");
			LogUtils.debug("ReaderLog", "vip\u7b49\u5f85\u6210\u529f==================");
		}
		if ("part_pay_success".equals(topic)) {
			// 按章购买，设置该章已购买标志位
			if (selectedPart != null) {
				selectedPart.buy = "1";
			}
			if (currentPart != null) {
				currentPart.buy = "1";
			}
		}
		// 登录完毕
		if ("log_success".equals(topic)) {
			loadAccountInfo(AppConstants.currentUser.uid);
			pendingAction = 0;
		}
		// Only "pay_success" and "part_pay_success" take the else branch. Any other topic is
		// checked for the danmaku switch codes "00" (on) and "11" (off).
		if (!"pay_success".equals(topic) && !"part_pay_success".equals(topic)) {
			if ("00".equals(topic)) {
				// 打开弹幕
				isDanmuShown = true;
				setDanmakuVisible(isDanmuShown);
				// Turning danmaku on fetches the comments for the page now showing, because
				// nothing was loaded while they were off.
				loadDanmakuPage(pageIndex);
				if (menuOpen) {
					setDanmuButtonStyle(1, R.drawable.dan_open1);
				} else {
					setDanmuButtonStyle(1, R.drawable.dan_open0);
				}
			} else if ("11".equals(topic)) {
				// 关闭弹幕
				isDanmuShown = false;
				setDanmakuVisible(isDanmuShown);
				if (menuOpen) {
					setDanmuButtonStyle(1, R.drawable.dan_close);
				} else {
					// With danmaku off and the menu closed the send button is hidden entirely.
					// With the menu open it stays, in its large closed style.
					danmuSendLayout.setVisibility(View.GONE);
				}
			}
		} else {
			if (selectedPart != null) {
				selectedPart.buy = "1";
			}
			loadAccountInfo(AppConstants.currentUser.uid);
		}
	}

	/**
	 * Showing creates the view through initDanmaku and shows the comment counter. Hiding keeps the
	 * view and only hides the counter.
	 */
	private void setDanmakuVisible(boolean isShown) {
		if (isShown) {
			initDanmaku();
			danmuCountView.setVisibility(View.VISIBLE);
		} else {
			danmuCountView.setVisibility(View.GONE);
			if (danmakuView != null) {
				danmakuView.d();
			}
		}

	}

	/**
	 * 加载当前页的弹幕
	 * 
	 * @param pageIndex
	 */
	public void loadDanmakuPage(int pageIndex) {
		danmuCountView.setText("0");
		if (danmakuView != null) {
			danmakuView.o();
		}
		if (isDanmuShown) {
			danmuList.clear();
			if (CommonUtils.isNetworkAvailable(this)) {
				extraParams.clear();
				JSONObject object = null;
				try {
					object = new JSONObject();
					// Page type is 1 only for part version "3": "3" gives 1, "2" gives 0, and
					// empty gives 0.
					int ptype = TextUtils.isEmpty(partVersion) ? 0 : Integer.parseInt(partVersion) == 3 ? 1 : 0;
					// Returns before the request when the index is past the loaded pages, for
					// example while a part is still loading.
					if (pageList == null || pageList.size() <= pageIndex) {
						return;
					}
					object.put("pageid", pageList.get(pageIndex).pageid);// 当前页的id
					object.put("pagetype", ptype);
					object.put("pageno", 1);
					object.put("pagesize", 200);
					String uid = AppConstants.currentUser.uid;
					object.put("userid", TextUtils.isEmpty(uid) ? "" : uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// At least three fields must have been written, so an exception early in the block
				// skips the request instead of sending a partial one.
				if (object != null && object.length() > 2) {
					postJson("http://api.comic.example/comic/pagediscusslist", object, false, 1);
				}
			}
		}
	}

	/**
	 * 接收新发送的弹幕
	 * 
	 * @param discuss
	 * */
	public void onEventMainThread(DanmuBean discuss) {

		if (discuss != null) {
			addDanmaku(true, discuss, true);
			// 更新弹幕数量显示
			if (danmuCountView != null) {
				String trim = danmuCountView.getText().toString().trim();
				if (!TextUtils.isEmpty(trim)) {
					int count = Integer.parseInt(trim) + 1;
					danmuCountView.setText("" + count);
				}
			}
		}
	}

	/** 向弹幕View中添加一条弹幕 */
	synchronized void addDanmaku(boolean islive, DanmuBean discuss, boolean isPagelevel) {
		master.flame.danmaku.b.b.c_2 danmaku = master.flame.danmaku.b.c.b_2.a(1);
		if (danmaku == null || danmakuView == null || discuss == null) {
			return;
		}
		danmaku.k = discuss.content;
		danmaku.u = 5;
		danmaku.v = 1;
		danmaku.C = islive;
		// Each comment is scheduled 1200 ms after the view's current time.
		danmaku.j = danmakuView.getCurrentTime() + 1200L;
		String colorStr = discuss.color;
		// An empty colour falls back to "#FFFFFF". Color.parseColor throws
		// IllegalArgumentException for any other unparseable string.
		int color = Color.parseColor(TextUtils.isEmpty(colorStr) ? "#FFFFFF" : colorStr);

		danmaku.s = 20.0F * (danmakuParser.d().e() - 0.6F);

		danmaku.n = color;// 弹幕字体的颜色
		// Page-level comments also get the colour in a second field of the item; live comments
		// from onEventMainThread pass true here.
		if (isPagelevel) {
			danmaku.t = color;
		}
		danmakuView.a(danmaku);
	}

	@Override
	public void finish() {
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.initImageLoader(getApplicationContext(), baseApplication.imageCacheDir);
		super.finish();
	}

	/** 读取广告状态，满足条件时延时加载广告 */
	private void scheduleBannerShow(String id, long delay) {
		if (!TextUtils.isEmpty(id)) {
			bannerBean = new BookShopBannerBean();
			String json = CommonUtils.readFileAsString(PrefsUtils.getPref(this, "DownloadPath", "path", "") + "/readadjson.txt");
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject bannerJson = new JSONObject(json);
					bannerBean.isFistStart = TextUtils.isEmpty(bannerJson.getString("isFistStart")) ? 0 : Integer.parseInt(bannerJson.getString("isFistStart"));
					bannerBean.showTime = TextUtils.isEmpty(bannerJson.getString("showTime")) ? 0 : Integer.parseInt(bannerJson.getString("showTime"));
					bannerBean.isDelete = TextUtils.isEmpty(bannerJson.getString("isDelete")) ? 0 : Integer.parseInt(bannerJson.getString("isDelete"));
					bannerBean.deleteTime = bannerJson.getString("deleteTime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Once deleteTime no longer passes CommonUtils.isValidDate, the dismissal and the
			// count are cleared, so the banner can show again.
			if (!TextUtils.isEmpty(bannerBean.deleteTime) && !CommonUtils.isValidDate(bannerBean.deleteTime)) {
				// 删除时间过期，重置数据
				bannerBean.deleteTime = null;
				bannerBean.isDelete = 0;
				bannerBean.showTime = 0;
			}
			// The limit of 30 here matches the one in UiHandler's case 1, which hides the banner
			// when the count reaches 30.
			if (bannerBean.isDelete != 1 && bannerBean.showTime < 30 && CommonUtils.isNetworkAvailable(this)) {
				new Handler().postDelayed(new LoadAdRunnable(this, id), delay);
			}
		}
	}

	/**
	 * With "isCheck" on (the default) the window follows the system brightness. Otherwise it uses
	 * the saved slider value or a fixed default. Any exception leaves the window brightness
	 * unchanged.
	 */
	private void applyBrightness() {
		try {
			autoBrightness = getBooleanPref("isCheck", true);
			windowParams = getWindow().getAttributes();
			if (autoBrightness) {
				brightness = BrightnessHelper.getInstance(this).getSystemBrightness();
				// A system brightness of 0 is replaced by a small fixed value so the window never
				// goes fully dark.
				if (brightness == 0) {
					windowParams.screenBrightness = 0.039215688F;
					getWindow().setAttributes(windowParams);
				} else {
					// System brightness runs 0 to 255, so 128 gives about 0.50 for the window.
					float value = brightness / 255.0F;
					windowParams.screenBrightness = value;
					getWindow().setAttributes(windowParams);
				}
			} else {
				String lightProgress = getStringPref("lightprogress", "");
				if (lightProgress != "" && !"".equals(lightProgress)) {
					int progress = Integer.parseInt(lightProgress);
					// The saved slider uses the same 0 to 255 scale. 0 is raised to 10 (about
					// 0.04), and 51 gives 0.2.
					float value = (progress == 0 ? 10 : progress) / 255.0F;
					windowParams.screenBrightness = value;
					getWindow().setAttributes(windowParams);
				} else {
					windowParams.screenBrightness = 0.11764706F;
					getWindow().setAttributes(windowParams);
				}
			}
			// The night overlay is added here, at start, when the preference is set; hideNightMode
			// removes it.
			if (getBooleanPref("isNightModel", false)) {
				showNightMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void readIntentExtras() {
		launchIntent = getIntent();
		// A VIEW intent's data string becomes readUri, which onCreate checks after the pre-filled
		// modes.
		if (TextUtils.equals(Intent.ACTION_VIEW, launchIntent.getAction())) {
			readUri = launchIntent.getDataString();
		}
		Bundle readInfo = launchIntent.getBundleExtra("readinfo");
		if (readInfo != null) {
			readMode = readInfo.getString("localRead");
			if (TextUtils.equals(readMode, "localRead")) {
				localFilePaths = readInfo.getStringArrayList("fileList");
				pageIndex = readInfo.getInt("localpageindex");
				bookName = readInfo.getString("partnum");
			} else if (TextUtils.equals(readMode, "compresspages")) {
				List<SourceReadBean> pages = (List<SourceReadBean>) readInfo.getSerializable("pageurls");
				bookName = readInfo.getString("partnum");
				if (pages != null && !pages.isEmpty()) {
					pageList.addAll(pages);
				}
				pageIndex = readInfo.getInt("localpageindex");
			} else {
				bookLevel = readInfo.getString("booklevel");
				viewType = readInfo.getString("viewtype");
				isLimited = readInfo.getString("islimited");
				buyType = readInfo.getString("buytype");
				monthType = readInfo.getString("monthtype");
				price = readInfo.getString("price");
				userAccount = (UserAccountBean) readInfo.getSerializable("userAccountBean");
				danmuFlag = readInfo.getString("showDanmu");
				// Any empty "showDanmu" value becomes "0".
				danmuFlag = TextUtils.isEmpty(readInfo.getString("showDanmu")) ? "0" : danmuFlag;
				bigBookId = readInfo.getString("bigbookid");
				updateCname = readInfo.getString("updatacname");
				msourcePartUrl = readInfo.getString("msourceparturl");
				partVersion = readInfo.getString("partversion");
				sizeType = readInfo.getString("sizetype");
				sourcePartUrl = readInfo.getString("sourceparturl");
				bookId = readInfo.getString("bookid");
				partId = readInfo.getString("partid");
				bookName = readInfo.getString("bookname");
				partNum = readInfo.getString("partnum");
				coverUrl = readInfo.getString("coverurl");
				partNumber = readInfo.getString("partnumber");
				processType = readInfo.getString("processtype");
				// Defaults to 0 when the key is missing. It can also be one of the -1/-2 markers
				// passed along by the caller.
				pageIndex = readInfo.getInt("pagerPosition", 0);
				firstPartId = launchIntent.getStringExtra("fristPartId");
				bigBook = (BigBookBean) readInfo.getParcelable("bigBookBean");
				partTitle = partNum;
				detail = readInfo.getString("detail");
				// The separate "bookinfo" bundle is read only when a detail string came with the
				// intent.
				if (!TextUtils.isEmpty(detail)) {
					bookInfoBundle = launchIntent.getBundleExtra("bookinfo");
				}
				showTurnPage = getIntent().getBooleanExtra("ifShowTurnPage", false);
				isOpenDanmu = getIntent().getBooleanExtra("isOpenDanMu", false);
				selectedPart = (PartInfoBean) launchIntent.getParcelableExtra("partinfobean");
				// Only the server-part layout asks for book details; the reply (flag 23) sets
				// sectionId and buyType.
				requestBookDetail();
			}
		}
	}

	/** 请求书籍详情 */
	public void requestBookDetail() {
		// Sends flag 23 for a non-blank bookId; handleBookDetailResponse reads the reply.
		if (CommonUtils.isNetworkAvailable(this)) {
			if (!CommonUtils.isBlank(bookId)) {
				extraParams.clear();
				JSONObject object = new JSONObject();
				try {
					object.put("bookid", bookId);
					requestEncryptedPost("http://api.comic.example/comic_v2/comicsdetail_v2", object.toString(), false, 23);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/** 条漫模式下初始化列表 */
	@SuppressLint("NewApi")
	private void initListView() {
		((ViewStub) readInfoLayout.findViewById(R.id.viewStub)).inflate();
		footerView = View.inflate(this, R.layout.read_tiaoman_headview, null);
		headerView = View.inflate(this, R.layout.read_tiaoman_headview, null);
		((TextView) headerView.findViewById(R.id.text)).setText(getString(R.string.read_lastpage));
		((TextView) footerView.findViewById(R.id.text)).setText(getString(R.string.read_nextpage));
		listView = (ReadPortListView) readInfoLayout.findViewById(R.id.listView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on the list draws in a software layer.
			listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		listView.addFooterView(footerView);
		listView.addHeaderView(headerView);
		// SwipeTouchListener handles raw touches. Taps reach onSingleTapUp through setOnTouch,
		// which refreshPageView registers.
		listView.setOnTouchListener(new SwipeTouchListener(this));
	}

	/**
	 * Binds the views shared by both modes, sets the danmaku button style, picks list or pager
	 * mode, and registers the battery receiver. It must run before any loader, because the loaders
	 * write to pageProgressText.
	 */
	public void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.comic_portrait_rootView);
		dimView = rootLayout.findViewById(R.id.view);
		danmuCountView = (TextView) rootLayout.findViewById(R.id.danMuCount);
		danmuSendLayout = (RelativeLayout) rootLayout.findViewById(R.id.danMuSend);
		danmuSendParams = (RelativeLayout.LayoutParams) danmuSendLayout.getLayoutParams();
		danmuSendLayout.setOnClickListener(new PostDanmuClickListener(this));
		readInfoLayout = (RelativeLayout) rootLayout.findViewById(R.id.readinfo);
		if (isDanmuShown) {
			if (menuOpen) {
				setDanmuButtonStyle(1, R.drawable.dan_open1);
			} else {
				setDanmuButtonStyle(0, R.drawable.dan_open0);
			}
			danmuSendLayout.setLayoutParams(danmuSendParams);
		} else if (menuOpen) {
			setDanmuButtonStyle(1, R.drawable.dan_close);
		} else {
			danmuSendLayout.setVisibility(View.GONE);
		}
		LogUtils.log("init ---->  isShowDanmu == " + isDanmuShown, "ifOpenMenu == " + menuOpen);
		initWaitingView();
		// 阅读模式：条漫列表或翻页
		String readModle = getStringPref("readmodle", (String) null);
		if (TextUtils.isEmpty(readModle)) {
			if (!TextUtils.isEmpty(sizeType) && sizeType.equals("4")) {
				isListMode = true;
			}
		} else if ("isList".equals(readModle)) {
			isListMode = true;
		} else if ("isViewPager".equals(readModle)) {
			isListMode = false;
		}
		if (!TextUtils.isEmpty(sizeType) && sizeType.equals("4")) {
			isListMode = true;
		}
		if (isListMode) {
			initListView();
		} else {
			viewPager = (EndViewPager) readInfoLayout.findViewById(R.id.viewPager);
			// Keeps three pages on each side of the current page alive, so nearby pages are
			// already drawn when turned to.
			viewPager.setOffscreenPageLimit(3);
			viewPager.setEndPager(this);
			viewPager.setOnPageChangeListener(pageChangeListener);
		}
		systemInfoLayout = (RelativeLayout) rootLayout.findViewById(R.id.systeminfo_layout);
		if (getBooleanPref("showRightCorner", true)) {
			systemInfoLayout.setVisibility(View.VISIBLE);
		} else {
			systemInfoLayout.setVisibility(View.GONE);
		}
		systemInfoView = (TextView) findViewById(R.id.systeminfo5);
		// Registered only while batteryReceiver is null; onPause unregisters it. BatteryReceiver2
		// writes batteryLevel and batteryScale.
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryReceiver2(this);
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		pageProgressText = (TextView) findViewById(R.id.textprogress);
		progressText = (TextView) findViewById(R.id.progress);
		partNameText = (TextView) findViewById(R.id.textpartname);
		partNameText.setText(partTitle);
	}

	/** 设置弹幕按钮大小(0小 1大)和背景 */
	private void setDanmuButtonStyle(int size, int backgroundRes) {
		danmuSendLayout.setVisibility(View.VISIBLE);
		if (size == 0) {
			danmuSendParams.width = DensityUtils.dpToPx(this, 26.0F);
			danmuSendParams.height = DensityUtils.dpToPx(this, 29.0F);
			danmuSendLayout.setLayoutParams(danmuSendParams);
			danmuCountView.setPadding(0, 0, 0, DensityUtils.dpToPx(this, 5.0F));
			// The count text is 7 sp small and 9 sp large.
			danmuCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.0F);
		} else {
			danmuSendParams.width = DensityUtils.dpToPx(this, 43.0F);
			danmuSendParams.height = DensityUtils.dpToPx(this, 47.0F);
			danmuSendLayout.setLayoutParams(danmuSendParams);
			danmuCountView.setPadding(0, 0, 0, DensityUtils.dpToPx(this, 10.0F));
			danmuCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
		}
		danmuSendLayout.setBackgroundResource(backgroundRes);
	}

	/**
	 * Prepares the waiting overlay shown for parts that must be waited for. hideVipDialog hides it
	 * and blanks its WebView.
	 */
	private void initWaitingView() {
		waitingView = readInfoLayout.findViewById(R.id.portrait_waitting_load);
		if (waitingView != null) {
			waitingWebView = (WebView) waitingView.findViewById(R.id.gif1);
			waitingWebView.setBackgroundColor(Color.TRANSPARENT);
			progressBar = (ProgressBar) waitingView.findViewById(R.id.progressb);
			progressBar.setMax(1000);
			setProgress(10);
			waitingActionText = (TextView) waitingView.findViewById(R.id.text_action);
			try {
				SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.load_read));
				// Colours characters 16 to 18 of the load_read string. setSpan throws if the text
				// is shorter than 19 characters, and the try around it absorbs that.
				builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feedback_red)), 16, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				waitingActionText.setText(builder);
				waitingActionText.setOnClickListener(new OpenBookDetailClickListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only pager mode saves a position, under the same key that onCreate reads back into
		// pageIndex.
		if (!isListMode) {
			outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
		try {
			// Starts the download service with type 12 while "read_not_download" is on (the
			// default), and with type 5 otherwise.
			if (getBooleanPref("read_not_download", true)) {
				Intent service = new Intent("com.belvitia.download.DownloadService");
				service.setPackage(getPackageName());
				service.putExtra("type", 12);
				startService(service);
			} else {
				Intent service = new Intent("com.belvitia.download.DownloadService");
				service.setPackage(getPackageName());
				service.putExtra("type", 5);
				startService(service);
			}
			// Moves the stored tip flag into tipShown. onPause writes it back, so the flag
			// survives while this screen is open.
			if (PrefsUtils.getFlag(this, "isTip", "tip", Boolean.valueOf(false))) {
				tipShown = true;
				PrefsUtils.putFlag(this, "isTip", "tip", Boolean.valueOf(false));
			}
			// Adds one "readtimes" experience point whenever the stored read date for the current
			// user does not pass CommonUtils.isValidDate.
			if (!CommonUtils.isValidDate(PrefsUtils.getPref(this, "read_date", AppConstants.currentUser.uid, ""))) {
				addExperience("readtimes", 1);
			}
			if (danmakuView != null && danmakuView.a() && danmakuView.b()) {
				danmakuView.i();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载某一章的页面：有本地缓存时读数据库，否则请求网络 */
	@SuppressLint("SetJavaScriptEnabled")
	public void loadPartPages(String book, String part, String version, String sourceUrl, String msourceUrl, String partMonthType, String partPrice, String readType) {
		bookPath = getBookPath(book, part);
		if (bookPath != null) {
			pageList.clear();
			File file = new File(bookPath);
			if ((!file.exists() || file.listFiles() == null || file.listFiles().length == 0) && CommonUtils.isNetworkAvailable(this)) {
				extraParams.clear();
				bookId = book;
				partId = part;
				JSONObject object = new JSONObject();
				try {
					object.put("bookid", book);
					object.put("partid", part);
					// Only new users reading a priced part send the purchase fields. This branch
					// checks partPrice, while the network-only branch below checks buyType.
					if (NewUserChecker.isNewUser() && !TextUtils.isEmpty(partPrice) && !TextUtils.isEmpty(partMonthType)) {
						object.put("systemid", 1);
						object.put("buytype", buyType);
						object.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? "" : AppConstants.currentUser.uid);
						object.put("readtype", readType);
						// The device identifier is the IMEI followed by the Wi-Fi MAC address.
						object.put("unicode", DeviceInfo.getImei(this) + DeviceInfo.getWifiMacAddress(this));
					}
					object.put("width", "" + DeviceUtils.getScreenWidth((Context) this));
					// Flag -1 matches no dedicated branch, so the reply goes through the read-info
					// branch of onStatUploaded.
					requestEncryptedPost("http://api.comic.example/comic_v2/comicsread", object.toString(), false, -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Pages come back in PID order. Each maps to a file inside bookPath named from its
			// URL.
			Cursor cursor = dbHelper.rawQuery("select PAGEURL,PID,ISCOMPRESSED from PAGE_INFO where MID = ? and CID = ? order by PID", new String[] { String.valueOf(book), String.valueOf(part) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String pageUrl = cursor.getString(cursor.getColumnIndex("PAGEURL"));
				String isCompressed = cursor.getString(cursor.getColumnIndex("ISCOMPRESSED"));
				SourceReadBean sourceRead = new SourceReadBean();
				sourceRead.url = pageUrl;
				sourceRead.imgurl = "file://" + bookPath + "/" + getFileNameFromUrl(pageUrl);
				sourceRead.isCompressedFile = isCompressed;
				pageList.add(sourceRead);
				cursor.moveToNext();
			}
			cursor.close();
			partId = part;
			pageCount = pageList.size();
			// The displayed counter is one-based, so index 0 of 24 pages shows "1/24".
			pageProgressText.setText((pageIndex + 1) + "/" + pageCount);
			AppConstants.downloadState = pageCount;
			refreshPageView();
		} else if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			bookId = book;
			partId = part;
			JSONObject object = new JSONObject();
			try {
				object.put("bookid", book);
				object.put("partid", part);
				if (NewUserChecker.isNewUser() && !TextUtils.isEmpty(buyType) && !TextUtils.isEmpty(partMonthType)) {
					object.put("buytype", buyType);
					object.put("systemid", 1);
					object.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? "" : AppConstants.currentUser.uid);
					object.put("readtype", readType);
					object.put("unicode", DeviceInfo.getImei(this) + DeviceInfo.getWifiMacAddress(this));
				}
				object.put("width", "" + DeviceUtils.getScreenWidth((Context) this));
				requestEncryptedPost("http://api.comic.example/comic_v2/comicsread", object.toString(), false, -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 加载广告布局
	 */
	private void handleAdResponse(String result) {
		try {
			String code = CommonUtils.getJsonField(result, "code");
			if ("200".equals(code)) {
				String info = CommonUtils.getJsonField(result, "info");
				String adlistjson = CommonUtils.getJsonField(info, "adlistjson");
				if (!TextUtils.isEmpty(adlistjson)) {
					Type type = new PortraitBannerTypeToken(this).getType();
					List<BookShopBannerBean> bannerList = new Gson().fromJson(adlistjson, type);
					if (bannerList != null && !bannerList.isEmpty()) {
						showBannerAd(bannerList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存横幅广告相关状态
	void saveBannerState(BookShopBannerBean bean) {
		// Writes the four banner counters under the download path so scheduleBannerShow can read
		// them at the next start.
		JSONObject bannerJson = new JSONObject();
		try {
			bannerJson.put("isFistStart", bannerBean.isFistStart);
			bannerJson.put("showTime", bannerBean.showTime);
			bannerJson.put("isDelete", bannerBean.isDelete);
			bannerJson.put("deleteTime", bannerBean.deleteTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonUtils.writeFile(PrefsUtils.getPref(this, "DownloadPath", "path", ""), "readadjson", bannerJson.toString());
	}

	private void showBannerAd(List<BookShopBannerBean> bannerList) {
		// 每分钟刷新一次广告状态
		refreshTimer.schedule(refreshTask, 60000L, 60000L);
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		ImageView adImage = (ImageView) findViewById(R.id.icon);
		TextView adContent = (TextView) findViewById(R.id.content);
		// The cancel button gets PortraitClearHistoryListener; a tap on the banner itself goes to
		// PortraitAdClickListener with the full list.
		Button clear = (Button) findViewById(R.id.cancle);
		adLayout.setVisibility(View.VISIBLE);
		imageLoader.displayImage(bannerList.get(0).imageurl, adImage, (DisplayImageOptions) null);
		adContent.setText(bannerList.get(0).title);
		clear.setOnClickListener(new PortraitClearHistoryListener(this));
		adLayout.setOnClickListener(new PortraitAdClickListener(this, bannerList));
		saveBannerState(bannerBean);
	}

	/***
	 * 解析书籍详情
	 */
	private void handleBookDetailResponse(String result) {
		try {
			String code = CommonUtils.getJsonField(result, "code");
			if ("200".equals(code)) {
				String info = CommonUtils.getJsonField(result, "info");
				String comicsdetail = CommonUtils.getJsonField(info, "comicsdetail");
				List<BigBookBean> dataList = new ArrayList<BigBookBean>();
				// Length over 2 rules out empty JSON such as "[]" or "{}". An empty parsed list
				// shows the server-error toast.
				if (comicsdetail != null && comicsdetail.length() > 2) {
					Type type = new PortraitBigBookListType(this).getType();
					dataList = new Gson().fromJson(comicsdetail, type);
					if (dataList != null && dataList.size() > 0) {
						sectionId = dataList.get(0).communitysectionid;
						buyType = dataList.get(0).buytype;
					} else {
						showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 解析弹幕数据并播放
	 */
	public void handleDanmakuResponse(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			String code = CommonUtils.getJsonField(result, "code");
			if ("200".equals(code)) {
				String info = CommonUtils.getJsonField(result, "info");
				// An info value of "[]" has length 2 and returns early, leaving the counter at the
				// "0" set by loadDanmakuPage.
				if (TextUtils.isEmpty(info) || info.length() <= 2)
					return;
				List<DanmuBean> danmuList = JsonUtils.parseList(info, new PortraitDanmuListType(this).getType());
				if (danmuList != null && !danmuList.isEmpty()) {
					int length = danmuList.size();
					danmuCountView.setText("" + length);
					if (danmakuView != null) {
						danmakuView.d();
					}
					new Thread(new PortraitDanmuPlayTask(this, length, danmuList)).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 解析账户信息
	 */
	public void handleAccountResponse(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			String code = JsonUtils.getString(result, "code");
			if ("200".equals(code)) {
				String info = JsonUtils.getString(result, "info");
				if (TextUtils.isEmpty(info)) {
					return;
				}
				userAccount = JsonUtils.parseObject(info, UserAccountBean.class);
				if (userAccount == null) {
					return;
				}
				System.out.println("result=======\u5e10\u53f7\u4fe1\u606f(\u9605\u8bfb\u9875)===========" + result);
				switch (pendingAction) {
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStatUploaded(String result, int flag) {
		super.onStatUploaded(result, flag);
		AppConstants.requestState = 0;
		if (flag == 0) {
			handleBuyResult(result);
		} else if (flag == 1000) {
			handleAccountResponse(result);
		} else if (flag == 13) {
			handleAdResponse(result);
		} else if (flag == 23) {
			handleBookDetailResponse(result);
		} else if (flag == 1) {
			// 刷新弹幕
			handleDanmakuResponse(result);
		} else if (flag != 106 || !"200".equals(CommonUtils.getJsonField(result, "code"))) {
			if (result == null) {
				showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
				return;
			}
			try {
				String code = CommonUtils.getJsonField(result, "code");
				if ("200".equals(code)) {
					// Flag 103 fills the book fields from the first book, then asks for its
					// sources with flag 105. The request is sent even when parsing found nothing,
					// so bigBookIdValue may still be null; requestBigBook skips a blank id.
					if (flag == 103) {
						String info = CommonUtils.getJsonField(result, "info");
						String comicsdetail = CommonUtils.getJsonField(info, "comicsdetail");
						List<BigBookBean> dataList = new ArrayList<BigBookBean>();
						if (comicsdetail != null && comicsdetail.length() > 2) {
							Type type = new PortraitBigBookArrayListType(this).getType();
							dataList = new Gson().fromJson(comicsdetail, type);
							if (dataList != null && dataList.size() > 0) {
								bookLevel = dataList.get(0).booklevel;
								bigBookIdValue = dataList.get(0).bigbook_id;
								bigBookBrief = dataList.get(0).bigbook_brief;
								bigBookCoverUrl = dataList.get(0).coverurl;
								bigBookName = dataList.get(0).bigbook_name;
								superscript = dataList.get(0).superscript;
								gradeScore = dataList.get(0).gradescore;
								bigBookAuthor = dataList.get(0).bigbook_author;
								communitySectionId = dataList.get(0).communitysectionid;
							} else {
								showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
							}
						}
						requestBigBook(bigBookIdValue, "http://api.comic.example/comic_v2/bigbooksource_v3", 105);
					} else if (flag == 105) {
						// 只保存第一条来源
						String result1 = CommonUtils.getJsonField(result, "info");
						String comicssource = CommonUtils.getJsonField(result1, "comicssource");
						if (!TextUtils.isEmpty(comicssource) && comicssource.length() > 2) {
							Type type = new PortraitSourceListType(this).getType();
							ArrayList<SourceBean> sourceBeans = new Gson().fromJson(comicssource, type);
							saveToCollection(sourceBeans);
						} else {
							showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
						}
					} else {
						// 阅读信息
						String json = CommonUtils.getJsonField(result, "info");
						if (!TextUtils.isEmpty(json)) {
							comicRead = JsonUtils.parseObject(json, ComicReadBean.class);
							if (comicRead != null && comicRead.pages != null && !comicRead.pages.isEmpty()) {
								// iscomplete "0" marks a part that is not fully available. It
								// turns on showVipFreeView and lets pendingVipRead redirect to the
								// VIP reader.
								if (TextUtils.equals(comicRead.iscomplete, "0")) {
									showVipFreeView = true;
								} else {
									showVipFreeView = false;
								}
								LogUtils.debug("ReaderLog", "showVipFreeView=====finish===========" + showVipFreeView);
								// pendingVipRead is set by goNextPart for a part not yet bought.
								// It is consumed once here, and the part is looked up again by
								// partId. If no entry matches, selectedPart keeps its earlier
								// value.
								if (pendingVipRead && TextUtils.equals(comicRead.iscomplete, "0") && ConfigHelper.isShowGame(this)) {
									pendingVipRead = false;
									if (AppConstants.partInfoList != null) {
										for (PartInfoBean partInfoBean : AppConstants.partInfoList) {
											if (TextUtils.equals(partInfoBean.getPart_id(), partId)) {
												selectedPart = partInfoBean;
												break;
											}
										}
									}
									// The last two arguments pass true and the reply's waitsecond.
									// selectedPart must not be null at this point, since its name,
									// price and id are read.
									VipPartReadBean vipReadBean = new VipPartReadBean(bookLevel, AppConstants.partInfoList, partNum + " " + selectedPart.getName(), null, selectedPart.currentprice, userAccount == null ? null : userAccount.usingamount, userAccount == null ? null : userAccount.present, bookId,
											selectedPart.getPart_id(), buyType, selectedPart.sourceprice, true, comicRead.waitsecond);
									openVipReader(vipReadBean);
									showVipFreeView = false;
								} else {
									// 赠送话数有值
									LogUtils.debug("ReaderLog", "givepartnum============" + comicRead.givepartnum);
									if (!TextUtils.isEmpty(comicRead.givepartnum) && ConfigHelper.isShowGame(this)) {
										VipPartPresentDialog partPresentDialog = new VipPartPresentDialog(this);
										partPresentDialog.setButton(getString(R.string.read_right_now_2));
										partPresentDialog.setPartNum(comicRead.givepartnum);
										partPresentDialog.setOnCheckClickListener(new PortraitPresentDialogClickListener(this, partPresentDialog));
										partPresentDialog.show();
									}
									// Replaces the page list with the server pages and stamps
									// every page with the reply's encryptiontype. loadPageImage
									// compares that value with "1" to decide whether to try the
									// decoded path.
									pageList.clear();
									pageList.addAll(comicRead.pages);
									if (this.pageList != null && !this.pageList.isEmpty()) {
										this.pageCount = this.pageList.size();
									}
									for (int i = 0; i < pageCount; i++) {
										pageList.get(i).isCompressedFile = comicRead.encryptiontype;
									}
									AppConstants.downloadState = pageList.size();
									if (pageList.size() > 0) {
										AppConstants.cacheKey = pageList.get(0).imgurl;
										int currentPageNumber = currentPageNumber();
										String totalPage = "";
										// The total page count comes from the global part list
										// when no part is selected. Otherwise it comes from
										// selectedPart, whose total is ignored when it is "0".
										if (selectedPart == null) {
											for (PartInfoBean partInfoBean : AppConstants.partInfoList) {
												if (TextUtils.equals(partInfoBean.getPart_id(), partId)) {
													totalPage = partInfoBean.getTotalpage();
													break;
												}
											}
										} else {
											if (!selectedPart.getTotalpage().equals("0")) {
												totalPage = selectedPart.getTotalpage();
											}
										}
										// A known total replaces the count shown. For example 12
										// pages loaded with totalpage "20" shows "n/20", and
										// pageCount becomes 20.
										if (!TextUtils.isEmpty(totalPage)) {
											AppConstants.downloadState = Integer.parseInt(totalPage);
											pageCount = AppConstants.downloadState;
										}
										// With the open-at-end marker -1 the counter shows the
										// total on both sides, for example "20/20".
										if (pageIndex == -1) {
											pageProgressText.setText(totalPage + "/" + AppConstants.downloadState);
										} else {
											pageProgressText.setText(currentPageNumber + "/" + AppConstants.downloadState);
										}
										refreshPageView();
									} else {
										Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								showMessage(getString(R.string.connect_error));
							}
						}

					}
				} else {
					showToast(CommonUtils.getJsonField(result, "code_msg"), Toast.LENGTH_SHORT);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Writes one MY_COLLECTION row from the first source and the book fields set by flag 103. It
	 * then subscribes push topics for the book id, shows a toast and posts "read_collection" on
	 * the EventBus. An empty or null list does nothing.
	 */
	private void saveToCollection(ArrayList<SourceBean> source) {
		if (source != null && source.size() > 0) {
			SourceBean bean = source.get(0);
			ContentValues contentValues = new ContentValues();
			// 将本条数据插入到MY_COLLECTION中去
			contentValues.put("communitysectionid", communitySectionId);
			contentValues.put("UPDATAPARTNAME", bean.updatemessage);
			contentValues.put("bigmid", bigBookIdValue);
			contentValues.put("bigmname", bigBookName);
			contentValues.put("lastselect", 0);
			contentValues.put("mid", bean.book_id);
			contentValues.put("mname", bigBookName);
			contentValues.put("superscript", superscript);
			contentValues.put("cid", "0");
			contentValues.put("cname", "0");
			contentValues.put("cnum", 0);
			contentValues.put("author", bigBookAuthor);
			contentValues.put("score", gradeScore);
			contentValues.put("logourl", bigBookCoverUrl);
			contentValues.put("processtype", "0");
			contentValues.put("readtime", CommonUtils.formatDate(new Date()));
			contentValues.put("LASTUPTIME", bean.updatedate);
			contentValues.put("upflag", 0);
			contentValues.put("cate", 1);
			contentValues.put("pageurl", "null");
			contentValues.put("lastupcid", bean.totalpart);
			contentValues.put("first", 1);
			dbHelper.insert("MY_COLLECTION", contentValues);
			MiPushClient.subscribe(this, bean.book_id, null);
			Toast.makeText(this, R.string.add_bookrack, Toast.LENGTH_SHORT).show();
			EventBus.getDefault().post("read_collection");
			LogUtils.debug("ReaderLog", "event=======post================");
		}
	}

	public void refreshPageView() {
		// Danmaku are requested here only when the part opens on its first page.
		if (pageIndex == 0) {
			// 加载弹幕
			loadDanmakuPage(pageIndex);
		}
		if (isListMode && listView != null) {
			// The first list load creates the adapter. Position 1 skips the header row, so index 0
			// and the -2 marker both land on the first page, and index k selects row k.
			if (listAdapter == null) {
				listAdapter = new ReadPageAdapter(this, pageList, imageLoader, transparentDisplayOptions, screenHeight, screenWidth4, listView);
				listView.setAdapter(listAdapter);
				if (pageIndex != -1) {
					if (pageIndex == 0 || pageIndex == -2) {
						if (pageList.size() > 1) {
							// 跳过头部视图
							listView.setSelection(1);
						}
					} else {
						if (pageList.size() > pageIndex) {
							listView.setSelection(pageIndex);
						}
					}
				} else {
					// The open-at-end marker selects row size, which is the last page because the
					// header sits at row 0: with 20 pages, row 20.
					pageIndex = pageList.size();
					pageProgressText.setText(pageIndex + "/" + pageCount);
					LogUtils.debug("ReaderLog", "pagerPosition====1=======" + pageIndex);
					listView.setSelection(pageIndex);
				}
				listView.setOnScrollListener(this);
				listView.setOnTouch(this);
			} else {
				listAdapter.setList(pageList);
				listAdapter.notifyDataSetChanged();
				if (pageIndex != -1) {
					if (pageIndex == 0 || pageIndex == -2) {
						// On later loads the -2 marker is turned into a real index 0 here, after
						// the adapter has been given the new list.
						pageIndex = 0;
						if (pageList.size() > 1) {
							listView.setSelection(1);
						}
					} else {
						if (pageList.size() > pageIndex) {
							listView.setSelection(pageIndex);
						}
					}
				} else {
					pageIndex = pageList.size();
					pageProgressText.setText(pageIndex + "/" + pageCount);
					LogUtils.debug("ReaderLog", "pagerPosition====2=======" + pageIndex);
					listView.setSelection(pageIndex);
				}
			}
			// Cleared once the list shows the new part, so onScroll starts tracking pageIndex
			// again.
			isSwitchingPart = false;
		} else {
			if (viewPager != null) {
				int position = 0;
				if (leftHandMode) {
					// In left-hand mode the list is reversed in place and the pager position is
					// mirrored. With 10 pages, index 0 sits at position 9, and the -1 marker
					// becomes index 9 at position 0.
					reversePagesLeft();
					if (pageIndex != -1) {
						if (pageIndex == -2) {
							pageIndex = 0;
						}
						position = pageList.size() - (pageIndex + 1);
					} else {
						pageIndex = pageList.size() - 1;
						position = 0;
					}
				} else {
					if (pageIndex != -1) {
						if (pageIndex == -2) {
							pageIndex = 0;
						}
						position = pageIndex;
					} else {
						pageIndex = pageList.size() - 1;
						position = pageList.size() - 1;
					}
				}
				viewPager.setVisibility(View.VISIBLE);
				// A new adapter is built for every load, so the pager always shows the current
				// pageList.
				pagerAdapter = new PageAdapter(pageList);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(position);
			}
		}
	}

	/**
	 * Reads READCOUNT and READPART for the book so onStop can write them back unchanged. Errors
	 * are printed and the cursor is always closed.
	 */
	private void loadReadProgress() {
		Cursor cursor = null;
		try {
			cursor = dbHelper.rawQuery("select * from MY_COLLECTION where MID = ?", new String[] { String.valueOf(bookId) });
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

	/** 跳转下一章 */
	final void goNextPart() {
		if (AppConstants.partInfoList != null && AppConstants.partInfoList.size() > 0) {
			if (TextUtils.isEmpty(partNumber)) {
				Toast.makeText(this, R.string.read_part_null, Toast.LENGTH_SHORT).show();
			} else if (!partNumber.equals(AppConstants.partInfoList.get(0).getPartnumber())) {// 当前不是最新一章
				// For an incomplete part, the part with the current number is looked up again and
				// reloaded at the current page, with pendingVipRead telling the reply whether to
				// open the VIP reader.
				if (comicRead != null && TextUtils.equals(comicRead.iscomplete, "0")) {
					// 根据当前话的状态设置是否等待打开vip对话框
					if (selectedPart == null || TextUtils.equals("1", selectedPart.buy)) {
						pendingVipRead = false;
					} else {
						pendingVipRead = true;
					}
					PartInfoBean currentPart = PartInfoUtils.binarySearchPartByNumber(AppConstants.partInfoList, partNumber);
					switchNextPart(currentPart, pageIndex);
				} else {
					// Index 1 asks findPartIndex for the newer neighbour, and -2 opens it at its
					// first page. No match leaves the reader where it is.
					int partIndex = findPartIndex(partNumber, 1);
					if (partIndex != -1) {
						switchNextPart(AppConstants.partInfoList.get(partIndex), -2);
					}
				}

			} else if (TextUtils.equals(readMode, "localRead")) {
				Toast.makeText(this, R.string.read_part_null, Toast.LENGTH_SHORT).show();
			} else if (comicRead != null && TextUtils.equals(comicRead.iscomplete, "0")) {
				if (selectedPart == null || TextUtils.equals("1", selectedPart.buy)) {
					pendingVipRead = false;
				} else {
					pendingVipRead = true;
				}
				PartInfoBean currentPart = PartInfoUtils.binarySearchPartByNumber(AppConstants.partInfoList, partNumber);
				switchNextPart(currentPart, pageIndex);
			} else {
				Intent intent = new Intent(ComicPortraitViewActivity.this, EndPageActivity.class);
				intent.putExtra("DATA", bigBookId);
				startActivity(intent);
				finish();
			}
		} else if (TextUtils.equals(readMode, "localRead")) {
			Toast.makeText(this, R.string.read_part_null, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(ComicPortraitViewActivity.this, EndPageActivity.class);
			intent.putExtra("DATA", bigBookId);
			startActivity(intent);
			finish();
		}
	}

	/** 阅读下一章，付费章节需先购买 */
	private void switchNextPart(PartInfoBean currentPart, int newPageCount) {
		// Checks the paywall, then records the part in MY_COLLECTION and MY_HISTORY, updates the
		// part fields, closes the menu and loads the pages. A part skips every check when it is
		// already cached (hasBookInfo), has no price, or is limited-free at book or part level.
		if (currentPart != null) {
			openMiGuReader(viewType, currentPart.sourceparturl, bookName, currentPart.getName());
			LogUtils.debug("ReaderLog", "partName=============" + currentPart.getName());
			selectedPart = currentPart;
			this.currentPart = selectedPart;
			if (hasBookInfo(bookId, currentPart.getPart_id(), dbHelper) || TextUtils.isEmpty(currentPart.currentprice) || TextUtils.equals(isLimited, "1") || TextUtils.equals(currentPart.islimited, "1")) {

			} else {

				boolean isAutoBuy = false;
				// Auto-buy is read only when the "zdgmxyz" config check passes. Otherwise the
				// saved auto-buy flag is forced back to false.
				if (ConfigHelper.isNotInShowGameList(this, "zdgmxyz")) {
					isAutoBuy = getBooleanPref("auto_buy_next_part", false);
				} else {
					PrefsUtils.putFlag(this, "com.belvitia", "auto_buy_next_part", Boolean.valueOf(false));
				}
				// Only new users go through the account checks. A missing account first asks for
				// login, or fetches the account and stops, so the user must trigger the move
				// again.
				if (NewUserChecker.isNewUser()) {
					// 进入阅读判断用户是否已登录
					if (userAccount == null) {
						if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
							startActivity(new Intent(ComicPortraitViewActivity.this, LoginActivity.class));
							return;
						}
						pendingAction = 2;
						loadAccountInfo(AppConstants.currentUser.uid);
						return;
					} else {
						// monthtype "1" parts need their own purchase. Other parts only need one
						// when the user is not a monthly member and the part is unbought. Both
						// either auto-buy or open the VIP reader, depending on config and
						// bookLevel.
						if (TextUtils.equals(currentPart.monthtype, "1")) {
							if (TextUtils.isEmpty(currentPart.buy) || TextUtils.equals(currentPart.buy, "0")) {
								if (isAutoBuy) {
									buyPart(bookId, currentPart.getPart_id(), currentPart.sourceprice);
									return;
								}
								if (!ConfigHelper.isShowGame(this) || TextUtils.equals(bookLevel, "9")) {
									String partNewName = partNum + " " + currentPart.getName();
									VipPartReadBean vipReadBean = new VipPartReadBean(bookLevel, AppConstants.partInfoList, partNewName, null, currentPart.currentprice, userAccount.usingamount, userAccount.present, bookId, currentPart.getPart_id(), buyType, currentPart.sourceprice, false, null);
									openVipReader(vipReadBean);
									return;
								}
							}
						} else {
							if (TextUtils.equals(userAccount.ismonthly, "0") && TextUtils.equals(currentPart.buy, "0")) {
								if (isAutoBuy) {
									buyPart(bookId, currentPart.getPart_id(), currentPart.sourceprice);
									return;
								}
								if (!ConfigHelper.isShowGame(this)) {
									String partNewName = partNum + " " + currentPart.getName();
									VipPartReadBean vipReadBean = new VipPartReadBean(bookLevel, AppConstants.partInfoList, partNewName, null, currentPart.currentprice, userAccount.usingamount, userAccount.present, bookId, currentPart.getPart_id(), buyType, currentPart.sourceprice, true,
											null);
									openVipReader(vipReadBean);
									return;
								}
							}
						}
					}
				}
			}
			// The same ContentValues go to both tables. MY_HISTORY also receives cid, cname,
			// readtime and cnum, plus the two fields added after the first update.
			ContentValues values = new ContentValues();
			values.put("cid", Integer.parseInt(currentPart.getPart_id()));
			values.put("cname", currentPart.getName());
			values.put("readtime", CommonUtils.formatDate(new Date()));
			values.put("cnum", currentPart.getPartnumber());
			dbHelper.update("MY_COLLECTION", values, "mid=?", new String[] { bookId });
			values.put("partversion", partVersion);
			values.put("sourceparturl", currentPart.getSourceparturl());
			dbHelper.update(historyTableName, values, "mid=?", new String[] { bookId });
			partNumber = currentPart.getPartnumber();
			this.partTitle = currentPart.getName();
			this.partNum = currentPart.getName();
			msourcePartUrl = currentPart.getMsourceparturl();
			sourcePartUrl = currentPart.getSourceparturl();
			// Flips the menu state and removes the menu view in case the switch started from the
			// open menu.
			menuOpen = !menuOpen;
			readInfoLayout.removeView(menuView);
			refreshDanmuButton();
			if (getBooleanPref("showRightCorner", true)) {
				systemInfoLayout.setVisibility(View.VISIBLE);
			} else {
				systemInfoLayout.setVisibility(View.GONE);
			}
			// 更新当前页面索引
			pageIndex = newPageCount;
			AppConstants.readHintEnabled = true;
			sourcePartUrl = currentPart.getSourceparturl();
			loadPartPages(bookId, currentPart.getPart_id(), partVersion, sourcePartUrl, currentPart.getMsourceparturl(), currentPart.monthtype, currentPart.currentprice, "0");
			partNameText.setText(partTitle);
		}
	}

	/** 阅读上一章 */
	final void goPrevPart() {
		if (AppConstants.partInfoList != null && AppConstants.partInfoList.size() > 0) {
			if (!TextUtils.isEmpty(partNumber)) {
				if (!partNumber.equals(AppConstants.partInfoList.get(AppConstants.partInfoList.size() - 1).getPartnumber())) {
					// Index 0 gives the older neighbour, and -1 opens it at its last page so
					// reading continues backwards.
					int partIndex = findPartIndex(partNumber, 0);
					if (partIndex != -1) {
						switchPrevPart(AppConstants.partInfoList.get(partIndex), -1);
					}
				} else {
					Toast.makeText(this, R.string.read_part_null_last, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, R.string.read_part_null_last, Toast.LENGTH_SHORT).show();
		}
	}

	/** 阅读上一章，付费章节需先购买 */
	private void switchPrevPart(PartInfoBean currentPart, int oldCount) {
		if (currentPart != null) {
			openMiGuReader(viewType, currentPart.sourceparturl, bookName, currentPart.getName());
			selectedPart = currentPart;
			this.currentPart = selectedPart;
			if (hasBookInfo(bookId, currentPart.getPart_id(), dbHelper) || TextUtils.isEmpty(currentPart.currentprice) || TextUtils.equals(isLimited, "1") || TextUtils.equals(currentPart.islimited, "1")) {
			} else {
				// 进入阅读判断用户是否已登录
				if (NewUserChecker.isNewUser()) {
					if (userAccount == null) {
						if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
							startActivity(new Intent(ComicPortraitViewActivity.this, LoginActivity.class));
							return;
						}
						pendingAction = 2;
						loadAccountInfo(AppConstants.currentUser.uid);
						return;
					} else {
						if (TextUtils.equals(currentPart.monthtype, "1")) {
							if (TextUtils.isEmpty(currentPart.buy) || TextUtils.equals(currentPart.buy, "0")) {
								if (!ConfigHelper.isShowGame(this) || TextUtils.equals(bookLevel, "9")) {
									String partNewName = partNum + " " + currentPart.getName();
									VipPartReadBean vipReadBean = new VipPartReadBean(bookLevel, AppConstants.partInfoList, partNewName, null, currentPart.currentprice, userAccount.usingamount, userAccount.present, bookId, currentPart.getPart_id(), buyType, currentPart.sourceprice, false, null);
									openVipReader(vipReadBean);
									return;
								}
							}
						} else {
							if (TextUtils.equals(userAccount.ismonthly, "0") && TextUtils.equals(currentPart.buy, "0")) {
								if (!ConfigHelper.isShowGame(this)) {
									String partNewName = partNum + " " + currentPart.getName();
									VipPartReadBean vipReadBean = new VipPartReadBean(bookLevel, AppConstants.partInfoList, partNewName, null, currentPart.currentprice, userAccount.usingamount, userAccount.present, bookId, currentPart.getPart_id(), buyType, currentPart.sourceprice, true,
											null);
									openVipReader(vipReadBean);
									return;
								}
							}
						}
					}
				}
			}
			ContentValues values = new ContentValues();
			values.put("cid", Integer.parseInt(currentPart.getPart_id()));
			values.put("cname", currentPart.getName());
			values.put("readtime", CommonUtils.formatDate(new Date()));
			values.put("cnum", Integer.parseInt(currentPart.getPartnumber()));
			dbHelper.update("MY_COLLECTION", values, "mid=?", new String[] { bookId });
			values.put("partversion", partVersion);
			values.put("sourceparturl", currentPart.getSourceparturl());
			dbHelper.update(historyTableName, values, "mid=?", new String[] { bookId });
			partNumber = currentPart.getPartnumber();
			this.partTitle = currentPart.getName();
			this.partNum = currentPart.getName();
			msourcePartUrl = currentPart.getMsourceparturl();
			sourcePartUrl = currentPart.getSourceparturl();
			menuOpen = !menuOpen;
			if (menuView != null) {
				readInfoLayout.removeView(menuView);
				if (getBooleanPref("showRightCorner", true)) {
					systemInfoLayout.setVisibility(View.VISIBLE);
				} else {
					systemInfoLayout.setVisibility(View.GONE);
				}
			}
			refreshDanmuButton();
			// 更新当前页面索引
			pageIndex = oldCount;
			AppConstants.readHintEnabled = true;
			sourcePartUrl = currentPart.getSourceparturl();
			loadPartPages(bookId, currentPart.getPart_id(), partVersion, sourcePartUrl, currentPart.getMsourceparturl(), currentPart.monthtype, currentPart.currentprice, "0");
			partNameText.setText(partTitle);
		}
	}

	/***
	 * 在按话数降序排列的章节列表中二分查找当前章，返回上一章(index为0)或下一章的位置
	 */
	private int findPartIndex(String partNumber, int index) {
		if (AppConstants.partInfoList.size() > 1) {
			int low = 0, high = AppConstants.partInfoList.size() - 1, middle;
			while (low <= high) {
				middle = (low + high) / 2;
				if (partNumber.equals(AppConstants.partInfoList.get(middle).getPartnumber())) {
					return index == 0 ? middle + 1 : middle - 1;
				}

				// Because the list is descending, a larger number lies towards the front, so the
				// search moves high down.
				if (Integer.parseInt(partNumber) > Integer.parseInt(AppConstants.partInfoList.get(middle).getPartnumber())) {
					high = middle - 1;
				} else {
					low = middle + 1;
				}
			}
		}

		return -1;
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
		if (tipShown) {
			PrefsUtils.putFlag(this, "isTip", "tip", Boolean.valueOf(true));
		}
		try {
			if (batteryReceiver != null) {
				this.unregisterReceiver(batteryReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cleanUp();
	}

	/**
	 * 清除资源
	 */
	private void cleanUp() {
		hideVipDialog();
		EventBus.getDefault().unregister(this);
		if (partPopup != null) {
			partPopup.dismiss();
			partPopup = null;
		}

		if (danmakuView != null) {
			danmakuView.j();
			danmakuView = null;
		}
		releaseViews();
	}

	/** 释放资源 */
	private void releaseViews() {
		try {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
			if (pagerAdapter != null) {
				pagerAdapter = null;
			}

			if (viewPager != null) {
				viewPager.setOnPageChangeListener(null);
				viewPager.setAdapter(null);
				viewPager.removeAllViewsInLayout();
				viewPager = null;
			}

			if (readInfoLayout != null) {
				readInfoLayout.removeAllViewsInLayout();
			}
			if (leftModelView != null) {
				leftModelView.setOnClickListener(null);
			}

			listView = null;
			if (pageList != null) {
				pageList.clear();
				pageList = null;
			}
			if (listAdapter != null) {
				listAdapter = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		if (bannerBean != null) {
			saveBannerState(bannerBean);
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		super.onStop();
		String url = "";
		// The -1/-2 markers are stored as page 0.
		if (pageIndex == -1 || pageIndex == -2) {
			pageIndex = 0;
		}
		if (pageList != null && !pageList.isEmpty()) {
			// An index past the list (for example the list footer row) stores a fixed placeholder
			// url instead of a page address.
			if (pageIndex >= pageList.size()) {
				url = "123";
			} else {
				if (pageIndex == -1 || pageIndex == -2) {
					pageIndex = 0;
				}
				url = pageList.get(pageIndex).imgurl;
			}
		}
		ContentValues values = new ContentValues();
		values.put("clickpid", pageIndex);
		values.put("pageurl", url);
		values.put("partversion", partVersion);
		values.put("sourceparturl", sourcePartUrl);
		dbHelper.update(historyTableName, values, "mid=? and cid=?", new String[] { bookId, partId });
		// Writes READPART and READCOUNT back only when loadReadProgress found a collection row.
		if (!TextUtils.isEmpty(readPart)) {
			ContentValues contentValues2 = new ContentValues();
			contentValues2.put("READPART", readPart);
			contentValues2.put("READCOUNT", readCount);
			dbHelper.update("MY_COLLECTION", contentValues2, "mid=?", new String[] { bookId });
		}
	}

	@Override
	public void onConfigurationChanged(Configuration nconfig) {
		super.onConfigurationChanged(nconfig);
	}

	/**
	 * 切换菜单的显示状态
	 */
	public void changPopState(View parent) {
		menuOpen = !menuOpen;
		if (menuOpen) {
			// 改写弹幕按钮状态
			if (isDanmuShown) {
				setDanmuButtonStyle(1, R.drawable.dan_open1);
			} else {
				setDanmuButtonStyle(1, R.drawable.dan_close);
			}
			showReadMenu(readInfoLayout);
		} else {
			// 改写弹幕按钮状态
			if (isDanmuShown) {
				setDanmuButtonStyle(0, R.drawable.dan_open0);
			} else {
				danmuSendLayout.setVisibility(View.GONE);
			}
			AppConstants.readHintEnabled = true;
			if (menuView != null) {
				menuView.setVisibility(View.GONE);
				if (getBooleanPref("showRightCorner", true)) {
					systemInfoLayout.setVisibility(View.VISIBLE);
				} else {
					systemInfoLayout.setVisibility(View.GONE);
				}
				readInfoLayout.removeView(menuView);
			}
			refreshDanmuButton();
		}
		updateAdVisibility();
	}

	/** 根据弹幕打开和menu状态改变 */
	final void refreshDanmuButton() {
		if (menuOpen) {
			if (isDanmuShown) {
				setDanmuButtonStyle(1, R.drawable.dan_open1);
			} else {
				setDanmuButtonStyle(1, R.drawable.dan_close);
			}
		} else {
			if (isDanmuShown) {
				setDanmuButtonStyle(0, R.drawable.dan_open0);
			} else {
				danmuSendLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The banner is hidden whenever the menu is missing or showing, so it appears only after the
	 * menu has been built and then hidden.
	 */
	public void updateAdVisibility() {
		if (adLayout != null) {
			if (menuView == null || menuView.getVisibility() == View.VISIBLE) {
				adLayout.setVisibility(View.GONE);
			} else {
				adLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/** 帮助浮层 */
	public void showHelpDialog() {
		ActionDialog dialog = new ActionDialog(this);
		dialog.setOnDismissListener(new PortraitDialogDismissListener(this));
		dialog.show();
	}

	/***
	 * 分享漫画
	 */
	public void shareComic() {
		com.umeng.a.f.b(this, "share", getString(R.string.read_portrait));
		com.umeng.a.f.b(this, "share_comic", getString(R.string.shareWay_manhua));
		long nowClickTime = System.currentTimeMillis();
		if ((nowClickTime - lastClickTime) < 1500) {
			return;
		} else {
			lastClickTime = nowClickTime;
		}
		String text = CommonUtils.readFileAsString(PrefsUtils.getPref(ComicPortraitViewActivity.this, "DownloadPath", "path", "") + "/change/comicShareCP.txt");
		String jsonShare = CommonUtils.getJsonField(text, "bookshare");
		String sharetitle = CommonUtils.getJsonField(jsonShare, "sharetitle");
		String shareUrl = CommonUtils.getJsonField(jsonShare, "shareurl");
		String sharecontent = bigBookBrief;
		String publicshare = CommonUtils.getJsonField(jsonShare, "publicsharecontent");
		String weiboContent = null;
		String weixinContent = null;
		String qqContent = null;
		if (!TextUtils.isEmpty(publicshare)) {
			weiboContent = CommonUtils.getJsonField(publicshare, "weibo");
			weixinContent = CommonUtils.getJsonField(publicshare, "weixin");
			qqContent = CommonUtils.getJsonField(publicshare, "qq");
		}
		String parameters = CommonUtils.getJsonField(jsonShare, "parameters");
		if (!TextUtils.isEmpty(parameters)) {
			List<String> parametersList = JsonUtils.parseList(parameters, new PortraitStringListType(this).getType());
			if (parametersList != null && parametersList.size() > 0) {
				StringBuffer sbf = new StringBuffer();
				// Builds the query from the requested parameters, each followed by "&", then drops
				// the last "&": "bigbookid=7&bookid=3&" becomes "bigbookid=7&bookid=3".
				if (parametersList.contains("bigbookid")) {
					sbf.append("bigbookid=").append(bigBookId).append("&");
				}
				if (parametersList.contains("bookid")) {
					sbf.append("bookid=").append(bookId).append("&");
				}
				if (parametersList.contains("partid")) {
					// When no first part id was passed in, the oldest part (the last entry) is
					// used, and the current part's month type and price are refreshed from the
					// list.
					if (TextUtils.isEmpty(firstPartId) && AppConstants.partInfoList != null && AppConstants.partInfoList.size() > 0) {
						firstPartId = AppConstants.partInfoList.get(AppConstants.partInfoList.size() - 1).getPart_id();
						PartInfoBean part = PartInfoUtils.findPartById(AppConstants.partInfoList, partId);
						if (part != null) {
							monthType = part.monthtype;
							price = part.currentprice;
						}
					}
					// A part with a month type or a price shares the first part's id, so the link
					// opens the free start of the book.
					boolean isMonthRead = TextUtils.isEmpty(monthType) && TextUtils.isEmpty(price) ? false : true;
					sbf.append("partid=").append(isMonthRead ? firstPartId : partId).append("&");
				}
				shareUrl = shareUrl + "?" + sbf.deleteCharAt(sbf.length() - 1).toString();
			} else {
				shareUrl = shareUrl + "?bigBookId=" + bigBookId;
			}
		} else {
			shareUrl = shareUrl + "?bigBookId=" + bigBookId;
		}
		String defaultTitle = String.format(getResources().getString(R.string.sharecomicsbookChart_title), bookName);
		// A configured title gets the book name inserted by needsRealtimeStat; otherwise a title
		// is formatted from the book name.
		sharetitle = !TextUtils.isEmpty(sharetitle) ? needsRealtimeStat(sharetitle, bookName) : defaultTitle;
		Intent intent = new Intent(ComicPortraitViewActivity.this, ShareDialogNewActivity.class);
		intent.putExtra("shareCallNick", "");
		intent.putExtra("shareIconUrl", coverUrl);
		intent.putExtra("shareTitle", sharetitle);
		intent.putExtra("shareContent", sharecontent);
		intent.putExtra("shareWxContent", weixinContent);
		intent.putExtra("shareQqContent", qqContent);
		intent.putExtra("shareWbContent", weiboContent);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("event", "share_comic");
		intent.putExtra("eventName", getString(R.string.shareWay_manhua));
		startActivity(intent);
	}

	/***
	 * content中的《》替换为《书名》，content为空时返回null
	 */
	public String needsRealtimeStat(String content, String bookName) {
		if (TextUtils.isEmpty(content)) {
			return null;
		} else {
			if (!TextUtils.isEmpty(bookName)) {
				content = content.replace("\u300a\u300b", "\u300a" + bookName + "\u300b");
			}
		}
		return content;
	}

	/** 分享图片 */
	final void sharePicture() {
		com.umeng.a.f.b(this, "share", getString(R.string.read_portrait));
		com.umeng.a.f.b(this, "share_comic", getString(R.string.shareWay_picture));
		long nowClickTime = System.currentTimeMillis();
		if ((nowClickTime - lastClickTime) < 1500) {
			return;
		} else {
			lastClickTime = nowClickTime;
		}
		String dir = Environment.getExternalStorageDirectory() + "/belvitia/";
		String fileName = "share.jpg";
		final String savePath = dir + fileName;
		if (pageList != null && !pageList.isEmpty()) {
			if (pageIndex == -1 || pageIndex == -2) {
				return;
			}
			if (pageIndex < pageList.size()) {
				// In left-hand pager mode the list is reversed, so index i is looked up at
				// size-(i+1): with 10 pages, index 2 reads entry 7.
				int sharedIndex = (leftHandMode && !isListMode) ? pageList.size() - (pageIndex + 1) : pageIndex;
				boolean isCompressedFile = "1".equals(pageList.get(sharedIndex).isCompressedFile);
				imageLoader.loadImage(pageList.get(sharedIndex).imgurl, ImageOptionsFactory.withReferer(shadowDisplayOptions, pageList.get(sharedIndex).referer), new PortraitShareImageLoadingListener(this, savePath));
			}
		}
	}

	/** 显示预读弹窗 */
	final void showPrestDialog() {
		// The dialog is created once and shown again on later calls; its confirm button runs
		// PrestReadListener.
		if (prestReadDialog == null) {
			prestReadDialog = new MyDialog(this, getString(R.string.prest_read), getString(R.string.prest_read_message), new PrestReadListener());
		}
		prestReadDialog.show();
	}

	/** 显示夜间阅读模式布局 */
	final void showNightMode() {
		// Adds a full-screen view on top of the activity. It is neither touchable nor focusable,
		// so taps still reach the pages underneath.
		try {
			if (nightModeView == null) {
				nightModeView = new View(this);
				nightModeView.setBackgroundColor(0xb2000000);
			}
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			windowManager.addView(nightModeView, windowParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 隐藏夜间模式 */
	final void hideNightMode() {
		try {
			// Removes the overlay only if both it and the window manager exist. Errors such as the
			// view not being attached are printed.
			if (nightModeView != null && windowManager != null) {
				windowManager.removeView(nightModeView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示竖屏Menu */
	private void showReadMenu(View parent) {
		// Builds the menu only on first use and wires every button listener then. Later calls just
		// refresh the title and the seek bar and add the same view back.
		readInfoLayout.removeView(menuView);
		if (menuView == null) {
			readInfoLayout.removeView(menuView);
			if (getBooleanPref("showRightCorner", true)) {
				systemInfoLayout.setVisibility(View.VISIBLE);
			} else {
				systemInfoLayout.setVisibility(View.GONE);
			}
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			menuView = mLayoutInflater.inflate(R.layout.readmenu_porbottom, null);
			headLayout = (RelativeLayout) menuView.findViewById(R.id.headlayout);
			headLayout.setBackgroundColor(Color.argb(205, 0, 0, 0));
			pageSeekBar = (SeekBar) menuView.findViewById(R.id.seekBar);
			((ImageView) menuView.findViewById(R.id.read_feedback)).setOnClickListener(new PortraitFeedbackClickListener(this));
			((TextView) menuView.findViewById(R.id.last_part)).setOnClickListener(new PortraitNavigateClickListener(this));
			((TextView) menuView.findViewById(R.id.next_part)).setOnClickListener(new PortraitToggleClickListener(this));
			// 预读
			((ImageView) menuView.findViewById(R.id.yudu)).setOnClickListener(new PortraitPrestReadClickListener(this));
			// 目录
			menuView.findViewById(R.id.indexlayout).setOnClickListener(new PortraitChapterListClickListener(this));
			// 下载布局
			((RelativeLayout) menuView.findViewById(R.id.downloadlayout)).setOnClickListener(new PortraitDownloadClickListener(this));
			// 横屏布局
			landscapeLayout = (RelativeLayout) menuView.findViewById(R.id.landscapelayout);
			landscapeLayout.setOnClickListener(new PortraitOrientationClickListener(this));
			// 分享
			((ImageView) menuView.findViewById(R.id.read_share)).setOnClickListener(new PortraitDetailRetryClickListener(this));
			// 设置
			((RelativeLayout) menuView.findViewById(R.id.settinglayout)).setOnClickListener(new ReadSettingClickListener(this));
			// 帮助
			((ImageView) menuView.findViewById(R.id.read_help)).setOnClickListener(new ComicViewLayerClickListener(this));
			// 光线调节
			lightLayout = (RelativeLayout) menuView.findViewById(R.id.lightlayout);
			lightLayout.setOnClickListener(new LightSettingClickListener(this));
			// 保存图片
			saveImage = (ImageView) menuView.findViewById(R.id.save);
			saveImage.setOnClickListener(new SaveImageClickListener3(this));
			circleView = (ImageView) menuView.findViewById(R.id.circle);
			circleView.setVisibility(View.GONE);
			circleView.setOnClickListener(new CommunityClickListener2(this));
			leftModelView = (TextView) menuView.findViewById(R.id.left_model);
			if (isListMode) {
				leftModelView.setVisibility(View.GONE);
			}
			if (leftHandMode) {
				leftModelView.setText(getString(R.string.right_hand_model));
			} else {
				leftModelView.setText(getString(R.string.left_hand_model));
			}
			leftModelView.setOnClickListener(new HandModeToggleClickListener(this));
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
			menuView.setAnimation(animation);
			// 回退按钮
			backImage = (ImageView) menuView.findViewById(R.id.back);
			backImage.setOnClickListener(new BackClickListener(this));
			bookNameButton = (Button) menuView.findViewById(R.id.bookname);
			bookNameButton.setText(partTitle);
			Animation headAnimation = AnimationUtils.loadAnimation(this, R.anim.head_in);
			menuView.setAnimation(headAnimation);
		}

		// 标题
		bookNameButton.setText(partTitle);
		// 拖动条
		pageProgressText.setText((pageIndex + 1) + "/" + AppConstants.downloadState);
		// The seek bar runs from 0 to the total page count, with progress at the one-based current
		// page: index 4 of 20 gives progress 5 of 20.
		pageSeekBar.setMax(AppConstants.downloadState);
		pageSeekBar.setProgress(pageIndex + 1);
		pageSeekBar.setOnSeekBarChangeListener(seekBarListener);
		// Read hints are off while the menu is showing; closing the menu turns them back on.
		AppConstants.readHintEnabled = false;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menuView.setLayoutParams(layoutParams);
		menuView.setVisibility(View.VISIBLE);
		systemInfoLayout.setVisibility(View.GONE);
		readInfoLayout.addView(menuView, layoutParams);
	}

	/** 切换阅读模式，保存后重新打开阅读页 */
	public void switchReadMode() {
		if (isListMode) {
			putStringPref("readmodle", "isViewPager");
		} else {
			putStringPref("readmodle", "isList");
		}
		if (TextUtils.equals(readMode, "compresspages")) {
			Intent intent = new Intent(ComicPortraitViewActivity.this, ComicPortraitViewActivity.class);
			Bundle readMode = new Bundle();
			readMode.putString("localRead", "compresspages");
			readMode.putSerializable("pageurls", (Serializable) pageList);
			readMode.putString("partnum", bookName);
			readMode.putInt("localpageindex", pageIndex);
			intent.putExtra("readinfo", readMode);
			intent.putExtra("isOpenDanMu", isDanmuShown);
			intent.putExtra("fristPartId", firstPartId);
			intent.putExtra("partinfobean", selectedPart);
			startActivity(intent);
			finish();
		} else if (TextUtils.equals(readMode, "localRead")) {
			Bundle readMode = new Bundle();
			readMode.putString("partnum", bookName);
			readMode.putString("localRead", "localRead");
			readMode.putInt("localpageindex", pageIndex);
			ArrayList<String> pathList = new ArrayList<String>();
			pathList.addAll(localFilePaths);
			readMode.putStringArrayList("fileList", pathList);
			Intent intent = new Intent();
			intent.putExtra("readinfo", readMode);
			intent.putExtra("fristPartId", firstPartId);
			intent.putExtra("isOpenDanMu", isDanmuShown);
			intent.setClass(this, ComicPortraitViewActivity.class);
			startActivity(intent);
			finish();
		} else {
			Bundle bookInfo = new Bundle();
			bookInfo.putSerializable("userAccountBean", userAccount);
			bookInfo.putString("booklevel", bookLevel);
			bookInfo.putString("buytype", buyType);
			bookInfo.putString("monthtype", monthType);
			bookInfo.putString("msourceparturl", msourcePartUrl);
			bookInfo.putString("partversion", partVersion);
			bookInfo.putString("bigbookid", bigBookId);
			bookInfo.putString("updatacname", updateCname);
			bookInfo.putString("sourceparturl", sourcePartUrl);
			bookInfo.putString("bookid", bookId);
			bookInfo.putString("partid", partId);
			bookInfo.putString("bookname", bookName);
			bookInfo.putString("partnum", partNum);
			bookInfo.putString("coverurl", coverUrl);
			bookInfo.putString("partnumber", partNumber);
			bookInfo.putString("processtype", processType);
			bookInfo.putInt("pagerPosition", pageIndex);
			LogUtils.debug("ReaderLog", "pagerposition===============" + pageIndex);
			// Clears the read hint flag so the restarted reader does not show it again.
			// "ifShowTurnPage" asks the new reader to show the tap hint instead.
			PrefsUtils.putFlag(this, "isTip", AppConstants.readHintKey, Boolean.valueOf(false));
			Intent intent = new Intent();
			intent.putExtra("fristPartId", firstPartId);
			intent.putExtra("readinfo", bookInfo);
			intent.putExtra("ifShowTurnPage", true);
			intent.putExtra("isOpenDanMu", isDanmuShown);
			intent.putExtra("partinfobean", selectedPart);
			intent.setClass(this, ComicPortraitViewActivity.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Saves the current page through SaveImageLoadingListener. It uses the same marker and range
	 * guards as sharePicture, but reads left-hand mode from the preference.
	 */
	public void saveCurrentPicture() {
		if (pageList != null && !pageList.isEmpty()) {
			if (pageIndex == -1 || pageIndex == -2) {
				return;
			}
			if (pageIndex < pageList.size()) {
				String imgurl = pageList.get(pageIndex).imgurl;
				String referer = pageList.get(pageIndex).referer;
				String lhhabit = getStringPref("lhhabit", "");// 左右手习惯
				if (lhhabit.equals("left") || "left" == lhhabit) {
					int total = pageList.size();
					imgurl = pageList.get(total - (pageIndex + 1)).imgurl;
					referer = pageList.get(total - (pageIndex + 1)).referer;
				}
				boolean isCompressedFile = "1".equals(pageList.get(pageIndex).isCompressedFile);
				imageLoader.loadImage(imgurl, ImageOptionsFactory.withReferer(shadowDisplayOptions, referer), new SaveImageLoadingListener(this));
			}
		}
	}

	public void showPartPopup(View view, PopupWindow partPopup, final int width, final int height, final int offsetX, final int offsetY) {
		// Builds the part picker only when no popup was passed in. Its panel is 53.1% of the
		// screen width and 60% of the height, for example 573 x 1152 px on 1080 x 1920.
		if (partPopup == null) {
			String selectsql = "select mid,cid,cname from MY_HISTORY where mid=?";
			Cursor cursor2 = dbHelper.rawQuery(selectsql, new String[] { String.valueOf(bookId) });
			partListAdapter = new PartAdapter(this);
			View readmenu2 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuppart_port, null);
			partBackground = (RelativeLayout) readmenu2.findViewById(R.id.partbg);
			int pHeight = (int) (screenHeight4 * 0.6);
			int pWidth = (int) (screenWidth4 * 0.531);
			ViewGroup.LayoutParams layoutParams = partBackground.getLayoutParams();
			layoutParams.width = pWidth;
			layoutParams.height = pHeight;
			readmenu2.setLayoutParams(layoutParams);
			partGrid = (GridView) readmenu2.findViewById(R.id.partchoice);
			partBackground.setBackgroundColor(Color.argb(205, 0, 0, 0));
			// Online, the picker lists every known part. Offline, it lists only the parts with
			// rows in BOOK_INFO.
			if (CommonUtils.isNetworkAvailable(this)) {
				partListAdapter.setPartList(AppConstants.partInfoList);
			} else {
				// 无网络时读取本地已缓存的章节
				localPartList.clear();
				String selectsql2 = "select * from BOOK_INFO where mid=?";
				Cursor curdata = dbHelper.rawQuery(selectsql2, new String[] { String.valueOf(bookId) });
				while (curdata.moveToNext()) {
					PartInfoBean partInfoBean = new PartInfoBean();
					partInfoBean.setPart_id(curdata.getString(curdata.getColumnIndex("CID")));
					partInfoBean.setPartnumber(curdata.getString(curdata.getColumnIndex("PARTNUM")));
					partInfoBean.setName(curdata.getString(curdata.getColumnIndex("CNAME")));
					partInfoBean.setPartsize(curdata.getString(curdata.getColumnIndex("CSIZE")));
					localPartList.add(partInfoBean);
				}
				curdata.close();
				partListAdapter.setPartList(localPartList);
			}
			if (cursor2 != null) {
				cursor2.close();
			}
			readmenu2.setFocusable(true);
			readmenu2.setFocusableInTouchMode(true);
			partPopup = new PopupWindow(readmenu2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(partPopup);
		}
		partGrid.setAdapter(partListAdapter);

		partPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shdow));
		partPopup.setFocusable(true);
		partPopup.setOutsideTouchable(false);
		partPopup.isOutsideTouchable();
		partPopup.setOnDismissListener(new PopupDismissListener2(this));
		partPopup.update();
		partPopup.showAsDropDown(bookNameButton, 5, 2);
		// The popup passed in or just built is kept in the field, so cleanUp and openSelectedPart
		// can dismiss it.
		this.partPopup = partPopup;
	}

	/** 选择章节阅读，付费章节需先购买 */
	public void selectPart(PartInfoBean part) {
		if (partId != part.getPart_id() && !partId.equals(part.getPart_id())) {
			currentPart = part;
			String partName;
			if (part == null) {
				partName = "";
			} else {
				partName = part.getName();
			}
			if (!hasBookInfo(bookId, part.getPart_id(), dbHelper) && !TextUtils.isEmpty(part.currentprice) && !TextUtils.equals(isLimited, "1") && !TextUtils.equals(part.islimited, "1")) {
				if (!NewUserChecker.isNewUser()) {
					openSelectedPart(part, partName);
					return;
				}
				if (userAccount == null) {
					if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
						startActivity(new Intent(this, LoginActivity.class));
						return;
					}
					pendingAction = 2;
					loadAccountInfo(AppConstants.currentUser.uid);
					return;
				}
				if (TextUtils.equals(part.monthtype, "1")) {
					if ((TextUtils.isEmpty(part.buy) || TextUtils.equals(part.buy, "0")) && (!ConfigHelper.isShowGame(this) || TextUtils.equals(bookLevel, "9"))) {
						openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList, bookName + " " + part.getName(), null, part.currentprice, userAccount.usingamount, userAccount.present, bookId, part.getPart_id(), buyType, part.sourceprice, false, null));
						return;
					}
				} else if (TextUtils.equals(userAccount.ismonthly, "0") && TextUtils.equals(part.buy, "0") && !ConfigHelper.isShowGame(this)) {
					openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList, bookName + " " + part.getName(), null, part.currentprice, userAccount.usingamount, userAccount.present, bookId, part.getPart_id(), buyType, part.sourceprice, true, null));
					return;
				}
			}
			openSelectedPart(part, partName);
		}
	}

	/**
	 * Records the part in MY_HISTORY only, closes the menu and the overlay, and loads the part
	 * from its first page. The picker popup is dismissed last.
	 */
	private void openSelectedPart(PartInfoBean part, String partName) {
		if (dimView != null && dimView.getVisibility() == View.VISIBLE) {
			dimView.setVisibility(View.GONE);
		}
		if (danmakuView != null && danmakuView.b()) {
			danmakuView.i();
		}
		// Stops onScroll from moving pageIndex while the new part replaces the list.
		isSwitchingPart = true;
		setProgress(10);
		ContentValues values = new ContentValues();
		values.put("cid", Integer.parseInt(part.getPart_id()));
		values.put("cname", partName);
		values.put("readtime", CommonUtils.formatDate(new Date()));
		values.put("cnum", part.getPartnumber());
		values.put("partversion", partVersion);
		values.put("sourceparturl", part.getSourceparturl());
		dbHelper.update(historyTableName, values, "mid=?", new String[] { bookId });
		partNumber = part.getPartnumber();
		this.partTitle = partName;
		partNum = partName;
		menuOpen = !menuOpen;
		readInfoLayout.removeView(menuView);
		partNameText.setText(this.partTitle);
		refreshDanmuButton();
		if (getBooleanPref("showRightCorner", true)) {
			systemInfoLayout.setVisibility(View.VISIBLE);
		} else {
			systemInfoLayout.setVisibility(View.GONE);
		}
		updateAdVisibility();
		pageIndex = 0;
		AppConstants.readHintEnabled = true;
		sourcePartUrl = part.getSourceparturl();
		loadPartPages(bookId, part.getPart_id(), partVersion, sourcePartUrl, part.getMsourceparturl(), part.monthtype, part.currentprice, "0");
		if (partPopup != null) {
			partPopup.dismiss();
		}
	}

	/** 菜单打开时暂停弹幕并显示阴影，关闭时恢复 */
	public void setDanmakuPlaying(boolean menuShown) {
		if (!menuShown) {
			if (danmakuView != null && danmakuView.b()) {
				danmakuView.i();
				if (isDanmuShown) {
					setDanmuButtonStyle(0, R.drawable.dan_open0);
				} else {
					danmuSendLayout.setVisibility(View.GONE);
				}
			}
			if (dimView != null) {
				dimView.setVisibility(View.GONE);
			}
		} else {
			if (danmakuView != null && !danmakuView.b()) {
				if (isDanmuShown) {
					setDanmuButtonStyle(1, R.drawable.dan_open1);
				} else {
					setDanmuButtonStyle(1, R.drawable.dan_close);
				}
				danmakuView.h();
			}
			if (dimView != null) {
				dimView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 翻页模式下的点击：左右区域翻页，中间区域切换菜单 */
	public boolean handlePageTap(MotionEvent event) {
		float y = 0.0F;
		boolean handled = false;
		if (pageList != null) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			if (screenWidth4 == 0 || screenHeight4 == 0) {
				screenWidth4 = displayMetrics.widthPixels;
				screenHeight4 = displayMetrics.heightPixels;
			}
			if (menuOpen) {
				menuOpen = !menuOpen;
				AppConstants.readHintEnabled = true;
				readInfoLayout.removeView(menuView);
				refreshDanmuButton();
				if (getBooleanPref("showRightCorner", true)) {
					systemInfoLayout.setVisibility(View.VISIBLE);
				} else {
					systemInfoLayout.setVisibility(View.GONE);
				}
				setDanmakuPlaying(false);
				updateAdVisibility();
			} else {
				float x;
				// A multi-touch tap uses x 0 and y 0, which falls in the left zone.
				if (event.getPointerCount() == 1) {
					x = event.getX();
					y = event.getY();
				} else {
					x = 0.0F;
				}
				if (leftHandMode) {
					// Taps turn pages only while the requested orientation is 1 (portrait) or the
					// saved "orientation" preference is "portrait".
					if (getRequestedOrientation() == 1 || getStringPref("orientation", "") == "portrait" || "portrait".equals(getStringPref("orientation", ""))) {
						if (!(x < screenWidth4 / 3 - 15) && (!(x < screenWidth4 / 3 * 2 - 15) || !(y < screenHeight4 / 10 * 3 - 15))) {
							if (x > screenWidth4 / 3 + 15 && x < screenWidth4 / 3 * 2 - 15 && y > screenHeight4 / 10 * 3 + 15 && y < screenHeight4 / 10 * 7 - 15) {
								isPageTurning = false;
								if (menuOpen) {
									setDanmakuPlaying(false);
									LogUtils.debug("ReaderLog", "closeMenu=====onSingleTapUpView============");
								} else {
									LogUtils.debug("ReaderLog", "openMenu======onSingleTapUpView===========");
									setDanmakuPlaying(true);
								}
								changPopState(readInfoLayout);
							} else if (x > screenWidth4 / 3 * 2 + 15 || x > screenWidth4 / 3 + 15 && y > screenHeight4 / 10 * 7 + 15) {
								// Left-hand mode mirrors the zones: the right side goes back, and
								// the pager position is size-(pageIndex+1), because the list is
								// reversed.
								if (pageIndex > 0) {
									isPageTurning = true;
									pageIndex--;
									if (viewPager != null) {
										viewPager.setCurrentItem(pageList.size() - (pageIndex + 1), true);
									}
								} else {
									goPrevPart();
								}
							}
						} else if (pageIndex < pageList.size() - 1) {
							isPageTurning = true;
							pageIndex++;
							if (viewPager != null) {
								viewPager.setCurrentItem(pageList.size() - (pageIndex + 1), true);
							}
						} else {
							goNextPart();
						}
					}
				} else if (getRequestedOrientation() == 1 || getStringPref("orientation", "") == "portrait" || "portrait".equals(getStringPref("orientation", ""))) {
					if (!(x < screenWidth4 / 3 - 15) && (!(x < screenWidth4 / 3 * 2 - 15) || !(y < screenHeight4 / 10 * 3 - 15))) {
						if (x > screenWidth4 / 3 + 15 && x < screenWidth4 / 3 * 2 - 15 && y > screenHeight4 / 10 * 3 + 15 && y < screenHeight4 / 10 * 7 - 15) {
							isPageTurning = false;
							if (menuOpen) {
								setDanmakuPlaying(false);
							} else {
								setDanmakuPlaying(true);
							}
							changPopState(readInfoLayout);
						} else if (x > screenWidth4 / 3 * 2 + 15 || x > screenWidth4 / 3 + 15 && y > screenHeight4 / 10 * 7 + 15) {
							// At the last page a forward tap moves to the next part, and at the
							// first page a backward tap moves to the previous one.
							if (pageIndex < pageList.size() - 1) {
								isPageTurning = true;
								pageIndex++;
								if (viewPager != null) {
									viewPager.setCurrentItem(pageIndex, true);
								}
							} else {
								goNextPart();
							}
						}
					} else if (pageIndex > 0) {
						isPageTurning = true;
						pageIndex--;
						if (viewPager != null) {
							viewPager.setCurrentItem(pageIndex, true);
						}
					} else {
						goPrevPart();
					}
				}
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Both helpers reverse pageList in place, so calling either twice restores the original order.
	 */
	public void reversePagesLeft() {
		Collections.reverse(pageList);
	}

	public void reversePagesRight() {
		Collections.reverse(pageList);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (danmakuView != null) {
			danmakuView.j();
			danmakuView = null;
		}
	}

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

	/** 返回键保存阅读进度后退出，音量键翻页，菜单键切换菜单 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pageIndex == -1 || pageIndex == -2) {
				pageIndex = 0;
			}
			String url = "00";
			// The stored url stays "00" when the index does not name a loaded page.
			if (pageList != null && !pageList.isEmpty() && pageIndex < pageList.size() && pageIndex >= 0) {
				url = pageList.get(pageIndex).imgurl;
			}
			ContentValues values = new ContentValues();
			values.put("clickpid", pageIndex);
			values.put("pageurl", url);
			values.put("partversion", partVersion);
			values.put("sourceparturl", sourcePartUrl);
			dbHelper.update(historyTableName, values, "mid=? and cid=?", new String[] { bookId, partId });
			saveReadRecord(partNum, bigBookId, bookId, CommonUtils.getNowTime(), partId, "" + pageIndex);
			imageLoader.clearMemoryCache();
			if (!TextUtils.isEmpty(detail)) {
			}
			clearList(AppConstants.partInfoList);
			if (Constants.networkType.equals("wifi")) {
				try {
					Intent service = new Intent("com.belvitia.download.DownloadService");
					service.setPackage(getPackageName());
					service.putExtra("type", 5);
					startService(service);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A book already collected just closes. Otherwise exitReading offers to collect it
			// first, or closes directly for local books.
			if (hasCollection(bigBookId)) {
				finish();
			} else {
				exitReading();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// 增大音量，往前翻页
			if (getBooleanPref("volume", true)) {
				updateAdVisibility();
				if (pageIndex > 0) {
					if (isListMode) {
						if (listView != null) {
							// List mode scrolls by two thirds of the screen height over 350 ms,
							// 1280 px on a 1920 px screen. pageIndex is then updated by onScroll.
							listView.smoothScrollBy(-(screenHeight4 / 3 * 2), 350);
						}
						break;
					}
					isPageTurning = true;
					pageIndex--;
					// viewPager is used without a null check, so these key branches assume pager
					// mode has set it up.
					viewPager.setCurrentItem(leftHandMode ? pageList.size() - (pageIndex + 1) : pageIndex, true);
				} else {
					goPrevPart();
				}
			} else {
				return false;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// 减小音量，往后翻页
			if (getBooleanPref("volume", true)) {
				updateAdVisibility();
				if (pageIndex < pageList.size() - 1) {
					if (isListMode) {
						if (listView != null) {
							listView.smoothScrollBy(screenHeight4 / 3 * 2, 350);
						}
						break;
					}
					isPageTurning = true;
					pageIndex++;
					viewPager.setCurrentItem(leftHandMode ? pageList.size() - (pageIndex + 1) : pageIndex, true);
				} else {
					// 尝试阅读下一章
					goNextPart();
				}
			} else {
				return false;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			changPopState(readInfoLayout);
			// 更新阴影
			if (dimView != null) {
				if (menuOpen) {
					dimView.setVisibility(View.VISIBLE);
				} else {
					dimView.setVisibility(View.GONE);
				}
			}
			if (danmakuView != null) {
				if (menuOpen) {
					danmakuView.h();
				} else {
					danmakuView.i();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/***
	 * 退出阅读，在线阅读时弹出收藏对话框
	 */
	final void exitReading() {
		// Local and archive books close at once. Online books show the collection dialog, whose
		// two listeners decide what happens next.
		if (TextUtils.equals(readMode, "localRead") || TextUtils.equals(readMode, "compresspages")) {
			finish();
		} else {
			com.umeng.a.f.b(this, "Reader_added", getResources().getString(R.string.comic_readbook_exit));
			collectionDialog = new CollectionDialog(this, getString(R.string.discuss_login_collection_ok), new AddConfirmClickListener(this), new AddCancelClickListener(this));
			collectionDialog.show();
		}
	}

	/**
	 * True when any MY_COLLECTION row has this BIGMID. Query errors give false.
	 */
	final boolean hasCollection(String bigBookId) {
		Cursor cursor = null;
		boolean result = false;
		try {
			String sql = "select * from MY_COLLECTION where BIGMID = ?";
			cursor = dbHelper.rawQuery(sql, new String[] { String.valueOf(bigBookId) });
			if (cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Flag 105 also sends the app type, channel and version. A blank id or no network skips the
	 * request, the latter with a toast.
	 */
	public void requestBigBook(String book_id, String url, int flag) {
		if (CommonUtils.isNetworkAvailable(this)) {
			if (!CommonUtils.isBlank(book_id)) {
				extraParams.clear();
				JSONObject object = new JSONObject();
				try {
					if (flag == 105) {
						object.put("apptype", "5");
						object.put("channel", ChannelUtils.getChannel(this));
						object.put("appversion", AppUtils.getVersionName(this));
					}
					object.put("bigbookid", book_id);
					requestEncryptedPost(url, object.toString(), true, flag);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Restores the screen timeout saved in onCreate whenever the window loses focus.
		if (!hasFocus) {
			CommonUtils.setScreenTimeout(this, screenTimeout);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the result, this activity closes; only RESULT_OK and its data are passed on to
		// the caller.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
		}
		finish();
	}

	/** 隐藏vip布局 */
	public void hideVipDialog() {
		try {
			if (waitingView != null) {
				waitingView.setVisibility(View.GONE);
				waitingWebView.loadUrl("about:blank");
				waitingWebView.stopLoading();
				showVipFreeView = false;
				LogUtils.debug("ReaderLog", "\u5f00\u901avip\u5bf9\u8bdd\u6846\u6253\u5f00================");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 第一页，点击上一章 ， 最后一页，点击下一章
	 */
	@Override
	public void leftPager() {
		// Swiping past the left edge moves to the next part at the last page in left-hand mode,
		// and to the previous part at the first page otherwise.
		if (pageIndex == pageList.size() - 1 && leftHandMode) {
			goNextPart();
		} else if (pageIndex == 0 && !leftHandMode) {
			goPrevPart();
		}

	}

	@Override
	public void rightPager() {
		// The mirror of leftPager for the right edge.
		if (pageIndex == 0 && leftHandMode) {
			goPrevPart();
		} else if (pageIndex == pageList.size() - 1 && !leftHandMode) {
			goNextPart();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header row alone counts as index 0, so a list showing only the top reports
		// lastVisibleIndex 0.
		lastVisibleIndex = (firstVisibleItem + visibleItemCount - 1);
		if (firstVisibleItem == 0) {
			if (visibleItemCount != 0) {
				lastVisibleIndex = 0;
			}
		}
		if (!isSwitchingPart) {
			int firstVisible = listView.getFirstVisiblePosition();
			// Follows the first visible row unless a part switch is running or a -1/-2 marker is
			// still pending. Row numbers include the header, so row 3 is the third page.
			if (pageIndex != firstVisible && pageIndex != -2 && pageIndex != -1) {
				pageIndex = firstVisible;
				int currentPageNumber = currentPageNumber();
				if (pageProgressText != null) {
					pageProgressText.setText(currentPageNumber + "/" + AppConstants.downloadState);
				}
			}
		}
	}

	/**
	 * Turns a list row into a one-based page number. Rows 0 and below give 1, and the footer row
	 * size+1 gives size. For 20 pages, row 21 shows 20.
	 */
	private int currentPageNumber() {
		int result = (pageIndex <= 0) ? 1 : pageIndex;
		result = (result == pageList.size() + 1) ? pageList.size() : result;
		return result;
	}

	/** 条漫模式下的点击：上部上滚，中部切换菜单，下部下滚 */
	@Override
	public void onSingleTapUp(MotionEvent e) {
		float rawY = 0;
		if (e.getPointerCount() == 1) {
			rawY = e.getRawY();
		}
		if (rawY <= screenHeight4 / 3) {
			if (currentPageNumber() == 1) {
				goPrevPart();
			} else {
				if (listView != null) {
					listView.smoothScrollBy(-(screenHeight4 / 3 * 2), 350);
				}
			}
		} else if (rawY <= screenHeight4 / 3 * 2 && rawY > screenWidth4 / 3) {
			isPageTurning = false;
			changPopState(readInfoLayout);
			if (!menuOpen) {
				setDanmakuPlaying(false);
			} else {
				setDanmakuPlaying(true);
			}
		} else if (rawY > screenHeight4 / 3 * 2) {
			// The footer row is size+1, so lastVisibleIndex passing size means the end of the part
			// is showing. A one-page part with only the header visible also counts as the end.
			if (lastVisibleIndex <= (pageList.size()) && (lastVisibleIndex != 0 || pageList.size() != 1)) {
				if (listView != null) {
					listView.smoothScrollBy(screenHeight4 / 3 * 2, 350);
				}
			} else {
				goNextPart();
			}
		}
		pageProgressText.setText(pageIndex + "/" + pageCount);
	}

	@Override
	public void onDoubleTap(MotionEvent e) {

	}

	// 已收藏的书保存阅读记录到同步表
	void saveReadRecord(String bigBookName, String bigBookId, String bookId, String nowTime, String partId, String pageIndex) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(bigBookId)) {
			return;
		}
		try {
			cursor = dbHelper.rawQuery("select * from MY_COLLECTION where BIGMID = ? and MID = ?", new String[] { String.valueOf(bigBookId), String.valueOf(bookId) });
			int count = cursor.getCount();
			if (count <= 0) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		int cursor2 = 0;
		cursor = null;
		try {
			cursor = dbHelper.rawQuery("select * from SYNC_INFO where BIGMID = ?", new String[] { String.valueOf(bigBookId) });
			cursor2 = cursor.getCount() > 0 ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			// 更新同步表
			ContentValues values = new ContentValues();
			if (cursor2 != 0) {
				values.put("BIGMID", bigBookId);
				values.put("LASTREADTIME", nowTime);
				values.put("CID", partId);
				values.put("PAGEINDEX", pageIndex);
				values.put("MID", bookId);
				values.put("CNAME", bigBookName);
				dbHelper.update("SYNC_INFO", values, "BIGMID = ?", new String[] { String.valueOf(bigBookId) });
			} else {
				values.put("TYPE", 0);
				values.put("BIGMID", bigBookId);
				values.put("LASTREADTIME", nowTime);
				values.put("CID", partId);
				values.put("PAGEINDEX", pageIndex);
				values.put("MID", bookId);
				values.put("CNAME", bigBookName);
				dbHelper.insert("SYNC_INFO", values);
				ComicDownloader.downloadAllBooks(this, bigBookId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示点击翻页提示，3秒后消失 */
	public void showTurnPageHint() {
		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imageView.setLayoutParams(layoutParams);
		if (isListMode) {
			imageView.setBackgroundResource(R.drawable.turnpage_lv);
		} else if (leftHandMode) {
			imageView.setBackgroundResource(R.drawable.turnpage_right);
		} else {
			imageView.setBackgroundResource(R.drawable.turnpage_left);
		}

		readInfoLayout.addView(imageView);
		imageView.setOnClickListener(new RemoveViewClickListener(this, imageView));
		new Handler().postDelayed(new RemoveViewRunnable(this, imageView), 3000L);
	}

	/** 购买某一章节 */
	public void buyPart(String bookid, String partId, String price) {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject object = new JSONObject();
			try {
				object.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
				JSONArray array = new JSONArray();
				JSONObject object2 = new JSONObject();
				object2.put("bookid", (!TextUtils.isEmpty(bookid)) ? Integer.parseInt(bookid) : 0);
				object2.put("chapterid", (!TextUtils.isEmpty(partId)) ? Integer.parseInt(partId) : 0);
				object2.put("buytype", 1);
				// The price is rounded half up to two places: "1.005" is sent as 1.01 and "2.5" as
				// 2.5. Missing ids and prices are sent as 0.
				object2.put("price", (!TextUtils.isEmpty(price)) ? new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0);
				array.put(object2);
				object.put("details", array);
				LogUtils.debug("ReaderLog", "buyPart=======\u5355\u7ae0\u8d2d\u4e70====read=========object===" + object);
				requestEncryptedPost("http://pay.comic.example/Payment/PackageUserOrder", object.toString(), true, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showShort(ComicPortraitViewActivity.this, getString(R.string.netWrong));
		}
	}

	/**
	 * 解析购买章节的结果
	 * 
	 * @param result
	 */
	private void handleBuyResult(String result) {
		try {
			String code = JsonUtils.getField(result, "code");
			LogUtils.debug("ReaderLog", "json=====read========" + result);
			if ("200".equals(code)) {
				String info = JsonUtils.getField(result, "info");
				if (!TextUtils.isEmpty(info)) {
					BuyPartResultBean data = (BuyPartResultBean) JsonUtils.parseObject(info, BuyPartResultBean.class);
					if (data != null) {
						String status = data.status;
						LogUtils.debug("ReaderLog", "status======read=======" + status);
						switch (status) {
						case "0":
							// 支付失败
							ToastUtils.showLong(ComicPortraitViewActivity.this, getString(R.string.pay_fail) + "status=" + status);
							break;
						case "1":
							// 支付成功，跳转到下一章
							EventBus.getDefault().post("part_pay_success");
							goNextPart();
							break;
						case "2":
							// 余额不足
							ToastUtils.showLong(ComicPortraitViewActivity.this, getString(R.string.money_unenough));
							openVipReader(new VipPartReadBean(bookLevel, AppConstants.partInfoList, partNum + " " + selectedPart.getName(), null, selectedPart.currentprice, userAccount.usingamount, userAccount.present, bookId, selectedPart.getPart_id(), buyType, selectedPart.sourceprice, false, null));
							break;
						case "3":
							ToastUtils.showLong(ComicPortraitViewActivity.this, getString(R.string.pay_fail) + "status=" + status);
							break;
						default:
							break;
						}
					}
				}
			} else {
				ToastUtils.showLong(ComicPortraitViewActivity.this, JsonUtils.getField(result, "code_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 处理选话界面 event */
	public void onEventMainThread(TopicEntry busVO) {
		if (ComicChapterListActivity.class.getSimpleName().equals(busVO.key) && 1 == busVO.type) {
			PartInfoBean part = JsonUtils.parseObject(busVO.value, PartInfoBean.class);
			if (part != null) {
				selectPart(part);
			}
		}
	}

	/**
	 * Pager adapter over the page list it was built with. refreshPageView builds a new one for
	 * each load, so it always holds the current list.
	 */
	class PageAdapter extends PagerAdapter {
		final ComicPortraitViewActivity activity = ComicPortraitViewActivity.this;
		private int pendingNotifyCount = 0;
		List<SourceReadBean> pageList;
		private LayoutInflater inflater;

		public PageAdapter(List<SourceReadBean> pages) {
			this.pageList = pages;
			inflater = ComicPortraitViewActivity.this.getLayoutInflater();
		}

		public void setPages(List<SourceReadBean> list) {
			this.pageList = list;
		}

		@Override
		public int getItemPosition(Object object) {
			// While the counter is positive, each call returns POSITION_NONE and counts down,
			// which makes the ViewPager rebuild that many page views after notifyDataSetChanged.
			if (pendingNotifyCount > 0) {
				pendingNotifyCount--;
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}
		}

		@Override
		public int getCount() {
			return ((pageList != null) && (pageList.size() > 0)) ? pageList.size() : 0;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, final Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			if (container == null) {
				return null;
			}
			View itemView = inflater.inflate(R.layout.read_viewpager_item, container, false);
			final TouchImageView pageImageView = (TouchImageView) itemView.findViewById(R.id.pagerimage);
			pageImageView.setScaleType(ImageView.ScaleType.MATRIX);
			final View v = itemView;
			final TextView tv = (TextView) v.findViewById(R.id.text);
			final TextView fail = (TextView) v.findViewById(R.id.fail_text);
			Button button = (Button) v.findViewById(R.id.refresh);
			button.setVisibility(View.VISIBLE);
			final ProgressBar progress_bar = (ProgressBar) v.findViewById(R.id.progressbar);
			if (fitXyMode) {
				pageImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			if (leftHandMode) {
				tv.setText("" + (pageList.size() - position));
			} else {

				tv.setText("" + (position + 1));
			}
			loadPageImage(position, pageImageView, button, fail, progress_bar);
			pageImageView.setOnDoubleTapListener(new SingleTapListener(this));
			button.setOnClickListener(new PageButtonClickListener(this, position, pageImageView, button, fail, progress_bar));
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/** 加载页面图片，本地文件不存在时尝试解压后的路径 */
		public void loadPageImage(int position, ImageView pageImage, Button button, TextView fail, ProgressBar progressbar) {
			try {
				boolean isCompressed = "1".equals(pageList.get(position).isCompressedFile);
				String url = pageList.get(position).imgurl;
				if (TextUtils.isEmpty(url)) {
					url = pageList.get(position).url;
				} else {
					if (url.startsWith("file://")) {
						Uri uri = Uri.parse(url);
						File file = new File(uri.getPath());
						if (!file.exists() && isCompressed) {
							String urlPath = Uri.parse(CommonUtils.resolveLocalPath(url)).getPath();
							File decode = new File(urlPath);
							if (decode.exists()) {
								url = CommonUtils.resolveLocalPath(url);
							}
						}
					}
				}
				LogUtils.debug("ReaderLog", "url=====\u524d=======" + url);
				// 按画质配置处理网络图片地址
				if (url.startsWith("http") && selectedPart != null) {
					if (TextUtils.equals(selectedPart.status, "1"))
						url = ConfigHelper.addSuffixToPath(sourceConfig, url);
				}
				LogUtils.debug("ReaderLog", "url=====\u540e=======" + url);
				imageLoader.displayImage(url, pageImage, ImageOptionsFactory.withReferer(shadowDisplayOptions, pageList.get(position).referer), new PageImageLoadingListener(this, position, pageImage, button, fail, progressbar), new ImageProgressListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Same address resolution as loadPageImage, without the quality suffix, and reporting to
		 * the item-level listeners.
		 */
		public void loadPageImageDirect(int position, ImageView pageImage, Button button, TextView fail, ProgressBar progressbar) {
			try {
				boolean isCompressed = "1".equals(pageList.get(position).isCompressedFile);
				String url = pageList.get(position).imgurl;
				if (TextUtils.isEmpty(url)) {
					url = pageList.get(position).url;
				} else {
					if (url.startsWith("file://")) {
						Uri uri = Uri.parse(url);
						File file = new File(uri.getPath());
						if (!file.exists() && isCompressed) {
							String urlPath = Uri.parse(CommonUtils.resolveLocalPath(url)).getPath();
							File decode = new File(urlPath);
							if (decode.exists()) {
								url = CommonUtils.resolveLocalPath(url);
							}
						}
					}
				}
				imageLoader.displayImage(url, pageImage, ImageOptionsFactory.withReferer(shadowDisplayOptions, pageList.get(position).referer), new PageItemLoadingListener(this, progressbar, fail, button), new ThumbnailProgressListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Grid adapter for the part picker. Each button opens its part through PartClickListener.
	 */
	class PartAdapter extends BaseAdapter {
		final ComicPortraitViewActivity activity = ComicPortraitViewActivity.this;
		private static final String HISTORY_TABLE = "MY_HISTORY";
		private List<PartInfoBean> partList = new ArrayList<PartInfoBean>();
		private Context context;

		public PartAdapter(Context context) {
			this.context = context;
		}

		public void setPartList(List<PartInfoBean> partList) {
			this.partList = partList;
		}

		@Override
		public int getCount() {
			return (partList != null && !partList.isEmpty()) ? partList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (position >= 0 && position < partList.size()) ? partList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PartInfoBean obj = (PartInfoBean) getItem(position);
			String partName = obj == null ? "" : obj.getName();
			// Each row bound here overwrites the activity's partTitle with that row's name.
			partTitle = partName;
			PartViewHolder itemView;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.poppartchoice, null);
				itemView = new PartViewHolder();
				itemView.button = (Button) convertView.findViewById(R.id.ivAppIcon);
				convertView.setTag(itemView);
			} else {
				itemView = (PartViewHolder) convertView.getTag();
			}
			itemView.button.setOnClickListener(new PartClickListener(this, obj));
			itemView.button.setText(partName);
			// The button id is set to the row position.
			itemView.button.setId(position);
			return convertView;
		}

		class PartViewHolder {
			Button button;
		}
	}

	/**
	 * Switches sourceConfig to level 1, 2 or 3 and refreshes the active adapter so pages reload
	 * with the new suffix. The toast appears only once more than one change has been counted, that
	 * is from the third change on.
	 */
	class QualityListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.liuchang:
				if (qualityChangeCount > 1) {
					ToastUtils.showShortAtPosition(ComicPortraitViewActivity.this, R.string.image_quality_1, 2, 0, 0);
				}
				sourceConfig = getSourceConfigByLevel(1);
				break;
			case R.id.biaoqing:
				if (qualityChangeCount > 1) {
					ToastUtils.showShortAtPosition(ComicPortraitViewActivity.this, R.string.image_quality_2, 2, 0, 0);
				}
				sourceConfig = getSourceConfigByLevel(2);
				break;
			case R.id.gaoqing:
				if (qualityChangeCount > 1) {
					ToastUtils.showShortAtPosition(ComicPortraitViewActivity.this, R.string.image_quality_3, 2, 0, 0);
				}
				sourceConfig = getSourceConfigByLevel(3);
				break;
			default:
				break;
			}
			qualityChangeCount++;
			if (isListMode) {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else {
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/** 预读对话框确认：把当前章之前未缓存的章节加入下载表 */
	class PrestReadListener implements View.OnClickListener {
		final ComicPortraitViewActivity activity = ComicPortraitViewActivity.this;
		private PrestReadListener() {
		}

		@Override
		public void onClick(View v) {
			Cursor cursor = null;
			prestReadDialog.dismiss();
			List<String> partIds = new ArrayList<String>();
			// 查询本地数据库，获取已缓存的章节id
			try {
				cursor = dbHelper.rawQuery("select * from BOOK_INFO where mid=?", new String[] { String.valueOf(bookId) });
				while (cursor.moveToNext()) {
					partIds.add(cursor.getString(cursor.getColumnIndex("CID")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// 找到当前章的位置
			int currentIndex = -1;
			// The loop keeps the last index whose id matches. If none matches, nothing is inserted
			// but the download thread still starts.
			for (int i = 0; i < AppConstants.partInfoList.size(); i++) {
				if (partId.equals(AppConstants.partInfoList.get(i).getPart_id())) {
					currentIndex = i;
				}
			}
			if (currentIndex >= 0) {
				List<PartInfoBean> listParts = new ArrayList<PartInfoBean>();
				for (int i = 0; i < currentIndex; i++) {
					if (!partIds.contains(AppConstants.partInfoList.get(i).getPart_id())) {
						listParts.add(AppConstants.partInfoList.get(i));
					}
				}
				ArrayList<ContentValues> partList = new ArrayList<ContentValues>();
				for (int i = listParts.size() - 1; i >= 0; i--) {
					ContentValues partValue = new ContentValues();
					partValue.put("partversion", partVersion);
					partValue.put("sourceparturl", listParts.get(i).getSourceparturl());
					partValue.put("BIGMID", bigBookId);
					partValue.put("BIGMNAME", bookName);
					partValue.put("UPDATACNAME", updateCname);
					partValue.put("MID", bookId);
					partValue.put("CID", listParts.get(i).getPart_id());
					partValue.put("ICONURL", coverUrl);
					partValue.put("MNAME", bookName);
					partValue.put("CNAME", listParts.get(i).getName());
					partValue.put("PARTNUM", listParts.get(i).getPart_num());
					partValue.put("CUR_UPDATE_CID", AppConstants.partInfoList.size());
					partValue.put("STATES", 3);
					partValue.put("CSIZE", listParts.get(i).getPartsize());
					partValue.put("CURCSIZE", 0);
					partValue.put("CURCSIZETXT", 0);
					partValue.put("PROCESSTYPE", processType);
					partList.add(partValue);
				}
				dbHelper.insertBatch("BOOK_INFO", partList);
			}
			new Thread(new DownloadRunnable(this)).start();
		}
	}

	@SuppressLint("HandlerLeak")
	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 广告显示计数
				if (bannerBean != null) {
					bannerBean.showTime++;
					if (bannerBean.showTime >= 30 && adLayout != null) {
						adLayout.setVisibility(View.GONE);
						adLayout = null;
						saveBannerState(bannerBean);
						if (refreshTimer != null) {
							refreshTimer.cancel();
							refreshTimer = null;
						}
						if (refreshTask != null) {
							refreshTask.cancel();
							refreshTask = null;
						}
					}
				}
				break;
			case 4:
				// 解压失败
				dismissLoadingDialog();
				ToastUtils.showLong(ComicPortraitViewActivity.this, getString(R.string.compress_fail));
				break;
			case 5:
				// 解压成功，记录解压路径后读取
				dismissLoadingDialog();
				CompressFileBean compressBean = (CompressFileBean) msg.obj;
				String fileName = compressBean.path;
				ArchiveUtils.appendRecord(LocalReadActivity.COMPRESS_PATH_DIR, "filepath.txt", compressBean.file.getAbsolutePath() + "###" + fileName);
				loadLocalDirectory(new File(compressBean.path));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
