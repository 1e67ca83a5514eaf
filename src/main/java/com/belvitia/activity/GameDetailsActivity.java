/*
 * Shows one game's detail page: a header with icon, name, size, description, picture banner and a
 * download button, above a pageable list of discussion posts about that game. Start-up reads the
 * game id and download fields from the launching Intent, then chains three POST requests through
 * the single requestType field: app info (1), then hot posts (3), then the ordinary paged list
 * (2), each handled by handleResponse when its reply arrives. Download progress reaches the page
 * as a broadcast that ApkDownloadReceiver turns into a message for ProgressHandler, which redraws
 * the progress bar and button. onResume posts a second message kind that matches the button to the
 * installed package and the file on disk. Pull-down and pull-up gestures reset or advance pageNo
 * and rerun the request chain.
 */
package com.belvitia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.d.b_2;
import com.a.a.e.c_2;
import com.a.a.f_2;
import com.a.a.g.d;
import com.google.gson.Gson;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.GameCenterListBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.download.FileDownloadCallback;
import com.belvitia.download.GameDownloadManager;
import com.belvitia.service.DownloadGameService;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and the pull-to-refresh header and footer gestures; every network
 * reply for the page funnels into handleResponse.
 */
public class GameDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
	private View headerView;
	private Button backButton;
	private TextView commentButton;
	/**
	 * Which request is in flight: 1 app info, 2 discussion page, 3 hot discussions. Each load
	 * method sets it just before posting and handleResponse reads it, so a reply is interpreted by
	 * whichever request was started last.
	 */
	private int requestType;
	public String adSource;
	private Button unfoldButton;
	private ListView listView;
	private View footerView;
	
	private PullToRefreshView refreshView;
	/**
	 * Sent as pageno; reset to 1 by a header refresh or the "4" event and incremented by each
	 * footer refresh.
	 */
	private int pageNo = 1;
	private int refreshMode = 1;//1为刚进界面刷新,2为下拉刷新,3为底部刷新
	/**
	 * Whether footerView is attached to the list, so addFooterView and removeFooterView are called
	 * only when that actually changes; initViews attaches it and sets this true.
	 */
	private boolean footerShown = false;
	
	private TextView gameTitleTv, briefText;//游戏介绍
	private DisplayImageOptions imageOptions;//游戏图片
	private DisplayImageOptions bannerImageOptions;
	private ImageView iconView;
	private String progressText;
	private String sizeText;
	private DiscussListAdapter adapter;
	Context context;
	private Context appContext;
	private GameDownloadManager downloadManager;
	private DatabaseHelper stateManager;
	private ImageView stopButton;//停止-开始按钮
	private ProgressBar progressBar;
	private TextView sizeLabel;//大小
	/**
	 * Download record for this game from the download manager, or null when none exists; created
	 * on the first download click and cleared when a finished APK is missing from disk.
	 */
	private GameCenterListBean currentTask;
	/**
	 * Folder the finished APK is installed from; created in initImageOptions.
	 */
	private File downloadDir;
	/**
	 * Starts true; loadClicksInfo flips it, and the true-to-false step expands the description
	 * while false-to-true clamps it to two lines.
	 */
	private boolean descExpanded = true;
	public Handler handler;
	private ApkDownloadReceiver downloadReceiver;
	/**
	 * From the "back" extra; when set, leaving the page opens DownloadListActivity.
	 */
	private boolean backToDetail = false;
	public String appId;//传递来的游戏的id
	private String logTag = "GameDetailsActivity";
	private int replyCount = 0;
	private String apkUrl = "";
	public String packageName;
	public String appSize;
	public String appName,imageUrl;
	String[] bannerUrls;
	private List<View> bannerViews = null;
	/**
	 * Second copy of each banner page, filled only when there are exactly two pictures, so
	 * instantiateItem can alternate copies with originals.
	 */
	private List<View> spareViews = null;
	private MyViewPager viewPager;
	/**
	 * Page index last selected in the pager; PageChangeListener writes it and AutoScrollThread
	 * increments it every five seconds.
	 */
	private int bannerIndex = 0;
	private ImageView[] dotViews;
	/**
	 * Loop flag for AutoScrollThread; onDestroy sets it so the thread leaves its loop after its
	 * current sleep.
	 */
	private boolean autoScrollStopped = false;
	private AutoScrollThread autoScrollThread;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_item);
		f_2.a(this);
		// Registers onEventMainThread; paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		context = this;
		this.appContext = this.getApplicationContext();
		this.stateManager = DatabaseHelper.getInstance(this);
		this.stateManager.open();
		this.downloadReceiver = new ApkDownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("gamecenter_apk_download");
		// Progress broadcasts for every game arrive here and ProgressHandler filters them by id;
		// unregistered in onDestroy.
		registerReceiver(this.downloadReceiver, filter);
		// Must run before initViews and the adapter, since the header icon, banner and list rows
		// all use these display options.
		initImageOptions();
		downloadManager = DownloadGameService.getDownloadManager(appContext);
		// Broadcasts are delivered on the main thread only after onCreate returns, so the receiver
		// registered above always finds this handler set.
		this.handler = new ProgressHandler();
		initViews();
		// initViews adds the header and footer before setAdapter, which older platform versions
		// require of a ListView.
		adapter = new DiscussListAdapter();
		listView.setAdapter(adapter);
		// Extras must be read before loadAppInfo, because both the request and the download lookup
		// use appId.
		readIntentExtras();
		loadAppInfo();
	}
	/**
	 * 获取话题列表 
	 */
	private void loadDiscussions()
	{
		if (CommonUtils.isNetworkAvailable(this))
		{
			JSONObject jObject = new JSONObject();
			try
			{
				// Body fields: community 5, the game id as communityvalue, 20 posts per page for
				// the current pageNo; userid falls back to an empty string when the current user's
				// uid is null.
				jObject.put("communityid", 5 + "");
				jObject.put("pageno", pageNo);
				jObject.put("pagesize", "20");
				jObject.put("communityvalue", appId);
				jObject.put("sort", "1");
				jObject.put("isgood", "0");
				jObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Empties the shared parameter map that loadAppInfo filled, before the next request.
			this.extraParams.clear();
			// Set to 2 so handleResponse treats the reply as one page of the ordinary list.
			this.requestType = 2;
			this.postJson("http://api.example/comic/getcommunitylist", jObject, false, -1);
		}
		else
		{
			// Offline: no request is made, so requestType and any open refresh indicator keep
			// their current state.
			Toast.makeText(context, R.string.detail_net_error,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取最新热门评论
	 */
	private void loadHotDiscussions()
	{
		if (CommonUtils.isNetworkAvailable(this))
		{
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("communityid", 5 + "");
				jObject.put("pageno", pageNo);
				jObject.put("pagesize", "20");
				jObject.put("communityvalue", appId);
				jObject.put("sort", "1");
				jObject.put("isgood", "0");
				jObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
				// Adds toptype 1; otherwise the body matches loadDiscussions for the same page.
				jObject.put("toptype", "1");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			this.extraParams.clear();
			// Type 3 makes handleResponse append these items and then start loadDiscussions, so
			// hot posts land ahead of the regular page.
			this.requestType = 3;
			this.postJson("http://api.example/comic/getcommunitylist", jObject, false, -1);
		}
		else
		{
			Toast.makeText(context, R.string.detail_net_error,Toast.LENGTH_SHORT).show();
		}
	}

	private void loadAppInfo()
	{
		this.extraParams.clear();
		this.extraParams.put("id", "" + appId);
		this.requestType = 1;
		// The reply is handled by handleResponse with requestType 1, which then starts the
		// discussion chain.
		this.requestPost("http://api.example/comic/getapplicationinfo", true, -1);
		// Looks up any existing download record for this id; handleResponse uses it to decide
		// whether to overwrite the size label.
		currentTask = downloadManager.getGameById(appId);
	}

	private void readIntentExtras()
	{
		Intent intent = this.getIntent();
		// Any of these may be null when the launcher omits them; handleResponse later replaces
		// appSize, packageName, appName and imageUrl from the server record and fills apkUrl only
		// when it is empty.
		this.apkUrl = intent.getStringExtra("apkUrl");
		d.a("apkUrl="+apkUrl);
		this.appSize = intent.getStringExtra("size");
		this.appName = intent.getStringExtra("appName");
		this.imageUrl= intent.getStringExtra("imageurl");
		this.appId = intent.getStringExtra("appId");
		this.packageName = intent.getStringExtra("packagename");
		// Source tag; the value "MainActivity" makes back navigation open TabSelectActivity.
		this.adSource = intent.getStringExtra("ad");
		backToDetail = intent.getBooleanExtra("back", false);
	}

	@Override
	protected void onStatUploaded(String jstring, int code)
	{
		super.onStatUploaded(jstring, code);
		// Receives the body of each reply for this page; which branch runs depends only on
		// requestType.
		this.handleResponse(jstring, 1);
	}

	private void handleResponse(String response, int source)
	{
		// The body is processed only when its code field is "200". A null body, any other code, or
		// an exception, which is printed and dropped, stops the request chain at this step.
		try
		{
			if (response != null)
			{
				String code = CommonUtils.getJsonValue(response, "code");
				if ("200".equals(code))
				{
					if (this.requestType == 1)// app详情
					{
						String info = CommonUtils.getJsonValue(response, "info");
						// A length of 2 or less treats "{}", "[]" and shorter text as an empty
						// record.
						if (info.length() > 2)
						{
							GameCenterListBean bean = JsonUtils.fromJson(info, GameCenterListBean.class);
							if (bean != null)
							{
								// promotionimage holds the banner URLs as one comma-separated
								// string; setupBanner builds one pager page per entry.
								this.bannerUrls = AppUtils.splitCommaList(bean.promotionimage.trim().toString());
								setupBanner();
								// 游戏图标
								imageLoader.displayImage(bean.imageurl, iconView, imageOptions, null);
								// With an existing download record the size label is left to
								// ProgressHandler, which shows downloaded and total sizes instead.
								if (currentTask == null)
								{
									sizeLabel.setText(bean.size + "M");
								}
								// 游戏名称
								this.gameTitleTv.setText(bean.name + "");
								// 游戏介绍
								briefText.setText(bean.description + "");
								appSize = bean.size;
								packageName = bean.packagename;
								// The Intent's URL wins; only when it is missing is the server's
								// Android download URL used, and with neither the page closes.
								if ("".equals(apkUrl) || apkUrl == null){
									apkUrl = bean.getDownloadurls().getAndroid();
									if("".equals(apkUrl) || apkUrl == null){
										d.b("apkUrl = "+apkUrl);
										finish();
									}
								}
								appName = bean.name;
								imageUrl = bean.getImageurl();
							}
						}
						// Runs even when info was empty, so the discussion lists load regardless
						// of the header.
						this.loadHotDiscussions();
					}
					else if (this.requestType == 2)// 话题列表
					{
						String info = CommonUtils.getJsonValue(response, "info");
						// Empty page: attach and show the end-of-list footer, set
						// refreshView.finish, and close whichever refresh indicator refreshMode
						// says is open.
						if (CommonUtils.isEmpty(info)||info.length() <= 2)
						{
							if (!footerShown)
							{
								 footerShown = true;
								listView.addFooterView(footerView, null, false); 
							}
							footerView.setVisibility(View.VISIBLE);
							refreshView.finish = true;
							if (this.refreshMode == 2)
							{
								refreshView.onHeaderRefreshComplete();
							}
							else if (this.refreshMode == 3)
							{
								refreshView.onFooterRefreshComplete();
							}
						}
						else
						{
							ArrayList<DiscussBookListBean> beans = new ArrayList<DiscussBookListBean>();
							// The type token gives Gson the generic list type, which a plain class
							// literal cannot carry.
							Type type = new DiscussBookListTypeToken(this).getType();
							Gson gson = new Gson();
							beans = gson.fromJson(info, type);
							if (beans != null && !beans.isEmpty())
							{
							   	if(refreshMode==2){
							   		refreshView.onHeaderRefreshComplete();
							   	}
							   	else if(refreshMode==3){
							   		this.refreshView.onFooterRefreshComplete();
							   	}
								// Items are appended after the hot posts and earlier pages already
								// in the adapter; a header refresh clears the adapter first.
								adapter.addAll(beans);
								adapter.notifyDataSetChanged();
								// Runs whatever refreshMode is, after the mode-specific completion
								// above.
								refreshView.onHeaderRefreshComplete();
							}
							else
							{
							   	if(refreshMode==2){
							   		refreshView.onHeaderRefreshComplete();
							   	}
							   	else if(refreshMode==3){
							   		this.refreshView.onFooterRefreshComplete();
							   	}
							}
							// Fewer than 20 items, the pagesize sent in the request, marks the
							// last page. For example, 13 posts shows the footer and sets finish,
							// while exactly 20 hides and detaches it so the next pull-up can load
							// page pageNo + 1.
							if(beans == null || beans.size() == 0 || beans.size() < 20 ){
								if (!footerShown) {
									footerShown = true;
									listView.addFooterView(footerView, null, false);
								}
								footerView.setVisibility(View.VISIBLE);
								refreshView.finish = true;
							}
							else
							{
								footerView.setVisibility(View.GONE);
								if (footerShown)
								{
									footerShown = false;
									listView.removeFooterView(footerView);
								}
								refreshView.finish = false;
							}
						}
					}
					else if(this.requestType == 3)
					{
						// Hot-list reply: an empty info adds nothing but still falls through to
						// loadDiscussions below.
						String info = CommonUtils.getJsonValue(response, "info");
						if (CommonUtils.isEmpty(info)||info.length() <= 2)
						{
						}
						else
						{
							ArrayList<DiscussBookListBean> beans = new ArrayList<DiscussBookListBean>();
							Type type = new GameDetailsDiscussTypeToken(this).getType();
							Gson gson = new Gson();
							beans = gson.fromJson(info, type);
							if (beans != null&&!beans.isEmpty())
							{
								adapter.addAll(beans);
								adapter.notifyDataSetChanged();
							}
							else
							{
							   	// Resets refreshMode to 1 only in the pull-down case, so the
							   	// following type 2 reply's mode checks no longer match pull-down.
							   	if(refreshMode==2){
							   		refreshView.onHeaderRefreshComplete();
							   		refreshMode=1;
							   	}
							   	else if(refreshMode==3){
							   		this.refreshView.onFooterRefreshComplete();
							   	}
							}
						}
						// Follows every successful type 3 reply, so one pull-down or "4" event
						// loads hot posts and then page pageNo of the ordinary list.
						loadDiscussions();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 初始化ImageLoader配置 */
	private void initImageOptions()
	{
		// Icon, avatar and banner options: a placeholder while loading and on failure, disk cache,
		// exact scaling, and RGB_565, which uses half the bitmap memory of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal).showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Same settings but with no placeholder; used for the picture thumbnails in discussion
		// rows.
		bannerImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageOnFail(null).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Fixed download folder. onDownloadButtonClicked builds the same path for the target file
		// and installs from here, so the two must stay equal.
		downloadDir = new File("/sdcard/belvitia/gamecenter/");
		if (!downloadDir.exists())
		{
			downloadDir.mkdirs();
		}
	}

	private void initViews()
	{
		// The header is inflated without a parent and added to the list, so it scrolls with the
		// discussion rows; its child views are looked up on headerView, not on the activity.
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_head_game_detail, null);
		iconView = (ImageView) headerView.findViewById(R.id.sItemIcon);//游戏图标
		gameTitleTv = (TextView) headerView.findViewById(R.id.game_title_tv);//游戏名称
		progressBar = (ProgressBar) headerView.findViewById(R.id.download_pb);//progress
		sizeLabel = (TextView) headerView.findViewById(R.id.download_progress_tv);//大小
		stopButton = (ImageView) headerView.findViewById(R.id.download_stop_bt);//停止-开始按钮

		backButton = (Button) findViewById(R.id.back_game_detail_bt);
		commentButton = (TextView) findViewById(R.id.comment_game_detail);
		unfoldButton = (Button) headerView.findViewById(R.id.unfoldbtn_old);
		briefText = (TextView) headerView.findViewById(R.id.briefup);

		stopButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		unfoldButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// Added as not selectable, so taps on the header do not reach DiscussItemClickListener.
		listView.addHeaderView(headerView, null, false);
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_view_discuss, null);
		// The footer starts attached but hidden, matching footerShown = true below; handleResponse
		// toggles both together.
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerShown = true;
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// Seeds the refresh view's last-updated text with the current local time.
		refreshView.setLastUpdated(new Date().toLocaleString());
		listView.setOnItemClickListener(new DiscussItemClickListener());
	}
	private void setupBanner()
	{
		bannerViews = new ArrayList<View>();
		spareViews = new ArrayList<View>();
		// One dot per picture, so the dot array has the same length as bannerViews, which
		// PageChangeListener relies on when it indexes dots.
		dotViews = new ImageView[bannerUrls.length];
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		// Banner height scales with screen height at 240/800; on a 1280-pixel screen that is 1280
		// * 240 / 800 = 384 pixels.
		viewPager.getLayoutParams().height = super.screenHeight * 240 / 800;
		// One picture or none disables swiping on the pager.
		if(bannerUrls.length<2){
			viewPager.setScrollble(false);
		}
		for(int i=0;i<dotViews.length;i++)
		{
			
			dotViews[i]= new ImageView(context);	
			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(12,12);
			params.gravity=Gravity.CENTER;
			params.leftMargin=8;
			dotViews[i].setLayoutParams(params);
			// The first dot starts selected and larger, 20x20 against 12x12 for the rest, the same
			// look onPageSelected applies.
			if(i==0)
			{
				ViewGroup.LayoutParams layoutParams = dotViews[i].getLayoutParams();
				layoutParams.width = 20;
				layoutParams.height = 20;
				dotViews[i].setLayoutParams(layoutParams);
				dotViews[i].setBackgroundResource(R.drawable.dot_selected);
			}else{
				dotViews[i].setBackgroundResource(R.drawable.dot_normal);

			}
		}
			
		for (int i = 0; i < this.bannerUrls.length; i++)
		{
			this.bannerViews.add(newBannerPage(i));
			// Exactly two pictures need a second copy of each page, which instantiateItem
			// alternates with the originals.
			if (bannerUrls.length == 2)
			{
				spareViews.add(newBannerPage(i));
			}
		}
		viewPager.setAdapter(new BannerPagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// A new thread starts each time this runs, which is once per successful app-info reply.
		this.autoScrollThread = new AutoScrollThread();
		autoScrollThread.start();
	}

	/**
	 * Builds one full-bleed page for picture i; it uses the icon options, so the icon placeholder
	 * shows until the image arrives.
	 */
	private ImageView newBannerPage(int i)
	{
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(bannerUrls[i], view, imageOptions, null);
		return view;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Message 1 re-checks install state and the APK on disk, since the game may have been
		// installed or deleted while the page was hidden.
		handler.sendEmptyMessage(1);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the analytics call in onResume.
		MobclickAgent.onPause(this);
	}

	/**
	 * Copies the id, byte progress and total length from each progress broadcast into message 0,
	 * so the UI update runs through ProgressHandler rather than inside the receiver.
	 */
	private class ApkDownloadReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("gamecenter_apk_download".equals(intent.getAction()))
			{
				String id = intent.getStringExtra("id");
				// Missing extras default to 0, which updateDownloadProgress shows as an empty bar.
				int progress = intent.getIntExtra("progress", 0);
				int fileLength = intent.getIntExtra("length", 0);
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putInt("progress", progress);
				bundle.putInt("length", fileLength);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	private void onDownloadButtonClicked()
	{
		// Without a download URL nothing happens; handleResponse or ProgressHandler may fill
		// apkUrl later.
		if (apkUrl == null || "".equals(apkUrl))
		{
			d.b("apkUrl = "+apkUrl);
			return;
		}
		c_2.b_2 state = null;
		// An installed package goes straight to the SUCCESS branch, which launches the game, even
		// when no download record exists.
		if (AppUtils.isPackageInstalled(this, packageName))
		{
			state = c_2.b_2.SUCCESS;
		}
		else
		{
			if (currentTask == null)
			{
				// The first click creates the download record. The target is the fixed folder plus
				// the URL's last path segment: a URL ending in game.apk saves to
				// /sdcard/belvitia/gamecenter/game.apk. The code then calls recordClick with the
				// new id.
				currentTask = this.downloadManager.addNewDownload(this.appId, apkUrl, appName, packageName,imageUrl, "/sdcard/belvitia/gamecenter/" + AppUtils.getLastPathSegment(apkUrl), true,
						false, null);
				this.progressBar.setProgress(0);
	
				progressBar.setVisibility(View.VISIBLE);
				ToastUtils.showShort(context, "已开始下载，请稍后~");
				LogUtils.debug("点击统计","开始统计游戏安装次数");
				// 统计游戏分类标签中的游戏 安装次数
				recordClick(currentTask.id,TYPE_THREE);
			}
			// The switch acts on the record's current state, including a record created by this
			// same click.
			state = currentTask.getState();
		}
		switch (state)
		{
		// A press during a download stops it and marks it CANCELLED, so the next press resumes it
		// through the CANCELLED case.
		case LOADING: // 停止下载
			downloadManager.stopDownload(currentTask);
			currentTask.setState(c_2.b_2.CANCELLED);
			MobclickAgent.onEvent(this, "gamecenter", getString(R.string.stop));
			break;
		// Failed downloads resume with a fresh callback and are marked LOADING; if resuming
		// throws, the exception goes to d.b and the state is left unchanged.
		case FAILURE: // 重新开始下载
		{
			try
			{
				downloadManager.resumeDownload(currentTask, new FileDownloadCallback());
				currentTask.setState(c_2.b_2.LOADING);
			}
			catch (b_2 e)
			{
				d.b(e.getMessage(), e);
			}
		}
		break;
		// WAITING only changes the record's state; no manager call is made.
		case WAITING: {
			currentTask.setState(c_2.b_2.LOADING);
		}
		break;
		case SUCCESS:
			MobclickAgent.onEvent(this, "gamecenter", getString(R.string.success));
			//获取下载完成的安卓包名
			if(currentTask != null && (packageName == null || "".equals(packageName)))
			{
				packageName = currentTask.getPackagename();
			}
			if (AppUtils.isPackageInstalled(this, packageName))// 判断应用是否安装成功
			{
				AppUtils.launchApp(this, packageName);
			}else{
				//点击开始安装
				String apkName = AppUtils.getLastPathSegment(apkUrl);
				// Installs from downloadDir, the folder the download was saved to, with the URL's
				// last segment as the file name.
				AppUtils.installApk(new File(downloadDir, apkName), context);
			}
			break;
		// Same resume steps as FAILURE, so a download stopped by a press starts again on the next
		// press.
		case CANCELLED: {// 开始下载
			try
			{
				downloadManager.resumeDownload(currentTask, new FileDownloadCallback());
				currentTask.setState(c_2.b_2.LOADING);
			}
			catch (b_2 e)
			{
				d.b(e.getMessage(), e);
			}
		}
		break;
		// Other states, including STARTED, do nothing on click.
		default:
			break;
		}

	}

	public void updateDownloadProgress(GameCenterListBean bean)
	{
		// Percent is bytes done times 100 over total: 5242880 of 10485760 bytes gives 50. A zero
		// length shows 0 instead of dividing by zero.
		if (bean.getFileLength() > 0)
		{
			progressBar.setProgress((int) ((bean.getProgress() * 100) / bean.getFileLength()));	
		}else{
			progressBar.setProgress(0);
		}

		// Both sizes are shown in megabytes with two decimals: 5242880 / 1048576 = 5.00, so the
		// label reads 5.00M/10.00M.
		progressText = String.format("%.2f", Double.parseDouble(bean.getProgress() * 1.0 / (1024 * 1024) + ""));
		sizeText = String.format("%.2f", Double.parseDouble(bean.getFileLength() * 1.0 / (1024 * 1024) + ""));
		if (progressText !=null && !"".equals(progressText))
		{
			sizeLabel.setText(progressText + "M/" + sizeText + "M");
		}
		stopButton.setVisibility(View.VISIBLE);
		// WAITING, STARTED, LOADING and FAILURE show the stop icon; CANCELLED shows resume.
		c_2.b_2 state = bean.getState();
		switch (state)
		{
		case WAITING:
			stopButton.setBackgroundResource(R.drawable.game_status_stop);
			break;
		case STARTED:
			stopButton.setBackgroundResource(R.drawable.game_status_stop);
			break;
		case LOADING:
			stopButton.setBackgroundResource(R.drawable.game_status_stop);

			break;
		case FAILURE:
			stopButton.setBackgroundResource(R.drawable.game_status_stop);
			break;
		case CANCELLED:
			stopButton.setBackgroundResource(R.drawable.game_status_resume);
			break;
		case SUCCESS:
		{
			// Finished: the bar hides and the button becomes open or install, depending on whether
			// the package is on the device. Without a package name the icon is left as it was.
			progressBar.setVisibility(View.GONE);
			if (packageName != null && !"".equals(packageName))
			{
				if (AppUtils.isPackageInstalled(this, packageName))
				{
					stopButton.setBackgroundResource(R.drawable.game_status_open);
				}
				else
				{
					stopButton.setBackgroundResource(R.drawable.game_install);
				}
			}
			else
			{
				Log.e(logTag, "packagename is null");
			}
		}
		break;
		default:
			break;
		}

	}

	/**
	 * Toggles the description between full text and two ellipsized lines, and swaps the arrow on
	 * unfoldButton.
	 */
	public void loadClicksInfo()
	{

		if (descExpanded)
		{

			descExpanded = false;
			// Clearing the ellipsis and single-line mode lets the text take as many lines as it
			// needs.
			briefText.setEllipsize(null);
			briefText.setSingleLine(descExpanded);
			unfoldButton.setBackgroundResource(R.drawable.desc_up);
		}
		else
		{
			descExpanded = true;
			briefText.setMaxLines(2);
			briefText.setEllipsize(TextUtils.TruncateAt.END);// 省略号模式
			unfoldButton.setBackgroundResource(R.drawable.desc_down);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back does what the back button in onClick does: it may open TabSelectActivity,
		// DownloadListActivity or both, then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if ("MainActivity".equals(adSource))
			{
				Intent intent = new Intent(this, TabSelectActivity.class);
				startActivity(intent);
			}
			if (backToDetail)
			{
				Intent intent = new Intent(this, DownloadListActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Pull-up loads the next page of the ordinary list only; hot posts are not fetched again.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		this.refreshMode = 3;
		pageNo=pageNo+1;
		loadDiscussions();
	}
	
	/**
	 * Pull-down starts over: page 1, an empty adapter and a cleared finish flag, then the full
	 * hot-then-ordinary chain through loadHotDiscussions.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		this.refreshMode = 2;
		pageNo = 1;
		adapter.clear();
		adapter.notifyDataSetChanged();
		refreshView.finish = false;	
		loadHotDiscussions();
	}
	/**
	 * Adapter index the "5" event reads to find the row whose reply count it raises; starts at -1.
	 */
	int clickedPosition=-1;
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.download_stop_bt:
			// Download actions need the network; offline, only a toast is shown and no state
			// changes.
			if (CommonUtils.isNetworkAvailable(context))
			{
				this.onDownloadButtonClicked();
				MobclickAgent.onEvent(this, "gamecenter", getString(R.string.download_btn));
			}
			else
			{
				ToastUtils.showShort(context, "网络未连接，请检查网络");
			}
			break;
		case R.id.unfoldbtn_old:
			loadClicksInfo();
			break;
		case R.id.back_game_detail_bt:
			if ("MainActivity".equals(adSource))
			{
				Intent intent = new Intent(GameDetailsActivity.this, TabSelectActivity.class);
				startActivity(intent);
			}
			if (backToDetail)
			{
				Intent intent = new Intent(GameDetailsActivity.this, DownloadListActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.comment_game_detail:
			// Opens the comment screen for this game id.
			Intent intent = new Intent(GameDetailsActivity.this, GameCommentActivity.class);
			intent.putExtra("appId", appId);
			startActivity(intent);
			MobclickAgent.onEvent(this, "gamecenter", getString(R.string.comment));
			break;
		default:
			break;
		}
	}

	/**
	 * Created in onCreate, so it runs on the main thread. Message 0 carries progress from
	 * ApkDownloadReceiver and message 1 comes from onResume.
	 */
	class ProgressHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				// A broadcast for another game leaves the stored progress alone but still redraws
				// this game's bar from currentTask.
				if (currentTask != null)
				{
					// 判断是否是正在下载的游戏
					if (msg.getData().getString("id").equals(currentTask.getId()))
					{
						int progress = msg.getData().getInt("progress", 0);
						int fileLength = msg.getData().getInt("length", 0);
						currentTask.setProgress(progress);
						currentTask.setFileLength(fileLength);
					}
					updateDownloadProgress(currentTask);
				}
				break;
			case 1: {
				// Falls back to the download record's package name when neither the Intent nor the
				// server supplied one.
				if (packageName == null || "".equals(packageName))
				{
					if (currentTask != null)
					{
						packageName = currentTask.getPackagename();
					}
				}
				if (AppUtils.isPackageInstalled(GameDetailsActivity.this, packageName))// 根据包名判断应用是否安装
				{
					// Installed: a missing size falls back to the record's file length in
					// megabytes, so 15728640 bytes shows as 15.00M.
					if (appSize == null)
					{
						if (currentTask != null)
						{
							appSize = String.format("%.2f", Double.parseDouble(1.0 * currentTask.getFileLength() / (1024 * 1024) + ""));
						}
					}
					sizeLabel.setText(appSize + "M");
					stopButton.setBackgroundResource(R.drawable.game_status_open);
					progressBar.setVisibility(View.GONE);
				}
				else
				{
					if (currentTask != null)//任务列表中需要下载的任务
					{
						if (apkUrl == null || "".equals(apkUrl))
						{
							d.a("apkUrl = "+apkUrl);
							if(currentTask.getDownloadurls() != null && currentTask.getDownloadurls().getAndroid() != null)
							{
								apkUrl = currentTask.getDownloadurls().getAndroid();
							}
						}
						// A finished download whose APK is gone from the folder is removed from
						// the manager and currentTask is cleared, so the next click starts a new
						// download; either way the button offers install.
						if (currentTask.getState() == c_2.b_2.SUCCESS)
						{
							if (AppUtils.hasGameCenterFile(AppUtils.getLastPathSegment(apkUrl)))
							{
								stopButton.setBackgroundResource(R.drawable.game_install);
								if (appSize != null)
								{
									sizeLabel.setText(appSize + "M");
								}
								progressBar.setVisibility(View.GONE);
							}
							else
							{
								downloadManager.removeDownload(currentTask);
								currentTask = null;
								stopButton.setBackgroundResource(R.drawable.game_install);
								if (appSize != null)
								{
									sizeLabel.setText(appSize + "M");
								}
								progressBar.setVisibility(View.GONE);
							}
						}
						else
						{
							// Unfinished download: progress is shown only while its file exists in
							// the folder; otherwise the record is removed from the manager and the
							// button offers install.
							String apkName = AppUtils.getLastPathSegment(apkUrl);
							if (apkName != null && !"".equals(apkName))
							{
								if (AppUtils.hasGameCenterFile(apkName))
								{
									progressBar.setVisibility(View.VISIBLE);
									updateDownloadProgress(currentTask);
								}
								else
								{
									downloadManager.removeDownload(currentTask);
									stopButton.setBackgroundResource(R.drawable.game_install);
									if (appSize != null)
									{
										sizeLabel.setText(appSize + "M");
									}
									progressBar.setVisibility(View.GONE);
								}
							}
						}
					}
					else
					{
						// 没找到该应用:重新安装
						stopButton.setBackgroundResource(R.drawable.game_install);
						// No record: offer install, labelled with the Intent or server size when
						// one is known.
						if (appSize != null)
						{
							sizeLabel.setText(appSize + "M");
						}
						progressBar.setVisibility(View.GONE);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * EventBus calls this on the main thread for String events. "4" reloads the discussion chain
	 * from page 1, and "5" raises one row's reply count.
	 */
	public void onEventMainThread(String message)
	{
		if ("4".equals(message))
		{
			adapter.clear();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			loadHotDiscussions();

		}
		if ("5".equals(message))
		{
			if (listView != null && adapter != null)
			{
				// The reply count is stored as text, so "3" becomes "4"; an empty count is left as
				// it is.
				DiscussBookListBean interactBook = (DiscussBookListBean) adapter.getItem(clickedPosition);

				if (!TextUtils.isEmpty(interactBook.replycount))
				{
					interactBook.replycount = (Integer.parseInt(interactBook.replycount) + 1) + "";
				}
				View convertView = null;
				try
				{
					// getChildAt indexes the rows currently attached to the ListView and returns
					// null when none is at that index; then only the data changes, and the next
					// getView shows the new count.
					convertView = listView.getChildAt(clickedPosition);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (convertView != null)
				{
					TextView content = (TextView) convertView.findViewById(R.id.discuss_count);
					ImageView discuss2 = (ImageView) convertView.findViewById(R.id.discuss2);

					replyCount = Integer.parseInt(interactBook.replycount.toString().trim());
					// Same colouring rule as getView: red icon and highlight colour above zero,
					// plain otherwise.
					if (replyCount > 0)
					{
						content.setTextColor(getResources().getColor(R.color.new_text_color5));
						discuss2.setBackgroundResource(R.drawable.comment_number_red);
					}
					else
					{
						content.setTextColor(getResources().getColor(R.color.scoredesc));
						discuss2.setBackgroundResource(R.drawable.comment_number);
					}
					content.setText(interactBook.replycount);
				}

			}

		}

	}

	/**
	 * Holds the discussion posts in display order; hot posts are appended first and regular pages
	 * after them.
	 */
	class DiscussListAdapter extends BaseAdapter
	{
		final GameDetailsActivity activity = GameDetailsActivity.this;
		private List<DiscussBookListBean> items = new ArrayList<DiscussBookListBean>();

		public void clear()
		{
			this.items.clear();
		}

		public void removeAt(int position)
		{
			this.items.remove(position);
		}

		public void addFirst(DiscussBookListBean item)
		{
			this.items.add(0, item);
		}

		public void addAll(List<DiscussBookListBean> item)
		{
			this.items.addAll(item);
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final DiscussBookListBean bean = items.get(position);
			ViewHolder holder;
			// Row views are inflated once and their children cached in a ViewHolder tag. Recycled
			// rows reuse the tag, so each bound property must be set again for every item.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.gamecenter_listview_item, null);
				holder.icon = (CircleImageView) convertView.findViewById(R.id.item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.content = (TextView) convertView.findViewById(R.id.item_content);
				holder.content.setMaxLines(3);
				holder.discussIcon = (ImageView) convertView.findViewById(R.id.discuss);
				holder.levelIcon = (ImageView) convertView.findViewById(R.id.image_level);
				holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.comment_number_layout);
				holder.replyLayout2 = (LinearLayout) convertView.findViewById(R.id.comment_number_layout2);
				holder.replyCountText = (TextView) convertView.findViewById(R.id.discuss_count);
				holder.replyIcon = (ImageView) convertView.findViewById(R.id.discuss2);
				holder.topIcon = (ImageView) convertView.findViewById(R.id.istop);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.imageLayout1 = (LinearLayout) convertView.findViewById(R.id.image_layout1);
				holder.imageLayout2 = (LinearLayout) convertView.findViewById(R.id.image_layout2);
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
				holder.image4 = (ImageView) convertView.findViewById(R.id.image4);
				holder.image5 = (ImageView) convertView.findViewById(R.id.image5);
				holder.image6 = (ImageView) convertView.findViewById(R.id.image6);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// A fresh click listener per bind carries this row's position and item, since a
			// recycled row changes both.
			holder.itemLayout.setOnClickListener(new CommentItemClickListener(this, position, bean));
			holder.replyLayout2.setVisibility(View.VISIBLE);
			holder.replyLayout.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			if ("1".equals(bean.istop))
			{
				holder.topIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.topIcon.setVisibility(View.GONE);
			}
			holder.name.setText(CommonUtils.formatName(bean.screenname));
			// replycount must be numeric text, or parseInt throws; the result also overwrites the
			// activity's replyCount field.
			replyCount = Integer.parseInt(bean.replycount.toString().trim());
			if (replyCount > 0)
			{
				holder.replyCountText.setTextColor(getResources().getColor(R.color.new_text_color5));
				holder.replyIcon.setBackgroundResource(R.drawable.comment_number_red);
			}
			else
			{
				holder.replyCountText.setTextColor(getResources().getColor(R.color.scoredesc));
				holder.replyIcon.setBackgroundResource(R.drawable.comment_number);
			}
			holder.replyCountText.setText(bean.replycount);
			if (!CommonUtils.isEmpty(bean.createtime))
			{
				holder.time.setText(CommonUtils.formatTime(bean.createtime));
			}
			holder.content.setText(bean.content);
			if (CommonUtils.isEmpty(bean.content))
			{
				holder.content.setVisibility(View.GONE);
			}
			else
			{
				holder.content.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(bean.profileimageurl, holder.icon, imageOptions, null);
			// Levels "1" through "9" each select the matching badge drawable.
			if (bean.userlevel != null)
			{
				if (bean.userlevel.equals("1"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level1);
				}
				else if (bean.userlevel.equals("2"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level2);
				}
				else if (bean.userlevel.equals("3"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level3);
				}
				else if (bean.userlevel.equals("4"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level4);
				}
				else if (bean.userlevel.equals("5"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level5);
				}
				else if (bean.userlevel.equals("6"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level6);
				}
				else if (bean.userlevel.equals("7"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level7);
				}
				else if (bean.userlevel.equals("8"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level8);
				}
				else if (bean.userlevel.equals("9"))
				{
					holder.levelIcon.setBackgroundResource(R.drawable.level9);
				}

			}
			// Each thumbnail is a square one third of the width left after 80dp: on a 1080-pixel
			// screen where 80dp is 240 pixels, (1080 - 240) / 3 = 280.
			int width = (screenWidth - DensityUtils.dpToPx(context, 80.0F)) / 3;
			ViewGroup.LayoutParams layoutParams = holder.image1.getLayoutParams();
			layoutParams.height = width;
			layoutParams.width = width;
			holder.image1.setLayoutParams(layoutParams);
			holder.image2.setLayoutParams(layoutParams);
			holder.image3.setLayoutParams(layoutParams);
			holder.image4.setLayoutParams(layoutParams);
			holder.image5.setLayoutParams(layoutParams);
			holder.image6.setLayoutParams(layoutParams);

			if (bean.picurls != null)
			{
				// One to three pictures use only the first row, and four to six add the second.
				// Unused cells in a shown row are INVISIBLE so the others keep their places; zero
				// or more than six pictures hide both rows.
				switch (bean.picurls.size())
				{
				case 1:
					holder.imageLayout1.setVisibility(View.VISIBLE);
					holder.imageLayout2.setVisibility(View.GONE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.INVISIBLE);
					holder.image3.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(bean.picurls.get(0).smallpicture, holder.image1, bannerImageOptions, null);

					break;
				case 2:
					holder.imageLayout1.setVisibility(View.VISIBLE);
					holder.imageLayout2.setVisibility(View.GONE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(bean.picurls.get(0).smallpicture, holder.image1, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(1).smallpicture, holder.image2, bannerImageOptions, null);

					break;
				case 3:
					holder.imageLayout1.setVisibility(View.VISIBLE);
					holder.imageLayout2.setVisibility(View.GONE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(bean.picurls.get(0).smallpicture, holder.image1, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(1).smallpicture, holder.image2, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(2).smallpicture, holder.image3, bannerImageOptions, null);
					break;
				case 4:
					holder.imageLayout1.setVisibility(View.VISIBLE);
					holder.imageLayout2.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.VISIBLE);
					holder.image5.setVisibility(View.INVISIBLE);
					holder.image6.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(bean.picurls.get(0).smallpicture, holder.image1, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(1).smallpicture, holder.image2, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(2).smallpicture, holder.image3, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(3).smallpicture, holder.image4, bannerImageOptions, null);

					break;
				case 5:
					holder.imageLayout1.setVisibility(View.VISIBLE);
					holder.imageLayout2.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.VISIBLE);
					holder.image5.setVisibility(View.VISIBLE);
					holder.image6.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(bean.picurls.get(0).smallpicture, holder.image1, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(1).smallpicture, holder.image2, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(2).smallpicture, holder.image3, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(3).smallpicture, holder.image4, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(4).smallpicture, holder.image5, bannerImageOptions, null);
					break;
				case 6:
					holder.imageLayout1.setVisibility(View.VISIBLE);
					holder.imageLayout2.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.VISIBLE);
					holder.image5.setVisibility(View.VISIBLE);
					holder.image6.setVisibility(View.VISIBLE);
					imageLoader.displayImage(bean.picurls.get(0).smallpicture, holder.image1, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(1).smallpicture, holder.image2, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(2).smallpicture, holder.image3, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(3).smallpicture, holder.image4, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(4).smallpicture, holder.image5, bannerImageOptions, null);
					imageLoader.displayImage(bean.picurls.get(5).smallpicture, holder.image6, bannerImageOptions, null);
					break;
				default:
					holder.imageLayout1.setVisibility(View.GONE);
					holder.imageLayout2.setVisibility(View.GONE);
					break;
				}
			}
			else
			{
				holder.imageLayout1.setVisibility(View.GONE);
				holder.imageLayout2.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Cached child views of one row, stored as the row's tag.
		 */
		class ViewHolder
	    {

			public ImageView image6;
			public ImageView image5;
			public ImageView image;
			public ImageView image4;
			public ImageView image3;
			public ImageView image2;
			public ImageView image1;
			public LinearLayout imageLayout2;
			public LinearLayout imageLayout1;
			public ImageView replyIcon;
			public TextView replyCountText;
			public LinearLayout replyLayout2;
			public LinearLayout replyLayout;
			public ImageView topIcon;
			public RelativeLayout itemLayout;
			public ImageView levelIcon;
			public ImageView discussIcon;
			public TextView content;
			public TextView title;
			public TextView time;
			public TextView name;
			public CircleImageView icon;

		}
	}

	/**
	 * Opens the discussion detail screen without passing any item data.
	 */
	class DiscussItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(GameDetailsActivity.this, DiscussDetailActivity.class);
			startActivity(intent);

		}

	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the EventBus and receiver registrations from onCreate, so no event or broadcast
		// reaches a destroyed activity.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(this.downloadReceiver);
		// Drops queued progress messages.
		this.handler.removeMessages(0);
		// 结束轮播线程
		autoScrollStopped = true;
		if (adapter != null)
		{
			adapter.clear();
			adapter = null;
		}
		currentTask = null;
	}
	
	/**
	 * Presents the banner as an endless strip: the huge count lets the pager keep moving forward,
	 * while instantiateItem maps each position back onto a picture by modulo.
	 */
	class BannerPagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * Pages are never removed from the pager, so a view stays attached after it scrolls away.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
		}

		/**
		 * With three pictures, position 7 maps to 7 % 3 = 1, the second picture.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			// With two pictures, every other pair of positions takes a spare, so neighbouring
			// pages never share a view.
			View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
					? spareViews.get(position % 2) : bannerViews.get(position % bannerViews.size());
			// Adding a view that is still attached to the pager throws; the exception is swallowed
			// and the same view is returned, so the pager keeps using it.
			try
			{
				((ViewPager) container).addView(page);
			}
			catch (Exception e)
			{
			}
			return page;
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int page)
		{
			bannerIndex = page;
			// Maps the pager's absolute page to a picture: page 7 with three pictures selects dot
			// 1, drawn at 20x20 with the selected drawable, while the other dots are reset to
			// 12x12.
			int position = (page) % bannerViews.size();
			for(int i=0;i<bannerViews.size();i++)
			{
				LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(12,12);
				params.leftMargin=8;
				params.gravity=Gravity.CENTER;
				dotViews[i].setLayoutParams(params);
				if(i==position)
				{
					ViewGroup.LayoutParams layoutParams = dotViews[i].getLayoutParams();
					layoutParams.width = 20;
					layoutParams.height = 20;
					dotViews[i].setLayoutParams(layoutParams);
					dotViews[i].setBackgroundResource(R.drawable.dot_selected);
				}
				else
				{
					dotViews[i].setBackgroundResource(R.drawable.dot_normal);

				}
			}
		}
	}

	/**
	 * Background loop that increments bannerIndex every five seconds until autoScrollStopped is
	 * set.
	 */
	private class AutoScrollThread extends Thread
	{
		@Override
		public void run()
		{
			while (!autoScrollStopped)
			{
				try
				{
					Thread.sleep(5000);
					bannerIndex++;
				}
				catch (InterruptedException e)
				{
					// An interrupt only cuts one sleep short; the loop goes on until the flag is
					// set.
					e.printStackTrace();
				}
			}
		}
	}

}
