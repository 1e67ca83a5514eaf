/*
 * Shows one blog post in detail. The top of the list is a header with the author, the text,
 * pictures or a comic card, and a strip of praise avatars; below it is a list that switches
 * between replies and reposts. onCreate reads the post id from a push message or the intent,
 * renders a post bean passed in the intent or requests it by id, then requests the praise avatars
 * and the current user's role functions. Every request carries a request code, and onStatUploaded
 * routes the response to a matching on...Result handler. Replies and reposts share one adapter and
 * one ListView, so each tab keeps its own page, scroll position, has-more flag and footer flags,
 * and onCheckedChanged swaps them in. EventBus events from other screens bump counters, prepend a
 * new reply or repost, reload replies, or close the page.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.WeiboListAdapter;
import com.belvitia.adapter.WeiboPicAdapter2;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.LikeBean;
import com.belvitia.bean.RoleFunctionBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.bean.WeiboListBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.dialog.ReplyDialog;
import com.belvitia.dialog.RepostDialog;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.BlankClickableGridView;
import com.belvitia.widget.PullToRefreshLayout;
import com.belvitia.widget.PullableListView;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zxinsight.mlink.annotation.MLinkRouter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博详情页面
 * 
 */
@MLinkRouter(keys = { "WeiboDetail"})
public class NewWeiboDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, BlankClickableGridView.OnTouchInvalidPositionListener, PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadMoreListener {
	
	// Set before every list request so the result handler knows what to do with the page:
	// PullDownRefresh and Normal replace the rows, and SlideUpLoadingMore appends them.
	private enum RefreshMode {PullDownRefresh, SlideUpLoadingMore, Normal};
	// Picked in renderDetail from weiboDetail.type and forwardinfo. Type "1" is an image post and
	// "2" a comic post. Type "3" with a forwardinfo uses forwardinfo.type to pick the forwarded
	// image or comic variant. Type "3" with a null forwardinfo counts as deleted, and any other
	// type falls back to ImageBlog.
	private enum BlogType {ImageBlog, ComicBookBlog, ForwardImageBlog, ForwardComicBookBlog, 
						   DeletedBlog};
	// header组件
	private BlankClickableGridView picGridView;
	// Row with the forward, praise and reply counts of the rendered item. renderRepost and
	// renderComic show it only when the post has a forwardinfo.
	private LinearLayout repostInfoLayout;
	private TextView repostNumText;
	private TextView repostPraiseText;
	private TextView repostCommentText;
	private RelativeLayout comicLayout;
	private ImageView comicPicView;
	private TipTextView updateTipView;
	private TextView bookNameText;
	private TextView bookAuthorText;
	private RatingBar bookRatingBar;
	private ImageView collectView;
	private RelativeLayout headLayout;
	private LinearLayout praiseIconLayout;
	private TextView praiseCountText;

	// sticky-header组件
	private RadioGroup listIndicatorHeader;
	// Radio buttons of the tab bar inserted as the list's second header. They are kept checked in
	// step with the title-bar buttons, and only they set showingReplies.
	private RadioButton listRepostButton;
	private RadioButton listReplyButton;
	
	// titlebar组件
	private RadioGroup stickyIndicator;
	// Title-bar copies of the tabs inside stickyIndicator, which onScroll shows once the post
	// header scrolls away. Checking one of these runs the actual list swap in onCheckedChanged.
	private RadioButton repostTabButton;
	private RadioButton replyTabButton;

	private PullableListView listView;
	private WeiboListAdapter adapter;

	// Opened in initData and used here only to insert the MY_COLLECTION row built in
	// onBookSourceResult.
	public DatabaseHelper database; // 数据库
	
	//book
	private  String bookSuperscript;
	private  String bookScore;
	private  String bookAuthor;
	private  String communitySectionId;
	// Read from the push payload or the "id" extra before anything loads. Detail, praise, reply,
	// repost and praise-add requests all send it.
	private  String blogId;
	// Stays null until the intent bean or the detail response supplies it. Most click handlers and
	// event handlers read it directly.
	private  WeiboDetailBean weiboDetail;
	// Must be assigned before initViews, because the footers there are inflated with this field as
	// context.
	private  NewWeiboDetailActivity activity;
	
	private  DisplayImageOptions praiseAvatarOptions;
	private  DisplayImageOptions avatarOptions;
	private  DisplayImageOptions picOptions;
	
	// Recomputed on every renderDetail call; it only selects which render branch runs.
	private  NewWeiboDetailActivity.BlogType blogType;
	
	private TextView repostTabText;
	private TextView praiseTabText;
	private TextView replyTabText;
	
	//list header views
	private View headerView;
	private View repostEmptyFooter;
	private View replyEmptyFooter;
	
	// Set once addBottomBlank has run for the reply tab. onCheckedChanged uses it to take the
	// shared blankFooter off when leaving that tab and to rebuild it on return.
	private boolean replyBlankAdded; 
	private boolean repostBlankAdded;
	// Tells which list is active. The result handlers drop responses meant for the inactive tab,
	// and onLoadMore and onRefresh pick the request from it.
	private boolean showingReplies = true;
	private RefreshMode refreshMode;
	
	// Users shown as praise avatars. It is replaced by the first page of the praise list and
	// edited locally when the current user praises or unpraises.
	private List<LikeBean> praiseList = new ArrayList<LikeBean>();	// 赞用户头像列表
	// Adapter row behind the last tap, passed to the reply or repost dialog.
	private WeiboListBean selectedItem;	// 点击的列表项
	private String bookCoverUrl;
	private String bookName;
	
	private boolean repostClickable = false;
	// Set to true only by parseRoleFunctions when functiontype "4" is present, and passed to the
	// more-functions screen.
	private boolean canDelete = false;	// 能否删除微博
	// Set to true only when functiontype "3" is present, and handed to the dialog opened for a
	// reply row.
	private boolean canManage = false;	// 能否管理微博评论
	// Gathers the pictures of every reply page loaded, appending one page after another.
	private List<WeiboPicUrlBean> picUrlList = new ArrayList<WeiboPicUrlBean>();	// 回复中的图片
	// Filler footer shared by both tabs. addBottomBlank sizes it so that a short list still fills
	// the screen under the header.
	private View blankFooter;
	// True when the page was opened from a push message. Back then restarts the home tab instead
	// of only closing.
	private boolean fromPush = false;		// 是否来自推送
	// Set in renderHeader from havelink == "1". It decides whether URL spans are built for the
	// main and forwarded text.
	private boolean hasLink = false;	// 内容是否含链接
	// Raw ListView position of the last tap, header rows included. onDeleteResult subtracts the
	// two header views to index replyList.
	private int clickedPosition = 0;
	
	private ImageView backButton;
	private TextView titleView;
	private ImageView rightButton;
	private ImageView headImage;
	private ImageView verifiedIcon;
	private TextView userNameText;
	private TextView contentText;
	private TextView timeText;
	private ImageView followButton;
	private RelativeLayout deleteLayout;
	private LinearLayout repostLayout;
	private TextView repostContentText;
	// Follow state of the post author. renderHeader seeds it from isfollow, and onClick flips it
	// only when the follow request can actually be sent.
	private Boolean followed = false;
	
	
	// Page numbers per tab. onLoadMore increments one before requesting, and pull-down refresh or
	// a reload event resets it to 1.
	private int replyPage = 0;
	private int repostPage = 0;
	// Last first-visible position recorded per tab. Switching back to a tab restores it.
	private int replyScrollPos = 0;
	private int repostScrollPos = 0;
	// Used with the two header views: adapter rows start at position headerCount + 1, so position
	// 2 is adapter item 0.
	private int headerCount = 1;
	// Copy of the last onScroll value. A tab switch restores scroll only when this shows the list
	// was already past the post header.
	private int firstVisibleItem = 0;
	
	// True until the first response for that tab arrives, including one that throws. Only the
	// first response may attach the empty-list footer or the first filler.
	private boolean replyFirstLoad = true;
	private boolean repostFirstLoad = true;
	// False once a page came back shorter than 20 rows. onCheckedChanged uses it to decide whether
	// to show the load-more control.
	private boolean replyHasMore = true;
	private boolean repostHasMore = true;
	// Rows loaded per tab. These are the source the shared adapter is refilled from on every tab
	// switch, insert and delete.
	private List<WeiboListBean> replyList = new ArrayList<WeiboListBean>();
	private List<WeiboListBean> repostList = new ArrayList<WeiboListBean>();
	// Whether the empty-list footer belongs to that tab. It stays true while the footer is taken
	// off for the other tab, so it can be put back on return.
	private boolean repostFooterAdded = false;
	private boolean replyFooterAdded = false;
	// True while the active tab has no more pages. It is set and cleared together with the
	// load-more visibility.
	private boolean loadMoreState = false;

