/*
 * Shows one novel's detail screen. onCreate takes the book id from the "lightbookId" extra, or
 * from a push message's content when that extra is empty, then binds the views and posts a detail
 * request. A reply with code "200" and an "info" value longer than two characters is parsed with
 * Gson into detailBean. bindDetail copies it into the header views and string fields, and only
 * then does setupFragments build the three tab fragments and the ViewPager. onResume checks
 * NOVEL_COLLECTION and NOVEL_HISTORY for the same id to set the collect state and whether reading
 * starts fresh or resumes, and onClick uses these flags and the stored history row to open the
 * reader, chapter list, download, share or feedback screens. Radio buttons and pager stay in step
 * both ways: a page change checks the matching button and a checked button moves the pager.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.NovelDetailBean;
import com.belvitia.blog.BookDetailFragment;
import com.belvitia.blog.NovelChapterFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.listener.PageChangeListener;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DownloadUtils;
import com.belvitia.view.MarqueeText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍详情界面
 */
public class NovelDetailActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,PageChangeListener{
	/**
	 * Keys handed to selectTab by onPageSelected: page 0 maps to charpterKey, page 1 to
	 * recommendKey and page 2 to activityKey.
	 */
	public static String charpterKey = "charpter";
	public static String recommendKey = "recommend";
	public static String activityKey = "activity";

	/**
	 * Holds the last bundle built by the read button click.
	 */
	private Bundle bookInfoBundle;
	private DisplayImageOptions imageOptions;

	private TextView briefView;
	private TextView authorView;
	private TextView updateView;
	private MarqueeText titleView;
	private ImageView coverView;
	private ImageView collectButton;
	private ImageView readButton;
	/**
	 * Shared helper obtained and opened in onCreate; onResume, openReader and the click handlers
	 * all query or write through it.
	 */
	public DatabaseHelper dbHelper;

	private ImageView downloadBookButton;

	private Button backButton;
	private Button unfoldButton;
	private RatingBar headRatingBar;
	private RatingBar secondRatingBar;
	private LinearLayout layoutFirst;
	private LinearLayout layoutSecond;
	private LinearLayout layoutThird;
	private LinearLayout layoutFourth;
	private TextView deliverView;

	/**
	 * Filled synchronously by bindDetail from the same cover URL that coverView displays.
	 */
	Bitmap coverBitmap;
	
	public NovelDetailActivity activityRef;
	
	public String coverUrl;
	public String bookName;
	public String brief;
	public String score;
	public String author;
	public String bookId;
	
	//下载用
	private String bigBookInfoJson;
	private String partJson;

	private Boolean loadingFlag = false;
	/**
	 * Click timestamps for a 2000 ms guard on share and feedback; starting at 0 lets the first
	 * click through.
	 */
	private long lastShareClickTime = 0;
	private long lastFeedbackClickTime = 0;

	/**
	 * Key for every request and table lookup on this screen. It starts empty, so requestDetail and
	 * the collect click do nothing until onCreate finds an id.
	 */
	String lightBookId = "";
	private boolean descCollapsed = true;
	private boolean collected = false;
	// 1: 未读过, 2: 有阅读记录
	private int readState = 1;
	private boolean returnToTabs = false;

	private TextView bestDiscussView;
	
	public ViewPager viewPager;
	public List<Fragment> fragments = new ArrayList<Fragment>();

	private RadioGroup indicatorGroup ;
	private RadioButton charpterRadio;
	private RadioButton recommendRadio;
	private RadioButton activityRadio;

	private String adSource;
	private String adGroupId;

	/**
	 * Page order set in setupFragments: activityFragment is index 0, chapterFragment index 1 and
	 * recommendFragment index 2, whatever the field names suggest.
	 */
	private NovelChapterFragment activityFragment = null;
	private BookDetailFragment recommendFragment = null;
	private RecommendFragment chapterFragment = null;

	/**
	 * Copied from the newest NOVEL_HISTORY row in onResume. They stay null when the book has no
	 * history, and openReader relies on them being set.
	 */
	private String historyMid;
	private String historyCid;
	private String historyPid;
	private String historyCname;
	private String historyCnum;
	/**
	 * Starts as an empty bean so click handlers that read its fields before any reply arrives see
	 * null fields rather than a null bean.
	 */
	private NovelDetailBean detailBean = new NovelDetailBean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noveldetail);
		dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		// Opened here because onResume, which runs after onCreate, queries the helper straight
		// away.
		dbHelper.open();

		// Options shared with bindDetail's cover display; RGB_565 uses two bytes per pixel instead
		// of four.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.loading_bookrack) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成
		activityRef = this;

		Intent intent = getIntent();
		
		adSource = intent.getStringExtra("ad");
		
		// The intent extra wins; the push message content is used only when the extra is null or
		// empty.
		lightBookId = getIntent().getStringExtra("lightbookId");
		if (TextUtils.isEmpty(lightBookId)) {
			MiPushMessage message = (MiPushMessage) intent
					.getSerializableExtra("key_message");
			if(message != null){
				lightBookId = message.getContent();
			}
		}
		
		// bindViews has to run before onResume, which sets backgrounds on collectButton and
		// readButton, and before any reply reaches bindDetail.
		bindViews();
		requestDetail();
	}

	/**
	 * Posts a feedback record of type "3" whose content joins the id and book name with "|||", as
	 * URL-encoded JSON. Without network nothing is sent. If the package lookup fails, the version
	 * stays an empty string.
	 */
	private void submitFeedback() {
		String version = "";
		PackageManager pkManager = getPackageManager();
		try {
			PackageInfo packageInfo = pkManager.getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (CommonUtils.isNetworkAvailable(this)) {
			// extraParams is inherited state shared by requests; clearing it keeps parameters from
			// an earlier request out of this one.
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("feedtype", "3");
				jsonObject.put("content",
						"lightbookId:" + lightBookId + "|||" + "bigbookname:"
								+ bookName);
				jsonObject.put("version", version);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				postJsonBody("http://api.example/comic/addfeedback",
						URLEncoder.encode(jsonObject.toString(), "utf-8"), false, -1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads a cached detail reply from "<DownloadPath>/<id>novel/<id>s.txt" (id 42 gives
	 * ".../42novel/42s.txt") and binds it just as a network reply is bound. An empty file, a code
	 * other than "200" or a null bean returns false after falling back to requestDetail. An
	 * exception also triggers requestDetail, but the result stays true.
	 */
	public boolean loadClicksInfo() {
		boolean ifSuccess = true;
		String clickInfoPath = PrefsUtils.getString(this, "DownloadPath",
				"path", "")
				+ "/"
				+ lightBookId
				+ "novel"
				+ "/"
				+ lightBookId
				+ "s.txt";

		String jsonInfo = CommonUtils.readFile(clickInfoPath);
		if (!CommonUtils.isEmpty(jsonInfo)) {
			try {
				bigBookInfoJson = jsonInfo;
				String resultGetDetailBook = CommonUtils.getJsonValue(jsonInfo,
						"code");
				if (!"200".equals(resultGetDetailBook)) {
					ifSuccess = false;
					requestDetail();
				} else {
					String bigBookInfo = CommonUtils.getJsonValue(jsonInfo,
							"info");
					// A null info throws here and is caught, which leads to requestDetail. Info of
					// two characters or fewer, such as "{}", binds nothing and still returns true.
					if (bigBookInfo.length() > 2) {
						NovelDetailBean bean = new NovelDetailBean();
						bean = new Gson().fromJson(bigBookInfo, NovelDetailBean.class);
						if (bean != null) {
							detailBean = bean;
							adGroupId = detailBean.adgroupid;
							bindDetail(detailBean);
							setupFragments();
						} else {
							ifSuccess = false;
							requestDetail();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				requestDetail();
			}
		} else {
			ifSuccess = false;
			requestDetail();
		}
		return ifSuccess;
	}

	/**
	 * Copies the bean into the public string fields that the bundles and click handlers read
	 * later, then fills the header views. A null bean leaves everything unchanged.
	 */
	public void bindDetail(NovelDetailBean detailbean) {
		if (detailbean != null) {

			coverUrl = detailbean.coverurl;
			bookName = detailbean.name;
			brief = detailbean.description;
			score = detailbean.score;
			author = detailbean.author;
			if (!CommonUtils.isEmpty(author)) {
				// The "@@" separators become full-width commas; the author2 click splits on that
				// same comma and searches for the first name.
				author = author.replaceAll("@@", "，");
			}
			bookId = detailbean.id;
			authorView.setText(author);
			// Underlined only while readMode is 0, the same condition under which the author click
			// starts a search.
			if (AppConstants.readMode == 0) {
				authorView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
			briefView.setText(brief);
			if (detailbean.bestdiscuss != null && !"".equals(detailbean.bestdiscuss)) {
				bestDiscussView.setVisibility(View.VISIBLE);
				bestDiscussView.setText(detailbean.bestdiscuss);
			}

			// A progresstype of "0" shows the completed label in place of the update time.
			if ("0".equals(detailbean.progresstype)) {
				updateView.setText("已完结");
			} else {
				updateView.setText(detailbean.updatetime);
			}
			titleView.setText(bookName);
			imageLoader.displayImage(detailbean.coverurl, coverView,
					imageOptions, null);
			// A missing score shows no stars. A non-numeric one throws here; both callers catch the
			// exception, and setupFragments is then skipped for that response.
			secondRatingBar.setRating(CommonUtils.isEmpty(detailbean.score) ? 0.0F : Float.parseFloat(detailbean.score));
			// loadImageSync blocks the calling thread until the cover has been loaded.
			coverBitmap = imageLoader
					.loadImageSync(detailbean.coverurl, (DisplayImageOptions) null);
		}
	}

	/**
	 * The author click raises readMode from 0 to 1, and this brings it back to 0 when the activity
	 * restarts, so the author link works again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (AppConstants.readMode != 0)
			AppConstants.readMode--;
	}

	/**
	 * Two separate try/finally blocks, so a failure in the collection query still lets the history
	 * query run, and each cursor is closed.
	 */
	@Override
	protected void onResume() {
		Cursor collectCursor = null;
		Cursor historyCursor = null;
		try {
			String collectionQuerySQL = "select * from NOVEL_COLLECTION where MID = ?";
			collectCursor = dbHelper.query(collectionQuerySQL,
					new String[] { String.valueOf(lightBookId) });
			// This only switches collected on; the collect click is what turns it off.
			if (collectCursor.getCount() > 0) {

				collected = true;
				collectButton
						.setBackgroundResource(R.drawable.collect_add);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (collectCursor != null) {
				collectCursor.close();
			}
		}
		try {		
			String historyQuerySQL = "select * from NOVEL_HISTORY where MID = ? order by READTIME desc";
			historyCursor = dbHelper.query(historyQuerySQL,
					new String[] { String.valueOf(lightBookId) });
			// The query is ordered by READTIME descending, so moveToFirst lands on the most recent
			// entry for this book.
			if (historyCursor.getCount() > 0) {
				historyCursor.moveToFirst();
				readButton.setBackgroundResource(R.drawable.img_continue_read);
				readState = 2;
				historyMid = historyCursor.getString(historyCursor.getColumnIndex("MID"));
				historyCid = historyCursor.getString(historyCursor.getColumnIndex("CID"));
				historyPid = historyCursor.getString(historyCursor.getColumnIndex("PID"));
				historyCname = historyCursor.getString(historyCursor.getColumnIndex("CNAME"));
				historyCnum = historyCursor.getString(historyCursor.getColumnIndex("CNUM"));
			} else {
				readButton.setBackgroundResource(R.drawable.img_start_read);
				readState = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (historyCursor != null) {
				historyCursor.close();
			}
		}
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	/**
	 * Looks up the header views and registers this activity as click listener; the tab radio
	 * buttons are looked up later in setupFragments.
	 */
	public void bindViews() {
		layoutFirst = (LinearLayout) findViewById(R.id.layout_1);
		layoutFirst.setOnClickListener(this);
		layoutSecond = (LinearLayout) findViewById(R.id.layout_2);
		layoutSecond.setOnClickListener(this);
		layoutThird = (LinearLayout) findViewById(R.id.layout_3);
		layoutThird.setOnClickListener(this);
		layoutFourth = (LinearLayout) findViewById(R.id.layout_4);
		layoutFourth.setOnClickListener(this);

		readButton = (ImageView) findViewById(R.id.btn_readbook2);
		readButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back_detail2);
		backButton.setOnClickListener(this);
		deliverView = (TextView) findViewById(R.id.toudi);
		deliverView.setOnClickListener(this);
		headRatingBar = (RatingBar) findViewById(R.id.ratingbar_head);
		secondRatingBar = (RatingBar) findViewById(R.id.ratingbar_head2);
		collectButton = (ImageView) findViewById(R.id.collet_the_book2);
		collectButton.setOnClickListener(this);
		bestDiscussView = (TextView)findViewById(R.id.briefup_title);
		downloadBookButton = (ImageView) findViewById(R.id.download_book_btn2);
		downloadBookButton.setOnClickListener(this);

		titleView = (MarqueeText) findViewById(R.id.title2);
		coverView = (ImageView) findViewById(R.id.sItemIcon2);
		authorView = (TextView) findViewById(R.id.author2);
		authorView.setOnClickListener(this);
		updateView = (TextView) findViewById(R.id.sub2);
		briefView = (TextView) findViewById(R.id.briefup);
		briefView.setOnClickListener(this);
		unfoldButton = (Button) findViewById(R.id.unfoldbtn_old);
		unfoldButton.setOnClickListener(this);
	}

	/**
	 * Runs after each successfully parsed reply. fragments is not cleared first, so each call
	 * appends three entries and builds a new adapter.
	 */
	private void setupFragments() {
		activityFragment = new NovelChapterFragment();
		chapterFragment = new RecommendFragment();
		recommendFragment = new BookDetailFragment();

		fragments.add(activityFragment);
		fragments.add(chapterFragment);
		fragments.add(recommendFragment);

		indicatorGroup = (RadioGroup) findViewById(R.id.id_stickynavlayout_indicator);
		charpterRadio = (RadioButton) findViewById(R.id.bar_charpter);
		recommendRadio = (RadioButton) findViewById(R.id.bar_recommend);
		activityRadio = (RadioButton) findViewById(R.id.bar_activity);
		// Checked before the group gets its listener, so onCheckedChanged is not called while
		// viewPager is still unset.
		charpterRadio.setChecked(true);
		
		// chapterFragment gets lightBookId with the name and author; recommendFragment gets the
		// bean's id and ad group; activityFragment gets no arguments.
		Bundle bigbookBundle = new Bundle();
		bigbookBundle.putString("bigBookId", lightBookId);
		bigbookBundle.putString("bigbook_name", bookName);
		bigbookBundle.putString("bigbook_author",author);
		chapterFragment.setArguments(bigbookBundle);
		
		Bundle detailBundle = new Bundle();
		detailBundle.putString("bigbook_id", bookId);
		detailBundle.putString("adgroupid", adGroupId);
		recommendFragment.setArguments(detailBundle);

		indicatorGroup.setOnCheckedChangeListener(this);

	      viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
	      ShelfPagerAdapter fragmentAdapter = new ShelfPagerAdapter(getSupportFragmentManager(),viewPager,fragments);
	      // Pager page changes come back to onPageSelected through this listener.
	      fragmentAdapter.setPageListener(this);
	      viewPager.setAdapter(fragmentAdapter);
	}

	/**
	 * Needs both network and a non-empty id. With no id it silently does nothing, and offline it
	 * only shows a toast. onStatUploaded parses the JSON reply.
	 */
	public void requestDetail() {
		if (CommonUtils.isNetworkAvailable(this)) {
			if (!CommonUtils.isEmpty(lightBookId)) {
				extraParams.clear();
				putExtraParam("lightbookid", lightBookId);
				requestPost("http://api.example/comic/lightbookinfo",
						true, -1);
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onStatUploaded(String result, int count) {
		super.onStatUploaded(result, count);
		try {
			if (result == null) {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
			// The raw reply is kept whatever its code and goes on to the read and download screens
			// as "bigBookInfo".
			bigBookInfoJson = result;
			String resultGetDetailBook = CommonUtils.getJsonValue(result,
					"code");
			if ("200".equals(resultGetDetailBook)) {
				String bigBookInfo = CommonUtils.getJsonValue(result,
						"info");
				if (bigBookInfo != null && bigBookInfo.length() > 2) {
					NovelDetailBean bean = new NovelDetailBean();
					bean = new Gson().fromJson(bigBookInfo, NovelDetailBean.class);
					if (bean != null) {
						adGroupId = bean.adgroupid;
						detailBean = bean;
						bindDetail(detailBean);
						setupFragments();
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
	 * Stamps the history row for historyMid with the current time and the given part name, then
	 * opens the reader at the stored MID/CID/PID. Callers reach it only when readState is 2, so
	 * the history fields are set.
	 */
	public void openReader(String pageSwitchUrl) {
		
		ContentValues historyValues = new ContentValues();
		historyValues.put("cid", historyCid);
		historyValues.put("cname", historyCname);
		historyValues.put("readtime",
				CommonUtils.formatDate(new Date()));
		historyValues.put("pid", historyPid);
		historyValues.put("UPDATAPARTNAME",
				pageSwitchUrl);
		dbHelper.update("NOVEL_HISTORY",
				historyValues, "mid=?", new String[] { historyMid });
		
		Intent intent = new Intent(
				NovelDetailActivity.this,
				NovelReadDetailActivity.class);
		intent.putExtra("MID", historyMid);
		intent.putExtra("CID", historyCid);
		intent.putExtra("PID", historyPid);
		intent.putExtra("bookname",
				bookName);
		startActivity(intent);
	}
	
	/**
	 * The dialog appears only off Wi-Fi; on Wi-Fi the call does nothing. The confirm listener
	 * receives the part name.
	 */
	public void showNetworkDialog(String partJsonStr){
		if (!CommonUtils.isWifi(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NovelDetailActivity.this);
			builder.setMessage(getResources().getString(
					R.string.readnet));
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setPositiveButton(
					getResources().getString(R.string.continue_go),
					new NovelDetailConfirmListener(this,partJsonStr));
			builder.setNegativeButton(
					getResources().getString(
							R.string.continue_not),
					new NovelDetailDismissListener(this));
			builder.create().show();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Tapping the text resets it from brief before toggling between collapsed and expanded.
		case R.id.briefup:
			briefView.setText(brief);
			toggleDescription();
			break;
		case R.id.unfoldbtn_old:
			toggleDescription();
			break;
		case R.id.layout_2:
			com.umeng.a.f.b(NovelDetailActivity.this, "addToDeskTop",this.getString(R.string.um_addtodesk));
			// Shortcuts are matched by book name, so an existing one only brings up a toast.
			if(DownloadUtils.hasShortcut(this,bookName)){
				Toast.makeText(this, this.getString(R.string.addtodesk_exist), Toast.LENGTH_SHORT).show();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NovelDetailActivity.this);
				builder.setMessage(String.format(this.getString(R.string.addtodesk_toast), bookName));
				builder.setTitle(getResources().getString(
						R.string.app_name));
				builder.setPositiveButton(
						getResources().getString(R.string.bookrack_sure),
						new AddToDeskListener(this));
				builder.setNegativeButton(
						getResources().getString(R.string.cancle),
						new NovelDetailCancelListener(this));
				builder.create().show();
			}
			break;
		case R.id.layout_3:
			long feedbackTime = System.currentTimeMillis();
			// Example: clicks at 0 ms and 1500 ms open the screen once; a third click at 2100 ms
			// opens it again because it is 2100 ms after the last accepted click.
			if (feedbackTime - lastFeedbackClickTime >= 2000) {
				lastFeedbackClickTime = feedbackTime;
				com.umeng.a.f.b(NovelDetailActivity.this, "feedback",getString(R.string.activity_more));
				Intent feedbackIntent = new Intent(this,FeedBackActivity.class);
				feedbackIntent.putExtra("from", "detail");
				feedbackIntent.putExtra("bigbookid", lightBookId);
				feedbackIntent.putExtra("bigbookname", bookName);
				this.startActivity(feedbackIntent);
			}
			break;
		case R.id.layout_4:
			long shareTime = System.currentTimeMillis();
			if (shareTime - lastShareClickTime >= 2000) {

				lastShareClickTime = shareTime;

				com.umeng.a.f.b(NovelDetailActivity.this, "share",getString(R.string.umeng_bookdetial));

				if (!CommonUtils.isNetworkAvailable(this)) {
					Toast.makeText(this, R.string.detail_net_error,
							Toast.LENGTH_SHORT).show();
				} else {
					coverView.getDrawable();
					Bitmap bitmap = CommonUtils.loadBitmap(coverUrl);

					// Without an SD card, sharepicurl is stored as an empty string. All three
					// prefs are written before ShareDialogActivity starts.
					putStringPref("sharepicurl",CommonUtils.isSdCardAvailable() ? CommonUtils.saveBitmap(bitmap,CommonUtils.getExternalPath()+"/VisitActivity/share", 30) : "");
					putStringPref("sharerenrenpicurl", coverUrl);
					putStringPref(
							"sharecontent",
							String.format(getResources().getString(
									R.string.sharecomicsbook),
									titleView.getText()));
					Intent intent = new Intent(this,ShareDialogActivity.class);
					intent.putExtra("from", "BookDetailActivity");
					startActivity(intent);
				}
			}
			break;
		case R.id.deliver: {
			com.umeng.a.f.b(NovelDetailActivity.this, "bookdetial_new",getString(R.string.deliver));
			Intent intent = new Intent(this,DeliverDetailsActivity.class);
			// This case passes bookId from the bean, while the toudi case passes lightBookId under
			// the same extra.
			intent.putExtra("bigbookid", bookId);
			startActivity(intent);
			break;
		}
		case R.id.back_detail2:
			com.umeng.a.f.b(NovelDetailActivity.this, "bookdetial_new",getString(R.string.back_up));
			// Both conditions are checked independently before finish.
			if (returnToTabs) {
				startActivity(new Intent(this, TabSelectActivity.class));
			}
			if("MainActivity".equals(adSource)){
				startActivity(new Intent(this, TabSelectActivity.class));
			}
			finish();
			break;
		case R.id.collet_the_book2:
			// The flag flips before the id check, so with an empty id the button state changes but
			// nothing is written or posted.
			collected = !collected;
			if (!CommonUtils.isEmpty(lightBookId)) {
				if (collected) {
					com.umeng.a.f.b(NovelDetailActivity.this, "story",getString(R.string.umeng_novel_collect));
					ContentValues values = new ContentValues();
					values.put("UPDATAPARTNAME", detailBean.lastchaptername);
					values.put("lastselect", 0);
					// The inserted MID comes from detailBean.id, while the delete and the onResume
					// lookup match MID against lightBookId; the row is found again only when these
					// match.
					values.put("mid", detailBean.id);
					values.put("mname", detailBean.name);
					values.put("cid", "0");
					values.put("cname", "0");
					values.put("cnum", 0);
					values.put("author", author);
					values.put("score", score);
					values.put("logourl", coverUrl);
					values.put("processtype", "0");
					values.put("readtime",
							CommonUtils.formatDate(new Date()));
					values.put("LASTUPTIME", detailBean.updatetime);
					values.put("upflag", 0);
					values.put("cate", 1);
					values.put("pageurl", "null");
					values.put("lastupcid", detailBean.totalchapter);
					values.put("first", 1);
					dbHelper.insert("NOVEL_COLLECTION", values);
					collectButton
							.setBackgroundResource(R.drawable.collect_add);
					Toast.makeText(this, R.string.novel_collect_toast,
							Toast.LENGTH_SHORT).show();
				} else {
					dbHelper.delete("NOVEL_COLLECTION", "MID=?",
							new String[] { lightBookId });
					collectButton
							.setBackgroundResource(R.drawable.favor_unadd);
					Toast.makeText(this, R.string.remove_bookrack,
							Toast.LENGTH_SHORT).show();
				}
				// Posts the string event "12" after both the insert and the delete.
				EventBus.getDefault().post("12");
			}
			break;
		case R.id.toudi:
			Intent intentDeliver = new Intent(this,DeliverDetailsActivity.class);
			intentDeliver.putExtra("bigbookid", lightBookId);
			startActivity(intentDeliver);

			com.umeng.a.f.b(NovelDetailActivity.this, "bookdetial_new",getString(R.string.deliver));
			break;
		case R.id.author2:
			com.umeng.a.f.b(NovelDetailActivity.this, "bookdetial_new",getString(R.string.authorname));
			if(CommonUtils.isNetworkAvailable(activityRef)){
				// Requires readMode 0 and raises it to 1, so further author clicks do nothing
				// until onRestart lowers it.
				if (!CommonUtils.isEmpty(author) && AppConstants.readMode == 0) {
					String[] authorGroup = author.split("，");
					if (authorGroup.length > 0) {
						AppConstants.readMode += 1;
						Intent authorSearchIntent = new Intent(
								NovelDetailActivity.this,
								ResultSearchActivity.class);
						authorSearchIntent.putExtra("keyword", authorGroup[0]);
						authorSearchIntent.putExtra("tittle", authorGroup[0]);
						startActivity(authorSearchIntent);
					}
				}
			}else{
				showMessage(getString(R.string.netWrong));
			}
			break;
		case R.id.download_book_btn2:
			com.umeng.a.f.b(NovelDetailActivity.this, "story",getString(R.string.umeng_novel_download));
			downloadBook();
			break;
		case R.id.btn_readbook2:
			com.umeng.a.f.b(NovelDetailActivity.this, "story",getString(R.string.umeng_novel_read_or_continue));
			try {
				Bundle bundle = new Bundle();
				bundle.putString("bigBookInfo", bigBookInfoJson);
				bundle.putInt("position", 0);
				bundle.putString("coverurl", coverUrl);
				bundle.putString("bigbook_name", bookName);
				bundle.putString("bigbook_brief", brief);
				bundle.putString("gradescore", score);
				bundle.putString("bigbook_author", author);
				bundle.putString("bigbook_id", bookId);
				bundle.putString("book_id", lightBookId);
				bundle.putString("progresstype", detailBean.progresstype);
				bundle.putString("updatemessage", detailBean.lastchaptername);
				bundle.putString("updatedate", detailBean.updatetime);
				bundle.putString("totalpart", detailBean.totalchapter);
				bookInfoBundle = bundle;
				
				if (readState == 1) {
					com.umeng.a.f.b(NovelDetailActivity.this,"detail_click",getString(R.string.start_read2));
					if (collected) {
						// Both updates match the same MID, so the row ends with lastselect 1.
						ContentValues values = new ContentValues();
						values.put("lastselect", 0);
						dbHelper.update("NOVEL_COLLECTION", values, "MID=?",
								new String[] { lightBookId });
						ContentValues values1 = new ContentValues();
						values1.put("lastselect", 1);
						dbHelper.update("NOVEL_COLLECTION", values1, "MID=?",
								new String[] { lightBookId });
					}
					Intent intent = new Intent(
							NovelDetailActivity.this,
							NovelSourcePartActivity.class);
					intent.putExtra("bookinfo", bundle);
					startActivity(intent);
				} else {
					com.umeng.a.f.c(this,"open_duration");
					com.umeng.a.f.b(NovelDetailActivity.this,"detail_click",getString(R.string.umeng_read));
					// Local NOVEL_INFO rows for the last-read chapter decide what happens. On
					// Wi-Fi the reader opens directly. On another network it opens only if rows
					// exist, and otherwise the confirm dialog is shown. Offline it opens if rows
					// exist, and otherwise only a toast appears.
					String sql = "select * from NOVEL_INFO where MID = ? and CID = ?";
					Cursor cursor = dbHelper.query(sql, new String[] {
							String.valueOf(historyMid), String.valueOf(historyCid) });
					if (CommonUtils.isNetworkAvailable(activityRef)) {
						if (CommonUtils.isWifi(activityRef)) {
							openReader(detailBean.lastchaptername);
						} else {
							if (cursor.getCount() > 0) {
								openReader(detailBean.lastchaptername);
							} else {
								showNetworkDialog(detailBean.lastchaptername);
							}
						}
					} else {
						if (cursor.getCount() > 0) {
							openReader(detailBean.lastchaptername);
						} else {
							Toast.makeText(this, R.string.detail_net_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs network and a non-empty id. The bundle matches the read bundle but adds partJson and
	 * has no totalpart.
	 */
	private void downloadBook() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (CommonUtils.isEmpty(lightBookId)) {
				Toast.makeText(this, R.string.part_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("bigBookInfo", bigBookInfoJson);
				bundle.putInt("position", 0);
				bundle.putString("partJson", partJson);
				bundle.putString("coverurl", coverUrl);
				bundle.putString("bigbook_name", bookName);
				bundle.putString("bigbook_brief", brief);
				bundle.putString("gradescore", score);
				bundle.putString("bigbook_author", author);
				bundle.putString("bigbook_id", bookId);
				bundle.putString("book_id", lightBookId);
				bundle.putString("progresstype", detailBean.progresstype);
				bundle.putString("updatemessage", detailBean.lastchaptername);
				bundle.putString("updatedate", detailBean.updatetime);
				Intent intent = new Intent(
						NovelDetailActivity.this,
						NovelDownInfoActivity.class);
				intent.putExtra("partinfo", bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Expanding removes the ellipsis and leaves single-line mode; collapsing limits the text to
	 * two lines with an end ellipsis. The button icon follows the state.
	 */
	private void toggleDescription() {
		if (descCollapsed) {
			descCollapsed = false;
			briefView.setEllipsize(null);
			briefView.setSingleLine(descCollapsed);
			unfoldButton.setBackgroundResource(R.drawable.desc_up);
		} else {
			descCollapsed = true;
			briefView.setMaxLines(2);
			briefView.setEllipsize(TextUtils.TruncateAt.END);
			unfoldButton.setBackgroundResource(R.drawable.desc_down);
		}
	}
	
	/**
	 * Same keys as the read bundle, except that bigbook_id holds lightBookId rather than the
	 * bean's id.
	 */
	public Bundle buildDetailBundle(){
		Bundle detailBundle = new Bundle();
		detailBundle.putString("bigBookInfo", bigBookInfoJson);
		detailBundle.putInt("position", 0);
		detailBundle.putString("coverurl", coverUrl);
		detailBundle.putString("bigbook_name", bookName);
		detailBundle.putString("bigbook_brief", brief);
		detailBundle.putString("gradescore", score);
		detailBundle.putString("bigbook_author",author);
		detailBundle.putString("bigbook_id", lightBookId);
		detailBundle.putString("book_id", lightBookId);
		detailBundle.putString("progresstype", detailBean.progresstype);
		detailBundle.putString("updatemessage", detailBean.lastchaptername);
		detailBundle.putString("updatedate", detailBean.updatetime);
		detailBundle.putString("totalpart", detailBean.totalchapter);
		return detailBundle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button for the "MainActivity" source but does not check returnToTabs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("MainActivity".equals(adSource)) {
				startActivity(new Intent(this, TabSelectActivity.class));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void closeActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// selectTab checks the matching button, which moves the pager to the same index through
		// onCheckedChanged. The round trip stops because selectTab only acts on an unchecked
		// button.
		switch (position + 1) {
	      case 1:
	        selectTab(NovelDetailActivity.charpterKey);
	        com.umeng.a.f.b(this, "bookdetial_new_2",getString(R.string.bookdetail_new_charpter));
	        break;
	      case 2:
	        selectTab(NovelDetailActivity.recommendKey);
	        com.umeng.a.f.b(this, "bookdetial_new_2",getString(R.string.bookdetail_new_recommend));
	        break;
	      case 3:
	        selectTab(NovelDetailActivity.activityKey);
	        com.umeng.a.f.b(this, "bookdetial_new_2",getString(R.string.bookdetail_new_activity));
	        break;
	      default:
	        break;
	    }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	
	}

	public void selectTab(String tabType) {
		
		// The identity test covers the static keys themselves; equals covers equal strings built
		// elsewhere.
		if ((tabType == recommendKey) || (tabType.equals(recommendKey))) {
			if (!recommendRadio.isChecked()) {
				com.umeng.a.f.b(NovelDetailActivity.this, "story",getString(R.string.umeng_novel_tab_recommend));
				recommendRadio.setChecked(true);
				
			}
		} else if ((tabType == activityKey) || (tabType.equals(activityKey))) {
			if (!activityRadio.isChecked()) {
				com.umeng.a.f.b(NovelDetailActivity.this, "story",getString(R.string.umeng_novel_tab_activity));
				activityRadio.setChecked(true);
				
			}
		} else if ((tabType == charpterKey) || (tabType.equals(charpterKey))) {
			if (!charpterRadio.isChecked()) {
				com.umeng.a.f.b(NovelDetailActivity.this, "story",getString(R.string.umeng_novel_tab_charpter));
				charpterRadio.setChecked(true);
				
			}
		}
	}

	/**
	 * Maps each radio button to the pager index set in setupFragments; viewPager is assigned there
	 * right after this listener is registered.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.bar_charpter:
		    viewPager.setCurrentItem(0);
		break;
		case R.id.bar_recommend:
			viewPager.setCurrentItem(1);
		break;
		case R.id.bar_activity:
			viewPager.setCurrentItem(2);
		break;
		default:break;
		
		}
		
	}
}