	/**
	 * 创建 onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Loads the layout, then runs setup in an order that matters. The id must be read before
		// any request, views must exist before rendering, and checking the reply tab last fills
		// the list from replyList and sets showingReplies to true.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_detail_new);	

		// Runs first so that blogId is set before loadDetailFromIntent and loadPraiseList build
		// their requests.
		readIntentId();

		initData();	//初始化控件
		// Needs initData done, because rendering writes into the header views.
		loadDetailFromIntent();
		loadPraiseList();
        loadRoleFunctions();
        // Fires onCheckedChanged with rb_reply, which checks listReplyButton. That fires
        // rb_list_reply, which sets showingReplies; the chain stops there because the title button
        // is already checked.
        replyTabButton.setChecked(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
    }

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData, so the onEventMainThread handlers stop
		// receiving once the activity is gone.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Starts in Normal mode, so the first list response replaces the (empty) rows rather than
		// appending.
		refreshMode = RefreshMode.Normal;
		// Registers the onEventMainThread handlers for String, Intent and WeiboListBean events.
		EventBus.getDefault().register(this);
		activity = this;
		
		// Uses the application context, so the helper does not hold on to this activity.
		database = DatabaseHelper.getInstance(getApplicationContext());
		database.open();
		
		// Used for the author avatar and passed to the list adapter. It uses an exact scale type
		// and RGB_565 to keep memory low.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Same settings as avatarOptions, used for the praise-avatar strip.
		praiseAvatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// For post pictures and the comic cover; it differs from the avatar options only in its
		// placeholder image.
		picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack)
				.showImageOnFail(R.drawable.loading_bookrack)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// 初始化控件
		initViews();
		// Must follow initViews, since every listener target is a view found there.
		bindListeners();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The post header is inflated without a parent. Its children are found on headerView,
		// while the title-bar widgets come from the activity layout.
		headerView = View.inflate(this, R.layout.list_header_weibo, null);
		
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		rightButton = (ImageView) findViewById(R.id.right);
		
		headImage = (ImageView) headerView.findViewById(R.id.head);
		verifiedIcon = (ImageView) headerView.findViewById(R.id.iv_flag_v);
		userNameText = (TextView) headerView.findViewById(R.id.userName);
		contentText = (TextView) headerView.findViewById(R.id.content);
		timeText = (TextView) headerView.findViewById(R.id.time);
		followButton = (ImageView) headerView.findViewById(R.id.iv_follow);
		deleteLayout = (RelativeLayout) headerView.findViewById(R.id.delete_layout);
		repostLayout = (LinearLayout) headerView.findViewById(R.id.rl_repost);
		repostContentText = (TextView) headerView.findViewById(R.id.tv_repost_content);
		picGridView = (BlankClickableGridView) headerView.findViewById(R.id.gv_nine_iamge);
		comicLayout = (RelativeLayout) headerView.findViewById(R.id.rl_comic);
		comicPicView = (ImageView) headerView.findViewById(R.id.iv_comic_pic);
		updateTipView = (TipTextView) headerView.findViewById(R.id.text_update);
		bookNameText = (TextView) headerView.findViewById(R.id.tv_bookname);
		bookAuthorText = (TextView) headerView.findViewById(R.id.tv_bookauthor);
		bookRatingBar = (RatingBar) headerView.findViewById(R.id.rb_booklevel);
		collectView = (ImageView) headerView.findViewById(R.id.iv_collect);
		repostInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_repost_info);
		repostNumText = (TextView) headerView.findViewById(R.id.tv_repost_num);
		repostPraiseText = (TextView) headerView.findViewById(R.id.tv_repost_heart);
		repostCommentText = (TextView) headerView.findViewById(R.id.tv_repost_disscuss);
		headLayout = (RelativeLayout) headerView.findViewById(R.id.rl_headLayout);
		praiseIconLayout = (LinearLayout) headerView.findViewById(R.id.ll_praise_icon);
		praiseCountText = (TextView) headerView.findViewById(R.id.tv_praise_count);
		
		//sticky-header组件
		listIndicatorHeader = (RadioGroup) View.inflate(this, R.layout.inc_weibo_indicator, null);
		// A list header needs AbsListView.LayoutParams; the tab bar is fixed at 40dp high.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
	     													DensityUtils.dpToPx(this, 40));
		listIndicatorHeader.setLayoutParams(layoutParams);
		listRepostButton = (RadioButton) listIndicatorHeader.findViewById(R.id.rb_list_repost);
		listReplyButton = (RadioButton) listIndicatorHeader.findViewById(R.id.rb_list_reply);
		
		//titlebar组件
		stickyIndicator = (RadioGroup) findViewById(R.id.list_sticky_indicator);
		repostTabButton = (RadioButton) findViewById(R.id.rb_repost);
		replyTabButton = (RadioButton) findViewById(R.id.rb_reply);
		
		//listview
		listView = (PullableListView) findViewById(R.id.lv_listview);
		// Header order sets the position arithmetic: the post header is position 0, the tab bar is
		// 1, and adapter rows begin at 2. Both headers are added before setAdapter.
		listView.addHeaderView(headerView);
		listView.addHeaderView(listIndicatorHeader);
		// One adapter serves both tabs; its contents are swapped from replyList or repostList.
		adapter = new WeiboListAdapter(this, avatarOptions, picOptions, imageLoader);
		listView.setAdapter(adapter);
		
		//titlebar按钮
		repostTabText = (TextView) findViewById(R.id.tv_repost);
		praiseTabText = (TextView) findViewById(R.id.tv_praise);
		replyTabText = (TextView) findViewById(R.id.tv_reply);
		
		//list 空白view
		replyEmptyFooter = View.inflate(activity, R.layout.list_footer_reply_sofa, null);
		// 空数据footer的高度是（屏幕高度-状态栏高度-250dp）
		int footerHeight = screenHeight - DeviceInfo.getStatusBarHeight(activity) - DensityUtils.dpToPx(activity, 250);
		View replyFooterLayout = replyEmptyFooter.findViewById(R.id.view_no_data_blank);
		replyFooterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																footerHeight));
		// The repost empty-list footer gets the same computed height as the reply one.
		repostEmptyFooter = View.inflate(activity, R.layout.list_footer_repost_sofa, null);
		View repostFooterLayout = repostEmptyFooter.findViewById(R.id.view_no_data_blank);
		repostFooterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																footerHeight));
		// Its height is set later in addBottomBlank, once the rows can be measured.
		blankFooter = View.inflate(activity, R.layout.list_footer_blank, null);
	}
	
	/**
	 * 
	 *添加监听器
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		followButton.setOnClickListener(this);
		repostTabText.setOnClickListener(this);
		praiseTabText.setOnClickListener(this);
		replyTabText.setOnClickListener(this);
		comicLayout.setOnClickListener(this);
		collectView.setOnClickListener(this);
		repostContentText.setOnClickListener(this);
		repostLayout.setOnClickListener(this);
		picGridView.setOnItemClickListener(this);
		picGridView.setOnTouchInvalidPositionListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnLoadMoreListener(this);
		// Both radio groups share this listener; onCheckedChanged tells them apart by the checked
		// id.
		stickyIndicator.setOnCheckedChangeListener(this);
		listIndicatorHeader.setOnCheckedChangeListener(this);
	}

	/**
	 * 点击微博id获取
	 */
	private void readIntentId() {
		// 来自推送时从推送消息中读取id
		MiPushMessage mMessage = (MiPushMessage) getIntent().getSerializableExtra(
				"key_message");
		// A push message takes priority over the "id" extra. The blog id is read from the "id" key
		// of the message's JSON content.
		if (mMessage != null) {
			String content = mMessage.getContent();
			if (!TextUtils.isEmpty(content)) {
				try {
					// Set before parsing, so the page counts as opened from a push even when
					// reading the id throws. An empty content leaves blogId null.
					fromPush = true;
					blogId = JsonUtils.getString(content, "id");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			blogId = getIntent().getStringExtra("id");
		}
	}
	
	/**
	 * 解析详情数据或加载
	 */
	private void loadDetailFromIntent() {
		// A WeiboDetailBean passed in the intent is rendered at once without a network call.
		// Otherwise the post is fetched by id and rendered in onDetailResult.
		try {
			weiboDetail = (WeiboDetailBean) getIntent().getSerializableExtra("WeiboDetailBean");
			if (weiboDetail != null) {
				//解析推荐书名
				if (!TextUtils.isEmpty(weiboDetail.content)) {
					// Fills extendinfo with the book titles found in the content, for the spans
					// built in renderHeader.
					weiboDetail.extendinfo = parseBookTitles(weiboDetail.content);
				}
				// When type is "3" and forwardinfo is null, this dereference throws. The catch
				// below still calls renderDetail, which shows that case as a deleted post.
				if ("3".equals(weiboDetail.type) && !TextUtils.isEmpty(weiboDetail.forwardinfo.content)) {
					weiboDetail.forwardinfo.bookmarks = parseBookTitles(weiboDetail.forwardinfo.content);
				}
				renderDetail();
				// Starts the list scrolled to position 1, the tab bar, so the post header begins
				// scrolled out of view.
				listView.setSelection(headerCount);
			} else {
				// The response arrives with request code 12 and is handled by onDetailResult.
				loadWeiboDetail();
			}
		} catch (Exception e) {
			try {
				renderDetail();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载用户角色权限
	 */
	private void loadRoleFunctions() {
		// Runs only for a logged-in user with network; the "log_success" event runs it again after
		// login. The response (code 30) sets canDelete and canManage.
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid)
				&& CommonUtils.isNetworkAvailable(activity)) {
			if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				extraParams.clear();
				extraParams.put("userid", AppConstants.currentUser.uid);
				requestPost("http://api.app.example/comic/getrolefunction", true, 30);
			}
		}
	}

	/**
	 * 关注或取消关注用户
	 */
    private void reportRealtimeClick(String mSourceBlogId, String isDelete) {
		// Follows (isDelete "0") or unfollows (isDelete "1") the given user. The icon and toast
		// change before the request is sent; offline, the icon is reset from followed. A
		// logged-out user is sent to LoginActivity instead, unless the login dialog is already on
		// top, so login screens don't stack.
		String topActivity = getTopActivityName(activity);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.isSameActivity(topActivity, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(activity, LoginActivity.class), 20);
				Toast.makeText(this, getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
			}
		} else {
			if ("0".equals(isDelete)) {
				followButton.setBackgroundResource(R.drawable.person_remove_concern);
				Toast.makeText(activity, R.string.user_add_follow, Toast.LENGTH_SHORT).show();
			} else if ("1".equals(isDelete)) {
				followButton.setBackgroundResource(R.drawable.person_add_concern);
				Toast.makeText(activity, R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
			}
			// 上传关注状态
			if (CommonUtils.isNetworkAvailable(activity)) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
					jsonObj.put("followuserid", mSourceBlogId);
					jsonObj.put("isdelete", isDelete);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				extraParams.clear();
				// Request code 130 has no case in onStatUploaded, so its response goes to the
				// default branch and is ignored here.
				requestEncryptedPost("http://api.app.example/comic_v2/userfollowadd", jsonObj.toString(), false, 130);
				
				// 如果是关注用户,当用户未关注才添加经验
				if ("0".equals(isDelete) && !PrefsUtils.getBoolean(this, "isConcern_status", AppConstants.currentUser.uid, false)) {
					addExperience("followtask", 1);
				}
			}
			else {
				followButton.setBackgroundResource(followed ? R.drawable.person_remove_concern : R.drawable.person_add_concern);
				Toast.makeText(activity, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	
	/**
	 * 加载微博详情
	 */
	private void loadWeiboDetail() {
		// Posts blogid and the user id (empty when logged out); the reply comes back as code 12.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObj = new JSONObject();
			extraParams.clear();
			try {
				jsonObj.put("blogid", blogId);
				jsonObj.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
				requestEncryptedPostSilent("http://api.app.example/comic_v2/bloginfo", jsonObj.toString(), true, 12);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 赞头像列表
	 */
	private void loadPraiseList() {
		// Always asks for page 1 with 10 users; code -1 routes the response to onPraiseListResult.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObj = new JSONObject();
			extraParams.clear();
			try {
				jsonObj.put("blogid", blogId);
				jsonObj.put("pageno", "1");
				jsonObj.put("pagesize", "10");
				requestEncryptedPostSilent("http://api.app.example/comic_v2/blogpraiselist", jsonObj.toString(), false, -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 加载微博回复列表
	 */
	private void loadReplyList() {
		// Type "0" with the current replyPage and a page size of 20; onReplyListResult treats
		// fewer than 20 rows as the last page.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObj = new JSONObject();
			extraParams.clear();
			try {
				jsonObj.put("blogid", blogId);
				jsonObj.put("type", "0");
				jsonObj.put("pageno", replyPage);
				jsonObj.put("pagesize", "20");
				requestEncryptedPostSilent("http://api.app.example/comic_v2/blogreplylist", jsonObj.toString(), false, 20);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 加载微博转发列表
	 */
	private void loadRepostList() {
		// Type "5" with repostPage and a page size of 20; code 21 sends the response to
		// onRepostListResult.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObj = new JSONObject();
			extraParams.clear();
			try {
				jsonObj.put("type", "5");
				jsonObj.put("blogid", blogId);
				jsonObj.put("pageno", repostPage);
				jsonObj.put("pagesize", "20");
				requestEncryptedPostSilent("http://api.app.example/comic_v2/bloglist", jsonObj.toString(), false, 21);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 加载漫画信息
	 */
	private void loadBookInfo() {
		// First step of adding the post's comic to the bookshelf. Code 103 goes to
		// onBookInfoResult, which stores the book fields and then calls loadBookSource; code 102
		// then writes the shelf row. Nothing is sent when typetagid is empty.
		if (CommonUtils.isNetworkAvailable(this)) {
			if (!CommonUtils.isEmpty(weiboDetail.typetagid)) {
				extraParams.clear();
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("bigbookid", weiboDetail.typetagid);
					requestEncryptedPost("http://api.app.example/comic_v2/comicsdetail_v2", jsonObj.toString(), true, 103);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 加载书名source
	 */
	private void loadBookSource() {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject jsonObj = new JSONObject();
			try {
				// Reached from onBookInfoResult, after the book fields it writes to the shelf row
				// have been filled.
				jsonObj.put("bigbookid", weiboDetail.typetagid);
				requestEncryptedPost("http://api.app.example/comic_v2/bigbooksource_v3", jsonObj.toString(), true, 102);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 点赞微博
	 */
	private void praiseWeibo(String isDelete) {
		// Sends the post's current ispraised as isdelete: "0" (not yet praised) adds a praise and
		// "1" removes it. praisetype "0" marks the post itself. The response, code 18, is read by
		// onPraiseResult.
		String topActivity = getTopActivityName(this);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.isSameActivity(topActivity, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(this, LoginActivity.class), 20);
				Toast.makeText(this, getString(R.string.login_like), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (CommonUtils.isNetworkAvailable(this)) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("userid", AppConstants.currentUser.uid == null 
							                ? "" : AppConstants.currentUser.uid);
					jsonObj.put("praisetagid", blogId);
					jsonObj.put("praisetype", "0");
					jsonObj.put("isdelete", isDelete);
					jsonObj.put("bloguserid", weiboDetail.userid);
					requestEncryptedPost("http://api.app.example/comic_v2/blogpraiseadd", jsonObj.toString(),
							false, 18);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 点赞评论
	 * @param blogId
	 * @param isDelete
	 * @param blogUserId
	 */
	public void praiseBlog(String blogId, String isDelete, String blogUserId) {
		// Same flow as praiseWeibo, but for a reply row: praisetype "1" and the reply's own
		// author. Its request code 19 has no case in onStatUploaded.
		String topActivity = getTopActivityName(this);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.isSameActivity(topActivity, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(this, LoginActivity.class), 20);
				Toast.makeText(this, getString(R.string.login_like), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (CommonUtils.isNetworkAvailable(this)) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("userid", AppConstants.currentUser.uid == null
							                ? "" : AppConstants.currentUser.uid);
					jsonObj.put("praisetagid", blogId);
					jsonObj.put("praisetype", "1");
					jsonObj.put("isdelete", isDelete);
					jsonObj.put("bloguserid", blogUserId);
					requestEncryptedPost("http://api.app.example/comic_v2/blogpraiseadd", jsonObj.toString(), 
							false, 19);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Sends feedback for a discussion id when online; code 101 also falls to the default branch of
	// onStatUploaded.
	public void needsRealtimeStat(String feedbackDiscussId, String feedType) {
		// 上传反馈
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("feedtype", feedType);
				jsonObj.put("feedbackdiscussid", feedbackDiscussId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson("http://api.app.example/comic/addfeedback", jsonObj, false, 101);
		}
	}
	
	/**
	 * 删除回复
	 * 
	 * @param blogId
	 */
	public void deleteBlog(String blogId) {
		// Sends a manage request with idtype "2", operatetype "1" and operatevalue "1" for the
		// given id, along with the stored login token. On code 200, onDeleteResult removes the row
		// at clickedPosition.
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("id", blogId);
				jsonObj.put("idtype", "2");
				jsonObj.put("operatetype", "1");
				jsonObj.put("userid", AppConstants.currentUser.uid == null 
						                ? "" : AppConstants.currentUser.uid);
				jsonObj.put("logintoken", getStringPref("logintoken", ""));
				jsonObj.put("operatevalue", "1");
				requestEncryptedPost("http://api.app.example/comic_v2/blogmanage", jsonObj.toString(), false, 28);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 回调方法 case -1: 点赞列表 case 12: 加载微博详情 case 18: 微博点赞 case 20: 加载回复列表 case 21:
	 * 加载转发列表 case 28: 删除回复 case 30: 获取角色权限
	 */
	@Override
	protected void onStatUploaded(String result, int requestCode) {
		// Each request code ties one request method to its handler; any code not listed, such as
		// 19, 101 or 130, is ignored.
		super.onStatUploaded(result, requestCode);
		switch (requestCode) {
		case -1:
			// 处理点赞列表
			onPraiseListResult(result);
			break;
		case 12:
			// 处理加载微博详情
			onDetailResult(result);
			break;
		case 18:
			// 处理微博点赞
			onPraiseResult(result);
			break;
		case 20:
			// 处理加载回复列表
			onReplyListResult(result);
			break;
		case 21:
			// 处理加载转发列表
			onRepostListResult(result);
			break;
		case 28:
			// 处理删除回复
			onDeleteResult(result);
			break;
		case 30:
			// 处理获取角色权限
			parseRoleFunctions(result);
			break;
		case 102: // 检索书名source
			onBookSourceResult(result);
			break;
		case 103: // 检索漫画信息
			onBookInfoResult(result);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理获取角色权限
	 * @param result
	 */
	private void parseRoleFunctions(String result) {
		// Only sets flags to true, so repeat calls (for example after "log_success") never revoke
		// a permission. An empty or missing info list changes nothing.
		try {
			if (result != null) {
				if (JsonUtils.getString(result, "code").equals("200")) {
					List<RoleFunctionBean> list = JsonUtils.fromJson(
							JsonUtils.getString(result, "info"),
							new RoleFunctionListType2(this).getType());
					if (list == null || list.size() <= 0)
						return;
					for (int i = 0; i < list.size(); i++) {
						if ("4".equals(list.get(i).functiontype)) {		// 4代表可删除
							canDelete = true;
						}
						if ("3".equals(list.get(i).functiontype)) {		// 3代表可管理评论
							canManage = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 *处理删除回复 
	 * @param result
	 */
	private void onDeleteResult(String result) {
		// Maps the tapped list position back to replyList by subtracting the two header views:
		// position 5 removes index 3. The adapter is then refilled from replyList.
		if (result != null) {
			if (JsonUtils.getString(result, "code").equals("200")) {
				replyList.remove(clickedPosition - 2);
				adapter.cleanList();
				adapter.addList(replyList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 处理加载微博详情 
	 * @param result
	 */
	private void onDetailResult(String result) {
		// Replaces weiboDetail with the parsed info and fills the book-title fields before
		// rendering, the same way as loadDetailFromIntent. Any exception still calls renderDetail
		// with whatever weiboDetail holds.
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					weiboDetail = JsonUtils.fromJson(
							JsonUtils.getString(result, "info"),
							WeiboDetailBean.class);
					
					// 先解析推荐书名
					if (!TextUtils.isEmpty(weiboDetail.content)) {
						weiboDetail.extendinfo = parseBookTitles(weiboDetail.content);
					}
					// 解析转发信息
					if ("3".equals(weiboDetail.type)
							&& !TextUtils.isEmpty(weiboDetail.forwardinfo.content)) {
						weiboDetail.forwardinfo.bookmarks = parseBookTitles(
								weiboDetail.forwardinfo.content);
					}
					
					if (weiboDetail != null) {
						renderDetail();
					}
				} else {
					// A non-200 code shows the server's code_msg text and leaves the page as it
					// is.
					ToastUtils.showLong(this, JsonUtils.getString(result, "code_msg"));
				}

			} catch (Exception e) {
				try {
					renderDetail();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *处理点赞列表 
	 * @param result
	 */
	private void onPraiseListResult(String result) {
		// A 200 response with an empty list keeps the avatars already shown; a non-empty one
		// replaces praiseList and redraws the strip.
		if (!TextUtils.isEmpty(result)) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					List<LikeBean> list = JsonUtils.fromJson(JsonUtils.getString(result, "info"),
							new LikeListType2(this).getType());
					if (list != null && !list.isEmpty()) {
						praiseList.clear();
						praiseList.addAll(list);
						renderPraiseAvatars(list);
					}
				} else {
					ToastUtils.showLong(this, JsonUtils.getString(result, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 处理微博点赞或取消点赞的结果
	 * @param result
	 */
	private void onPraiseResult(String result) {
		// The direction comes from ispraised as it was before the request: "0" means this response
		// confirms a new praise. Example: praisecount "4" becomes "5" and the user's avatar goes
		// to the front of the strip. On an unpraise the count drops, and the praise area hides
		// when it reaches 0.
		if (result != null) {
			headLayout.setVisibility(View.VISIBLE);
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					if ("0".equals(weiboDetail.ispraised)) {
						//赞成功，string-》你已经赞了
						ToastUtils.showShort(this, getString(R.string.like_alread));
						CommonUtils.setImageResource(this, praiseTabText, R.drawable.weibo_heart_pressed);
						// A null praisecount counts as 0, so the first praise shows 1.
						int count = Integer.parseInt(weiboDetail.praisecount == null ? "0" : weiboDetail.praisecount) + 1;
						weiboDetail.ispraised = "1";
						weiboDetail.praisecount = String.valueOf(count);
						updatePraiseList(true, AppConstants.currentUser.profileimageurl, 
							AppConstants.currentUser.screenname, 
							AppConstants.currentUser.uid);
					} else {
						Toast.makeText(activity, R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
						CommonUtils.setImageResource(this, praiseTabText, R.drawable.weibo_heart_normal);
						weiboDetail.ispraised = "0";
						int count = Integer.parseInt(weiboDetail.praisecount == null ? "0" : weiboDetail.praisecount) - 1;
						weiboDetail.praisecount = String.valueOf(count);
						updatePraiseList(false, AppConstants.currentUser.profileimageurl, 
							AppConstants.currentUser.screenname, 
							AppConstants.currentUser.uid);
						// headLayout was made visible at the top of this method, so it is hidden
						// again only here, when the count reaches zero.
						headLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
					}
				} else {
					ToastUtils.showLong(this, JsonUtils.getString(result, "code_msg"));
				}
			} catch (Exception e) {
			     e.printStackTrace();
			}
		}
	}
	
	
	/**
	 *处理加载回复列表 
	 * @param result
	 */
	private void onReplyListResult(String result) {
		// Parses a reply page, fills the book titles of each row, gathers their pictures, merges
		// the rows according to refreshMode, then updates the footers and load-more state.
		// Responses that arrive while the repost tab is showing are dropped.
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					String jsonObj = JsonUtils.getString(result, "info");
					if (showingReplies) {
						List<WeiboListBean> list = JsonUtils.fromJson(jsonObj,
								new WeiboListType(this).getType());
						
						if (list != null) {
							int size = list.size();
							for (int i = 0; i < size; i++) {
								list.get(i).bookmarks = parseBookTitles(list.get(i).content);
							}
							for (int i = 0; i < size; i++) {
								ArrayList<WeiboPicUrlBean> picList = list.get(i).picurls;
								if (picList == null || picList.isEmpty()) continue;
								picUrlList.addAll(picList);	// 所有回复的图片添加到一个list里面
							}
						}
						
						// An empty page leaves the current rows alone in every mode; only the
						// footer logic below reacts to it.
						if (list != null && !list.isEmpty() && adapter != null) {
							switch (refreshMode) {
							case PullDownRefresh:
								replyList.clear();
								replyList.addAll(list);
								adapter.cleanList();
								adapter.addList(list);
								break;
							
							case SlideUpLoadingMore:
								replyList.addAll(list);
								adapter.addList(list);
								// Ends the load-more spinner that onLoadMore started.
								listView.loadingFinish();
								break;
							
							case Normal:
								replyList.clear();
								replyList.addAll(list);
								adapter.cleanList();
								adapter.addList(list);
								break;

							default:
								break;
							}
						}
							
						
						// listView设置是否添加空白footerview;
						if (replyFirstLoad) {
							listView.setBottomBlankView(false);
						}

						// Case 1: the first page is empty, so the empty-list footer is attached
						// once and load-more is hidden.
						if ((list == null || list.size() == 0) && replyFirstLoad) {
							if (!replyFooterAdded) {
								replyFooterAdded = true;
								listView.addFooterView(replyEmptyFooter, null, false);
							}
							replyHasMore = false;
							listView.setLoadmoreVisible(false);
						} else if (list == null || list.size() < 20) {
							if (!loadMoreState) {
								loadMoreState = true;
							}
							listView.setLoadmoreVisible(false);
							replyHasMore = false;
							// 首次加载时补足底部空白
							if (replyFirstLoad) {
								addBottomBlank();
							}
						} else {
							if (loadMoreState) {
								loadMoreState = false;
							}
							if (replyFooterAdded) {		//移除空数据footer
								replyFooterAdded = false;
								listView.removeFooterView(replyEmptyFooter);
							}
							listView.loadingFinish();
							listView.setLoadmoreVisible(true);
							replyHasMore = true;
							
						}

						replyFirstLoad = false;
					}
				} else {
					ToastUtils.showShort(this, JsonUtils.getString(result, "code_msg"));
				}
			} catch (Exception e) {
				// Marks the first load as done even on a parse failure, so a later response cannot
				// attach the empty-list footer.
				replyFirstLoad = false;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *处理加载转发列表 
	 * @param result
	 */
	private void onRepostListResult(String result) {
		// Same flow as onReplyListResult, but for the repost tab. The rows sit under a nested
		// "list" key inside info instead of info being the array itself.
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					String jsonObj = JsonUtils.getString(result, "info");
					if (!showingReplies) {
						List<WeiboListBean> list = JsonUtils.fromJson(
								JsonUtils.getString(jsonObj, "list"),
								new WeiboPageListType(this).getType());
						//解析推荐书名
						if (list != null) {
							int size = list.size();
							for (int i = 0; i < size; i++) {
								list.get(i).bookmarks = parseBookTitles(list.get(i).content);
							}
						}
						if (list != null && !list.isEmpty() && list != null) {
							switch (refreshMode) {
							case PullDownRefresh:
								repostList.clear();
								repostList.addAll(list);
								adapter.cleanList();
								adapter.addList(list);
								break;
							
							case SlideUpLoadingMore:
								repostList.addAll(list);
								adapter.addList(list);
								listView.loadingFinish();
								break;
							
							case Normal:
								repostList.clear();
								repostList.addAll(list);
								adapter.cleanList();
								adapter.addList(list);
								break;

							default:
								break;
							}
						}
							

						// listView设置是否添加按钮和footerview;
						if (repostFirstLoad) {
							listView.setBottomBlankView(false);
						}

						if ((list == null || list.size() == 0) && repostFirstLoad) {
							if (!repostFooterAdded) {
								repostFooterAdded = true;
								listView.addFooterView(repostEmptyFooter, null, false);
							}
							repostHasMore = false;
							listView.setLoadmoreVisible(false);
						} else if (list == null || list.size() < 20) {
							if (!loadMoreState) {
								loadMoreState = true;
							}
							repostHasMore = false;
							listView.setLoadmoreVisible(false);
							if (repostFirstLoad) {
								addBottomBlank();
							}
						} else {
							if (loadMoreState) {
								loadMoreState = false;
							}
							if (repostFooterAdded) {
								repostFooterAdded = false;
								listView.removeFooterView(repostEmptyFooter);
							}
							listView.loadingFinish();
							listView.setLoadmoreVisible(true);
							repostHasMore = true;
						}

						repostFirstLoad = false;
					}
				} else {
					ToastUtils.showShort(this, JsonUtils.getString(result, "code_msg"));
				}
			} catch (Exception e) {
				repostFirstLoad = false;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析书籍信息
	 */
	private void onBookInfoResult(String result) {
		// Reads the first entry of the comicsdetail array and keeps the book name, cover,
		// superscript, score, author and section id for the shelf row. A value of length 2 or
		// less, such as an empty array, skips parsing.
		String mStrInfor = CommonUtils.getJsonValue(result, "info");
		String mResultStrRet = CommonUtils.getJsonValue(mStrInfor, "comicsdetail");
		ArrayList<BigBookBean> bigbookResultList = new ArrayList<BigBookBean>();
		if (mResultStrRet != null && mResultStrRet.length() > 2) {
			Type type = new BigBookListType2(this).getType();
			Gson mGson = new Gson();
			bigbookResultList = mGson.fromJson(mResultStrRet, type);
			if (bigbookResultList != null && bigbookResultList.size() > 0) {
				bookCoverUrl = bigbookResultList.get(0).coverurl;
				bookName = bigbookResultList.get(0).bigbook_name;
				bookSuperscript = bigbookResultList.get(0).superscript;
				bookScore = bigbookResultList.get(0).gradescore;
				bookAuthor = bigbookResultList.get(0).bigbook_author;
				communitySectionId = bigbookResultList.get(0).communitysectionid;
			} else {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
		}
		// Called whatever the parse outcome, so the source request is always made after this
		// response.
		loadBookSource();	// 加载书籍来源
	}

	/**
	 * 处理书籍来源并加入书架
	 */
	private void onBookSourceResult(String result) {
		// Builds the MY_COLLECTION row from the first comicssource entry and the fields saved by
		// onBookInfoResult, then inserts it. It also subscribes push messages to the book id and
		// posts "1" on the EventBus. An empty or too-short source value shows the server-error
		// toast.
		String mStrInfor = CommonUtils.getJsonValue(result,"info");
		String mResultStrRet = CommonUtils.getJsonValue(mStrInfor, "comicssource");
		ArrayList<SourceBean> bigbookResultList = new ArrayList<SourceBean>();
		if (!TextUtils.isEmpty(mResultStrRet) && mResultStrRet.length() > 2) {
			Type type = new SourceListType(this).getType();
			Gson mGson = new Gson();
			bigbookResultList = mGson.fromJson(mResultStrRet, type);
			if (bigbookResultList != null && bigbookResultList.size() > 0) {
				SourceBean sourceBean = bigbookResultList.get(0);
				// 设置值
				ContentValues mContentValues = new ContentValues();
				mContentValues.put("communitysectionid", communitySectionId);
				mContentValues.put("UPDATAPARTNAME", sourceBean.updatemessage);
				mContentValues.put("bigmid", weiboDetail.typetagid);
				mContentValues.put("bigmname", bookName);
				mContentValues.put("lastselect", 0);
				mContentValues.put("mid", sourceBean.book_id);
				mContentValues.put("mname", bookName);
				mContentValues.put("superscript", bookSuperscript);
				mContentValues.put("cid", "0");
				mContentValues.put("cname", "0");
				mContentValues.put("cnum", 0);
				mContentValues.put("author", bookAuthor);
				mContentValues.put("score", bookScore);
				mContentValues.put("logourl", bookCoverUrl);
				mContentValues.put("processtype", "0");
				mContentValues.put("readtime", CommonUtils.formatDate(new Date()));
				mContentValues.put("LASTUPTIME", sourceBean.updatedate);
				mContentValues.put("upflag", 0);
				mContentValues.put("cate", 1);
				mContentValues.put("pageurl", "null");
				mContentValues.put("lastupcid", sourceBean.totalpart);
				mContentValues.put("first", 1);
				database.insert("MY_COLLECTION", mContentValues);
				// Subscribes with the source's book_id, which is also the mid column of the row
				// just inserted.
				MiPushClient.subscribe(this, sourceBean.book_id, null);
				Toast.makeText(this, R.string.add_bookrack, Toast.LENGTH_SHORT).show();
				EventBus.getDefault().post("1");
			}
		} else {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}
	}

	// Title-bar ids do the tab swap: empty the adapter, load the stored rows, restore the scroll,
	// and trade footers. In-list ids set showingReplies and check the matching title button, which
	// runs the swap. The adapter is emptied before the switch, so the in-list cases rely on that
	// chained call to refill it.
	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		adapter.cleanList();
		switch (checkedId) {
		case R.id.rb_repost:
			if (repostFirstLoad) {
				listView.setBottomBlankView(true);
			}
			try {
				listRepostButton.setChecked(true);
				adapter.addList(repostList);
				// Example: at firstVisibleItem 0 the header is on screen and nothing moves. At 5
				// with a stored repostScrollPos of 0, the list jumps to position 1, the tab bar.
				if (firstVisibleItem >= headerCount) {
					if (repostScrollPos >= headerCount) {
						listView.setSelectionFromTop(repostScrollPos, 0);
					} else {
						listView.setSelection(headerCount);
					}
				}
				
				// Footers are views on the shared ListView, so the other tab's empty-list and
				// filler footers must come off first.
				if (replyFooterAdded) {
					listView.removeFooterView(replyEmptyFooter);
				}
				if (replyBlankAdded) {
					listView.removeFooterView(blankFooter);
				}
				// Rebuilds the filler against the rows now in the adapter, since their height
				// differs from the other tab.
				if (repostBlankAdded) {
					addBottomBlank();
				}
				// The flag stayed true while the other tab was showing; the footer itself was
				// removed, so it is attached again here.
				if (repostFooterAdded) {
					if (loadMoreState) loadMoreState = false;
					listView.setLoadmoreVisible(false);
					listView.addFooterView(repostEmptyFooter, null, false);
				} else if (repostHasMore) {
					if (loadMoreState) loadMoreState = false;
					listView.loadingFinish();
					listView.setLoadmoreVisible(true);
				} else {
					if (!loadMoreState) loadMoreState = true;
					listView.setLoadmoreVisible(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.rb_reply:
			try {
				listReplyButton.setChecked(true);
				if (adapter != null) {
					adapter.addList(replyList);
				}
				if (firstVisibleItem >= headerCount) {
					if (replyScrollPos >= headerCount) {
						listView.setSelectionFromTop(replyScrollPos, 0);
					} else {
						listView.setSelection(headerCount);
					}
				}
				if (repostFooterAdded) {
					listView.removeFooterView(repostEmptyFooter);
				}
				if (repostBlankAdded) {
					listView.removeFooterView(blankFooter);
				}
				if (replyBlankAdded) {
					addBottomBlank();
				}
				if (replyFooterAdded) {
					if (loadMoreState) loadMoreState = false;
					listView.setLoadmoreVisible(false);
					listView.addFooterView(replyEmptyFooter, null, false);
				} else if (replyHasMore) {
					if (loadMoreState) loadMoreState = false;
					listView.loadingFinish();
					listView.setLoadmoreVisible(true);
				} else {
					if (!loadMoreState) loadMoreState = true;
					listView.setLoadmoreVisible(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.rb_list_repost:
			// Set before checking the title button, so handlers run by that chain see the new tab.
			showingReplies = false;
			repostTabButton.setChecked(true);
			com.umeng.a.f.b(this, "weibo",
					getString(R.string.weibo_detail_repostlist));
			break;
			
		case R.id.rb_list_reply:
			showingReplies = true;
			replyTabButton.setChecked(true);
			com.umeng.a.f.b(this, "weibo",
					getString(R.string.weibo_detail_commentlist));
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore(PullableListView pullToRefreshLayout) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			listView.loadingFinish();
			return;
		}
		refreshMode = RefreshMode.SlideUpLoadingMore;
		if (showingReplies) {
			replyPage++;
			loadReplyList();
		} else {
			repostPage++;
			loadRepostList();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshMode = RefreshMode.PullDownRefresh;
		if (showingReplies) {
			replyPage = 1;
			loadReplyList();
		} else {
			repostPage = 1;
			loadRepostList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 是否有必要显示吸附titlebar
		stickyIndicator.setVisibility(firstVisibleItem >= 1 ? View.VISIBLE : View.GONE);
		this.firstVisibleItem = firstVisibleItem;
		if (showingReplies) {
			replyScrollPos = firstVisibleItem;
		} else {
			repostScrollPos = firstVisibleItem;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // 查看更多功能
		case R.id.right:
			// Passes the delete permission from the role functions and the whole detail bean in a
			// nested bundle.
			Intent intent = new Intent(this, WeiboMoreFunctionActivity.class);
			intent.putExtra("canDeleteWeibo", canDelete);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", weiboDetail);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		// 返回
		case R.id.back:
			// From a push there may be no screen below this one, so the stack is cleared and the
			// home tab opened on "hot" before finishing.
			if (fromPush) {
				// 从推送进入，点击返回时打开首页
				Intent intent2 = new Intent(this, TabSelectActivity.class);
				intent2.putExtra("flag", "hot");
				ActivityStack.getInstance().finishAllActivities();
				startActivity(intent2);
			}
			finish();
			break;
			
		case R.id.head:
		case R.id.userName:
			openProfile();
			break;
			
		case R.id.rl_repost:
			openRepostDetail();
			break;
			
		// 点击转发
		case R.id.tv_repost:
			openRepost();
			com.umeng.a.f.b(this, "weibo",
					getString(R.string.weibo_detail_repost));
			break;
		// 点击点赞icon或点赞文字
		case R.id.tv_praise:
			if (weiboDetail != null && !TextUtils.isEmpty(weiboDetail.ispraised)) {
				praiseWeibo(weiboDetail.ispraised);
			}
			com.umeng.a.f.b(this, "weibo",
					getString(R.string.weibo_detail_praise));
			break;
		// 点击评论
		case R.id.tv_reply:
			openReply();
			com.umeng.a.f.b(this, "weibo",
					getString(R.string.weibo_detail_comment));
			break;
		// 关注用户
		case R.id.iv_follow:
			if (weiboDetail != null && !TextUtils.isEmpty(weiboDetail.userid)) {
				// Computed before the call with the same login and network checks under which
				// reportRealtimeClick sends the request, so followed flips only when a request
				// actually goes out.
				boolean canSend = !CommonUtils.isEmpty(AppConstants.currentUser.uid)
						&& CommonUtils.isNetworkAvailable(activity);
				if (followed) {
					reportRealtimeClick(weiboDetail.userid, "1");
				} else {
					reportRealtimeClick(weiboDetail.userid, "0");
				}
				if (canSend) {
					followed = !followed;
				}
			}
			com.umeng.a.f.b(this, "weibo",
					getString(R.string.weibo_detail_follow));
			break;
			
		case R.id.tv_repost_content:
			// repostClickable starts false, so a tap on the forwarded text opens the forwarded
			// post.
			if (!repostClickable) {
				openRepostDetail();
			}
			break;
			
		case R.id.rl_comic:
			openBook();
			break;
			
		case R.id.iv_collect:
			// Needs the post's typetagid, which names the book to add.
			if (weiboDetail.typetagid != null)
				addToCollection(weiboDetail.typetagid);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		clickedPosition = position;
		if (parent instanceof ListView && position >= headerCount+1) {
			try {
				selectedItem = adapter.getItem(position - headerCount-1);
				if (!selectedItem.id.equals("-1")) {
						// Reply rows open RepostDialog, which also gets canManage; repost rows
						// open ReplyDialog.
						if (showingReplies) {
							// 回复列表项
							RepostDialog dialog = new RepostDialog(this);
							dialog.setData(weiboDetail, selectedItem, canManage); 
							dialog.show();
						} else {
							// 转发列表项
							ReplyDialog dialog = new ReplyDialog(this);
							dialog.setData(weiboDetail, selectedItem);
							dialog.show();
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onEventMainThread(String str) {
		// "log_success" reloads role functions. "delete_weibo" returns isDelete to the caller and
		// closes. "top" just closes. "refresh_replylist" bumps the reply count and reloads reply
		// page 1 in Normal mode, but only while the reply tab is showing.
		if ("log_success".equals(str)) {
			loadRoleFunctions();
		} else if ("delete_weibo".equals(str)) {
			// 通知上一页删除当前项
			Intent intent = new Intent();
			intent.putExtra("isDelete", true);
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if ("top".equals(str)) {
			finish();
		} else if ("refresh_replylist".equals(str)) {
			if (!showingReplies)return;
				int count = Integer.parseInt(weiboDetail.replycount) + 1;
				weiboDetail.replycount = String.valueOf(count);
				replyTabButton.setText(getResources().getString(R.string.reply) + count);
				listReplyButton.setText(getResources().getString(R.string.reply) + count);
				refreshMode = RefreshMode.Normal;
				replyList.clear();
				adapter.cleanList();
				replyPage = 1;
				loadReplyList();
		}
	}
	
	/**
	 * 评论返回
	 */
	public void onEventMainThread(Intent intent) {
		boolean isDiscuss = false;
		try {
			isDiscuss = intent.getBooleanExtra("isDiscuss", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isDiscuss) {
			int count = Integer.parseInt(weiboDetail.replycount) + 1;
			weiboDetail.replycount = String.valueOf(count);
			replyTabButton.setText(getResources().getString(R.string.reply) + count);
			listReplyButton.setText(getResources().getString(R.string.reply) + count);
			// 微博评论发布成功,返回添加
			if (showingReplies) {
				String contentS = intent.getStringExtra("content");
				ArrayList list = (ArrayList) intent.getSerializableExtra("ats");
				ArrayList topics = (ArrayList) intent.getSerializableExtra("topics");
				ArrayList picUrlsMy = (ArrayList) intent.getSerializableExtra("picurls");
				
				WeiboListBean bean = new WeiboListBean(
						AppConstants.currentUser.uid,
						AppConstants.currentUser.profileimageurl, contentS, 
						AppConstants.currentUser.screenname, list, topics, picUrlsMy);
				replyList.add(0, bean);
				adapter.cleanList();
				adapter.addList(replyList);
				
				// 已有回复时重新计算底部空白，否则移除空数据footer
				if (Integer.parseInt(weiboDetail.replycount) != 0 && replyList.size() > 1) {
					if (replyBlankAdded) {
						listView.removeFooterView(blankFooter);
					}
					addBottomBlank();
				} else {
					if (replyFooterAdded) {
						replyFooterAdded = false;
						listView.removeFooterView(replyEmptyFooter);
						addBottomBlank();
						if (!loadMoreState) loadMoreState = true;
					}
				}
			}
		}
	}

	/**
	 * 转发成功后
	 */
	public void onEventMainThread(WeiboListBean bean) {
		int count = Integer.parseInt(weiboDetail.forwardcount) + 1;
		weiboDetail.forwardcount = String.valueOf(count);
		repostTabButton.setText(getResources().getString(R.string.repost) + count);
		listRepostButton.setText(getResources().getString(R.string.repost) + count);
		if (!showingReplies && adapter != null) {
			// 添加数值并显示
			repostList.add(0, bean);
			adapter.cleanList();
			adapter.addList(repostList);
			// True for a first repost (one row). The empty-list and filler footers are then
			// swapped for a filler measured against the new row.
			if (Integer.parseInt(weiboDetail.forwardcount) == 0 || repostList.size() <= 1) {
			   if (repostFooterAdded) {
				   repostFooterAdded = false;
				   listView.removeFooterView(repostEmptyFooter);
				   listView.removeFooterView(blankFooter);
				   addBottomBlank();
				   if (!loadMoreState) loadMoreState = true;
			   }
		    }
		}
	}
	
	@Override
	public boolean onTouchInvalidPosition(int position) {
		// Returning false leaves taps on blank grid cells unhandled here.
		return false;
	}
	

	//判断blogtype：单图、漫画、转发单图、转发漫画、已删除
	private void renderDetail() throws Exception {
		// Renders nothing while weiboDetail is null. Otherwise the header is always drawn first,
		// then one body branch chosen by blogType.
		if (weiboDetail != null){
			renderHeader();	//渲染头部
			//判断blogType
			if ("1".equals(weiboDetail.type)){
				blogType = BlogType.ImageBlog;
			}else if ("2".equals(weiboDetail.type)) {
				blogType = BlogType.ComicBookBlog;
			}else if ("3".equals(weiboDetail.type) && weiboDetail.forwardinfo != null){
				if ("1".equals(weiboDetail.forwardinfo.type)) {
					blogType = BlogType.ForwardImageBlog;
				}else if ("2".equals(weiboDetail.forwardinfo.type)) {
					blogType = BlogType.ForwardComicBookBlog;
				}
			} else if ("3".equals(weiboDetail.type) && weiboDetail.forwardinfo == null) {
				blogType = BlogType.DeletedBlog;
			} else {
				blogType = BlogType.ImageBlog;
			}
			// Own posts are turned into a BlogItemBean by loadClicksInfo; forwards render the
			// forwarded item. The container background then tells a forward apart from an
			// original.
			BlogItemBean headerItem = new BlogItemBean();
			switch (blogType) {
			case ImageBlog:
				headerItem = loadClicksInfo();
				renderRepost(headerItem);
				repostLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				break;
			case ForwardImageBlog:
				headerItem = weiboDetail.forwardinfo;
				renderRepost(headerItem);
				repostLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
				break;
			case ComicBookBlog:
                headerItem = loadClicksInfo();
                renderComic(headerItem);
                repostLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				break;
			case ForwardComicBookBlog:
				headerItem = weiboDetail.forwardinfo;
				renderComic(headerItem);
				repostLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
				break;
			case DeletedBlog:
				showDeletedBlog();
				break;

			default:
				break;
			}
		}
	}

	
	// 渲染微博头部信息
	private void renderHeader() {
		// Fills the author, text, time, avatar, badge, follow button, praise count and heart icon,
		// and puts the counts on all four tab labels.
		titleView.setText(getResources().getString(R.string.weibo));
		// 未登录隐藏查看更多按钮
		rightButton.setVisibility(TextUtils.isEmpty(AppConstants.currentUser.uid)
				               ? View.GONE : View.VISIBLE);
		// 渲染名字
		userNameText.setText(weiboDetail.screenname);
		// 渲染文字
		hasLink = weiboDetail.havelink != null 
				&& "1".equals(weiboDetail.havelink) ? true : false;
		// The text gets spans for ats, topics and book titles, plus URL spans only when hasLink is
		// set. Empty content hides the view.
		if (!TextUtils.isEmpty(weiboDetail.content)) {
			contentText.setText(weiboDetail.content);
			contentText.setClickable(true);
			if (hasLink) {
				contentText.setText(buildSpannableNoTrim(weiboDetail.content,
						weiboDetail.ats, weiboDetail.topics, weiboDetail.extendinfo,
						parseUrls(weiboDetail.content)));
			} else {
				contentText.setText(buildSpannableNoTrim(weiboDetail.content,
						weiboDetail.ats, weiboDetail.topics, weiboDetail.extendinfo, null));
			}
			// Required for the clickable spans to receive taps.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			contentText.setVisibility(View.GONE);
		}
		// 渲染时间
		timeText.setText(CommonUtils.formatTime(weiboDetail.createtime));
		// 渲染头像
		imageLoader.displayImage(weiboDetail.profileimageurl, headImage, avatarOptions, null);
		// 渲染角标
		setBadgeTop(weiboDetail.usertype, verifiedIcon);
		
		// 渲染关注按钮(自己的微博不显示)
		if (!TextUtils.isEmpty(weiboDetail.userid)
				&& !TextUtils.isEmpty(AppConstants.currentUser.uid)
				&& weiboDetail.userid.equals(AppConstants.currentUser.uid)) {
			followButton.setVisibility(View.GONE);
		} else if ("1".equals(weiboDetail.isfollow)) {
			followed = true;
			followButton.setBackgroundResource(R.drawable.person_remove_concern);
		} else {
			followed = false;
			followButton.setBackgroundResource(R.drawable.person_add_concern);
		}

		// 渲染赞
		try {
			// A count of 0 hides the praise area. A non-numeric count is caught and leaves the
			// area as laid out.
			if (Integer.parseInt(weiboDetail.praisecount) > 0) {
				praiseCountText.setText(weiboDetail.praisecount);
			} else {
				headLayout.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		CommonUtils.setImageResource(this, praiseTabText, "0".equals(weiboDetail.ispraised)
				? R.drawable.weibo_heart_normal : R.drawable.weibo_heart_pressed);
		
		// 渲染评论转发
		replyTabButton.setText(getResources().getString(R.string.reply)
				                + weiboDetail.replycount);
		listReplyButton.setText(getResources().getString(R.string.reply)
				                + weiboDetail.replycount);
		repostTabButton.setText(getResources().getString(R.string.repost)
				                + weiboDetail.forwardcount);
		listRepostButton.setText(getResources().getString(R.string.repost)
				                + weiboDetail.forwardcount);
	}
	
	/**
	 * 渲染转发部分
	 * 
	 * @param blogitem:微博转发信息
	 */
	private void renderRepost(BlogItemBean blogitem) {
		// With a forwardinfo, the text is shown as "@name:content" and the name length is passed
		// with it for span placement. Missing counts show as "0". The picture grid is sized to
		// hold all the pictures.
		if (blogitem != null) {
			if (weiboDetail.forwardinfo != null) {
				StringBuilder builder = new StringBuilder();
				builder.append("@").append(blogitem.screenname)
					.append(":").append(blogitem.content);
				repostContentText.setClickable(true);
				
				if (hasLink) {
					repostContentText.setText(buildSpannableWithOffset(builder.toString(), 
							blogitem.ats, blogitem.topics, blogitem.bookmarks,
							parseUrls(builder.toString()), blogitem.screenname.length(),
							blogitem.userid));
				} else {
					repostContentText.setText(buildSpannableWithOffset(builder.toString(), 
							blogitem.ats, blogitem.topics, blogitem.bookmarks,
							null, blogitem.screenname.length(), blogitem.userid));
				}
				
				repostContentText.setMovementMethod(LinkMovementMethod.getInstance());
				repostContentText.setVisibility(View.VISIBLE);
				
				repostNumText.setText(TextUtils.isEmpty(blogitem.forwardcount)
						              ? "0" : blogitem.forwardcount);
				repostPraiseText.setText(TextUtils.isEmpty(blogitem.praisecount)
						                 ? "0" : blogitem.praisecount);
				repostCommentText.setText(TextUtils.isEmpty(blogitem.replycount)
						                  ? "0" : blogitem.replycount);
				repostInfoLayout.setVisibility(View.VISIBLE);
			} else {
				repostContentText.setVisibility(View.GONE);
				repostInfoLayout.setVisibility(View.GONE);
			}
			
			if (blogitem.picurls != null && blogitem.picurls.size() > 0) {
				int size = blogitem.picurls.size();
				// Example: screenWidth 1080 and 40dp at density 3 (120 px) give 320 px cells. For
				// 5 pictures, (5-1)/3+1 = 2 rows, so 640 px plus 20dp (60 px) of spacing gives a
				// 700 px grid.
				int itemwidth = (screenWidth - DensityUtils.dpToPx(activity, 40)) / 3;
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picGridView.getLayoutParams();
				int height = itemwidth * ((size - 1) / 3 + 1) ;
				params.height = DensityUtils.dpToPx(activity, ((size - 1) / 3 + 1) * 10) + height;
				picGridView.setLayoutParams(params);
				
				// The adapter gets the full picture list of the post or its forward, and the same
				// pictures are then added as rows.
				ArrayList<WeiboPicUrlBean> sourceList = null;
				if ("3".equals(weiboDetail.type)) {
					sourceList = weiboDetail.forwardinfo.picurls;
				} else {
					sourceList = weiboDetail.picurls;
				}
				WeiboPicAdapter2 adapter2 = new WeiboPicAdapter2(this, imageLoader, 
						                         picOptions, sourceList);
				picGridView.setAdapter(adapter2);
				adapter2.addList(blogitem.picurls);
				picGridView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 渲染漫画部分
	 * @param blogitem：微博漫画部分 
	 */
	private void renderComic(BlogItemBean blogitem) {
		// Same text, count and grid rendering as renderRepost, followed by the comic card: name,
		// author, rating, cover and the update tip when a superscript is present.
		if (blogitem != null) {
			if (weiboDetail.forwardinfo != null) {
				StringBuilder builder = new StringBuilder();
				builder.append("@").append(blogitem.screenname)
						.append(":").append(blogitem.content);
				repostContentText.setClickable(true);
				
				if (hasLink) {
					repostContentText.setText(buildSpannableWithOffset(builder.toString(),
							blogitem.ats, blogitem.topics, blogitem.bookmarks,
							parseUrls(builder.toString()), blogitem.screenname.length(), 
							blogitem.userid));
				} else {
					repostContentText.setText(buildSpannableWithOffset(builder.toString(),
							blogitem.ats, blogitem.topics, blogitem.bookmarks,
							null, blogitem.screenname.length(), blogitem.userid));
				}
				repostContentText.setMovementMethod(LinkMovementMethod.getInstance());
				repostContentText.setVisibility(View.VISIBLE);
				
				repostNumText.setText(TextUtils.isEmpty(blogitem.forwardcount)
						             ? "0" : blogitem.forwardcount);
				repostPraiseText.setText(TextUtils.isEmpty(blogitem.praisecount)
						                 ? "0" : blogitem.praisecount);
				repostCommentText.setText(TextUtils.isEmpty(blogitem.replycount)
						                  ? "0" : blogitem.replycount);
				repostInfoLayout.setVisibility(View.VISIBLE);
			}else {
				repostContentText.setVisibility(View.GONE);
				repostInfoLayout.setVisibility(View.GONE);
			}
			// 图片
			if (blogitem.picurls != null && blogitem.picurls.size() > 0) {
				int size = blogitem.picurls.size();
				int itemwidth = (screenWidth - DensityUtils.dpToPx(activity, 40)) / 3;
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picGridView.getLayoutParams();
				int height =  itemwidth * ((size - 1) / 3 + 1);
				params.height = DensityUtils.dpToPx(activity, ((size - 1) / 3 + 1) * 10) + height;
				picGridView.setLayoutParams(params);
				
				ArrayList<WeiboPicUrlBean> sourceList = null;
				if ("3".equals(weiboDetail.type)) {
					sourceList = weiboDetail.forwardinfo.picurls;
				} else {
					sourceList = weiboDetail.picurls;
				}
				WeiboPicAdapter2 adapter2 = new WeiboPicAdapter2(this, imageLoader, 
						                          picOptions, sourceList);
				picGridView.setAdapter(adapter2);
				adapter2.addList(blogitem.picurls);
				picGridView.setVisibility(View.VISIBLE);
			}
			// 漫画信息
			if (blogitem.bookinfo != null) {
				bookNameText.setText(blogitem.bookinfo.bookname);
				bookAuthorText.setText(blogitem.bookinfo.author); 
				if (!TextUtils.isEmpty(blogitem.score)) {
					// The score is halved for the rating bar, so a score of "7" shows 3.5.
					bookRatingBar.setRating(Float.parseFloat(blogitem.score) / 2);
				}
				imageLoader.displayImage(blogitem.bookinfo.coverurl, comicPicView, picOptions, null);
				if (!TextUtils.isEmpty(blogitem.bookinfo.superscript)) {
					updateTipView.setVisibility(View.VISIBLE);
					updateTipView.setText(blogitem.bookinfo.superscript);
				}else {
					updateTipView.setVisibility(View.INVISIBLE);
				}
				comicLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	// Hides the whole post body and shows the deleted notice; the header from renderHeader stays.
	private void showDeletedBlog() {
		repostLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 点赞成功后更新list及界面
	 * @param isAdd 是否添加
	 * @param url 头像url
	 * @param name 昵称
	 * @param uid uid
	 */
	private void updatePraiseList(boolean isAdd, String url, String name, String uid) {
		LikeBean bean = new LikeBean();
		bean.profileimageurl = url;
		bean.screenname = name;
		bean.userid = uid;
		if (isAdd) {
			praiseList.add(0, bean);
		} else {
			int pos = -1;
			for (int i = 0; i < praiseList.size(); i++) {
				// Compares URLs with equals on the stored entry, so every entry in praiseList is
				// expected to carry a profile image URL.
				if (praiseList.get(i).profileimageurl.equals(url)) {
					pos = i;
				}
			}
			if (pos != -1) {
				praiseList.remove(pos);
			}
		}
		renderPraiseAvatars(praiseList);
	}
	
	//渲染赞List
	private void renderPraiseAvatars(List<LikeBean> list) {
		// Clears the strip and rewrites the count, then adds one 45dp avatar at a time from a
		// budget of screen width minus 24dp. It stops once less than 50dp is left. Example at 1080
		// px and density 3: the budget is 1008, each avatar takes 135, and after the 7th only 63
		// remains (under 150), so 7 avatars show.
		if (praiseIconLayout != null) {
			praiseIconLayout.removeAllViews();
			if (weiboDetail != null) {
				praiseCountText.setText(weiboDetail.praisecount);
			}
			//剩余宽度
			int leftWidth = screenWidth - DensityUtils.dpToPx(this, 24);
			for (int i = 0; i < praiseList.size(); i++) {
				LikeBean bean = list.get(i);
				//每个头像占45dp
				leftWidth -= DensityUtils.dpToPx(this, 45);
				View view = View.inflate(this, R.layout.item_praise_avatar, null);
				CircleImageView userImage = (CircleImageView) view.findViewById(R.id.item_icon);
				userImage.setOnClickListener(new LikeUserClickListener(this, bean));
				imageLoader.displayImage(list.get(i).profileimageurl, userImage, praiseAvatarOptions, null);
				//判断v角标
				setBadgeTop(praiseList.get(i).usertype, (ImageView) view.findViewById(R.id.iv_flag_v));
				praiseIconLayout.addView(view);
				
				//剩余宽度不足时不再添加头像
				if (leftWidth < DensityUtils.dpToPx(this, 50)) return;
			}
		}
	}
	
	/**
	 * 打开转发详情页面
	 */
	private void openRepostDetail() {
		// Opens another instance of this activity on the forwarded post's id, for a forwarded post
		// only.
		Intent intent = new Intent(activity, NewWeiboDetailActivity.class);
		if ("3".endsWith(weiboDetail.type)) {
			intent.putExtra("id", weiboDetail.forwardinfo.id);
			startActivity(intent);
		}
	}
	
	
	// For a forward, the repost screen gets the original item's author, content and cover, and the
	// forwarder goes into the at fields. For an own post it gets the post itself as repostBean.
	// The cover is the first picture's small URL, or the author's avatar when there are no
	// pictures. Request code 22.
	private void openRepost() {
		Intent intent = new Intent(this, RePostDiscussActivity.class);
		try {
			if ("3".equals(weiboDetail.type)) {
				if (weiboDetail.forwardinfo != null) {
					intent.putExtra("author", weiboDetail.forwardinfo.screenname);
					intent.putExtra("repost_content", weiboDetail.forwardinfo.content);
					String url = "";
					if (weiboDetail.forwardinfo.picurls != null && weiboDetail.forwardinfo.picurls.size() > 0) {
						url = weiboDetail.forwardinfo.picurls.get(0).smallpictureurl;
					} else {
						url = weiboDetail.forwardinfo.profileimageurl;
					}
					intent.putExtra("coverurl", url);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ats", weiboDetail.ats);
					intent.putExtra("mBundle", bundle);
					intent.putExtra("repostContent", weiboDetail.content);
					intent.putExtra("atid", weiboDetail.userid);
					intent.putExtra("atscreenname", weiboDetail.screenname);
					intent.putExtra("repostBean", weiboDetail.forwardinfo);
				}
			} else {
				intent.putExtra("author", weiboDetail.screenname);
				intent.putExtra("repost_content", weiboDetail.content);
				String url = "";
				if (weiboDetail.picurls != null && weiboDetail.picurls.size() > 0) {
					url = weiboDetail.picurls.get(0).smallpictureurl;
				} else {
					url = weiboDetail.profileimageurl;
				}
				intent.putExtra("coverurl", url);
				intent.putExtra("repostBean", loadClicksInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, 22);
	}
	
	// Opens the author's profile with the current follow state, and does nothing before the detail
	// has loaded.
	private void openProfile() {
		if (weiboDetail != null) {
			Intent intent = new Intent(this, TalentDetailActivity.class);
			intent.putExtra("headurl", weiboDetail.profileimageurl);
			intent.putExtra("username", weiboDetail.screenname);
			intent.putExtra("level", weiboDetail.userlevel);
			intent.putExtra("userid", weiboDetail.userid);
			intent.putExtra("isfollow", followed);
			startActivity(intent);
		}
	}
	
	/**
	 * 打开评论界面
	 */
	private void openReply() {
		// A logged-out user is sent to login, unless the login dialog is already on top. Otherwise
		// the reply editor opens for this post with type "0" and code 21; the new reply comes back
		// through the Intent event handler.
		String topActivity = getTopActivityName(this);
		
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.isSameActivity(topActivity, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(activity, LoginActivity.class), 20);
				Toast.makeText(this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (weiboDetail != null && !TextUtils.isEmpty(weiboDetail.userid)) {
				Intent intent = new Intent(this, BlogReplyActivity.class);
				intent.putExtra("blogid", blogId);
				intent.putExtra("type", "0");
				intent.putExtra("bloguserid", weiboDetail.userid);
				startActivityForResult(intent, 21);
			}
		}
		
	}
	
	/**
	 * 打开书籍
	 */
	private void openBook() {
		// A forwarded post opens the forwarded item's book; otherwise the post's own book.
		Intent intent = new Intent(activity, BookDetailActivity.class);
		intent.putExtra("bigBookId", "3".equals(weiboDetail.type) 
				? weiboDetail.forwardinfo.bookinfo.id : weiboDetail.bookinfo.id);
		startActivity(intent);
	}
	
	/**
	 *通过微博信息转换为BlogItemBean
	 * @return
	 */
	public BlogItemBean loadClicksInfo() {
		// Copies the detail into a BlogItemBean so an own post renders through the same code as a
		// forward. Optional list and book fields are assigned only when non-null, so the bean
		// keeps its defaults otherwise. The lists are shared references, not copies.
		BlogItemBean bean = new BlogItemBean();
		bean.typetagid = weiboDetail.typetagid;
		bean.id = weiboDetail.id;
		bean.userlevel = weiboDetail.userlevel;
		bean.forwardsourceid = weiboDetail.forwardsourceid;
		if (weiboDetail.picurls != null) bean.picurls = weiboDetail.picurls;
		bean.forwardcount = weiboDetail.forwardcount;
		bean.score = weiboDetail.score;
		if (weiboDetail.bookinfo != null) bean.bookinfo = weiboDetail.bookinfo;
		if (weiboDetail.ats != null) bean.ats = weiboDetail.ats;
		bean.goodtype = weiboDetail.goodtype;
		bean.createtime = weiboDetail.createtime;
		bean.replycount = weiboDetail.replycount;
		bean.praisecount = weiboDetail.praisecount;
		bean.userid = weiboDetail.userid;
		bean.type = weiboDetail.type;
		bean.content = weiboDetail.content;
		if (weiboDetail.topics != null) bean.topics = weiboDetail.topics;
		return bean;
	}
	
	/**
	 * add footer空白View
	 */
	private void addBottomBlank() {
		// Measures every adapter row at screen width and fills what is left of the screen below
		// the 130dp reserved at the top. Example: 1920 − 75 − 390 = 1455, and with rows totalling
		// 900 px the footer is 555 px. If the rows already fill the screen no footer is added, but
		// the tab still counts as having one.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(
			    View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
			    View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}
		int emptyHeight = screenHeight - DeviceInfo.getStatusBarHeight(activity)
								- DensityUtils.dpToPx(activity, 130) - totalHeight;
		if (emptyHeight > 0) {
			View layout = blankFooter.findViewById(R.id.view_footer_blank);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					emptyHeight));
			listView.addFooterView(blankFooter);
		}
		if (showingReplies) {
			if (!replyBlankAdded) replyBlankAdded = true;
		} else {
			if (!repostBlankAdded) repostBlankAdded = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title-bar back button: from a push the home tab is restarted on "hot", and
		// the page always finishes and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromPush) {
				// 从推送进入，点击返回时打开首页
				Intent intent = new Intent(this, TabSelectActivity.class);
				intent.putExtra("flag", "hot");
				ActivityStack.getInstance().finishAllActivities();
				startActivity(intent);
			}
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
