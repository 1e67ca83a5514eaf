/*
 * Shows one community post with its pictures, linked comic, likes and paged replies, and lets the
 * user like it, reply, report, moderate, or add the linked book to the local collection. onCreate
 * gets the post id from a push message or the "id" extra, builds the list header and both
 * adapters, then asks for the post detail. Every network call carries an integer tag, and
 * onStatUploaded routes each response to its handler by that tag. The detail handler stores
 * discussBook and then starts the like-list, first-reply-page and permission requests and binds
 * the header. Adding the book chains tag 23 into tag 24 before a row is written to MY_COLLECTION.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.DiscussReplyBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.LikeBean;
import com.belvitia.bean.PicUrlBean;
import com.belvitia.bean.ReplyBean;
import com.belvitia.bean.RoleFunctionBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/************************
 * 
 * @category 圈子内容
 */

public class CircleDetailActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	public RelativeLayout comicLayout;// 漫画布局
	public ImageView comicCoverView;// 漫画封面
	public TextView bookNameView;// 漫画名称
	public TextView bookTypeView;// 漫画标签
	public RatingBar bookRatingBar;// 漫画评分
	public ImageView collectButton;// 加入书架按钮
	private LinearLayout likeHeadLayout;// 点赞人头像容器
	private TextView likeCountView;// 点赞次数
	private TextView replyCountView, hotReplyCountView;// 留言次数
	private RelativeLayout likeLayout;
	private ImageView replyButton;// 回复留言
	private ImageView likeButton;// 点赞按钮
	private TextView contentView;// 内容
	private LinearLayout imagesLayout;// 图片布局
	private ImageView rightButton;// 右边举报按钮
	private TextView imageTitleView;// 标题
	private TextView titleView;// 顶部标题
	private ListView hotListView;// 热门或置顶的留言
	private LinearLayout hotReplyLayout;// 热门或置顶的留言布局
	private ImageView levelView;// 用户等级
	private TextView timeView;// 发布时间
	private TextView userNameView;// 发布者的用户名
	private ImageView headImageView;// 发布者的头像
	private View headView;// listview的头部

	/**
	 * Opened in onCreate; checkCollected queries it and handleSourceResult inserts the collection
	 * row through it.
	 */
	public com.belvitia.database.DatabaseHelper database;

	private ListView commentListView;// 评论列表
	/**
	 * Last visible ListView position, header included, written by onScroll; onScrollStateChanged
	 * compares it with normalAdapter.getCount() to decide whether to load the next page.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * hotAdapter holds pinned replies (toptype "2") inside the header's nested list, and
	 * normalAdapter holds the rest as the main list rows; moderation moves items between them.
	 */
	DiscussReplyAdapter normalAdapter, hotAdapter;// 留言数据适配器
	private DisplayImageOptions coverOptions, avatarOptions;// 封面、头像图片选项

	private View reportView;// 举报布局
	private PopupWindow reportPopup;// 举报窗口
	/**
	 * Whether the current user likes the post; bindDiscussBook sets it true when ispraised is not
	 * "0", and only a successful praise response flips it.
	 */
	private boolean liked = false;
	/**
	 * One-based reply page sent as "pageno"; incremented when the list is scrolled to its end and
	 * reset to 1 by the "5" event.
	 */
	private int replyPage = 1;
	/**
	 * reloadReplies makes the next non-empty reply page clear both adapters and hotReplyCount
	 * before adding rows; noMoreReplies is set by an empty or short page and stops further paging.
	 */
	private boolean reloadReplies = false, noMoreReplies = false;
	/**
	 * Moderation rights for this post; handleRoleFunctions only ever sets them to true, and the
	 * report and more menus show or hide their items from them.
	 */
	private boolean canGood = false, canTop = false, canDelete = false;// 权限
	/**
	 * Copied from the detail response; permission entries whose communityid is not "0" must match
	 * it.
	 */
	private String communityId = "";
	/**
	 * Action sent to the manage endpoint: "1" for the feature toggle, "2" for pin, "3" for delete,
	 * as set by the buttons in onClick; handleManageResult reads it again to update the screen.
	 */
	String operateType = "";// 操作类型

	/**
	 * Seeded from praisenum and replycount in bindDiscussBook, then moved by one on each local
	 * like, reply, pin or delete so the labels change without a refetch.
	 */
	private int likeCount = 0, replyCount = 0;
	/**
	 * Pinned replies counted across all loaded pages; it drives the hot section label and hides
	 * that section at zero.
	 */
	private int hotReplyCount = 0;
	/**
	 * Avatars shown under the post; handleLikeList replaces it with a server page and
	 * updateLikeList edits it after a local like change.
	 */
	private List<LikeBean> likeList = new ArrayList<LikeBean>();
	DiscussBookListBean discussBook;
	/**
	 * Key for the collection lookup, both book requests and the "bigmid" column.
	 */
	String bigBookId;
	/**
	 * fromPage equal to "MainActivity" makes back navigation reopen TabSelectActivity before
	 * finishing.
	 */
	private String discussId, fromPage;
	/**
	 * True only when opened from a push message with non-empty content; back then clears the
	 * activity stack and opens the tab screen on the hot flag.
	 */
	private Boolean fromPush = false;

	PopupWindow morePopup;
	private View moreView;
	/**
	 * "1" targets the post itself; any other value targets a reply, and handleManageResult updates
	 * the reply lists only when it is "2".
	 */
	String idType = "";
	/**
	 * These book fields are filled from the tag 23 response and read when the tag 24 response
	 * builds the collection row.
	 */
	private String coverUrl;// 封面
	private String bookName;// 漫画名称
	private String superscript;// 角标
	private String gradeScore;// 评分分值
	private String author;// 作者名称
	private String communitySectionId;// 圈子ID

	/**
	 * Identify the reply that a more-menu action or returning reply targets: its index and whether
	 * it sits in hotAdapter or normalAdapter.
	 */
	int selectedPosition;
	boolean inHotList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circledetail);
		// The handlers read and write the database, so it is opened before any request goes out.
		database = com.belvitia.database.DatabaseHelper
				.getInstance(getApplicationContext());
		database.open();
	
		coverOptions = new ImageOptionsFactory().buildScaledOptions(
				R.color.C2, true, ImageScaleType.EXACTLY_STRETCHED,
				Bitmap.Config.RGB_565);
		avatarOptions = new ImageOptionsFactory()
				.buildExactOptions(R.drawable.log_icon_normal);
		Intent intent = getIntent();
		// With a push message, its content is the post id; if the content is empty, discussId
		// stays null and the detail request is sent without an id.
		MiPushMessage message = (MiPushMessage) getIntent()
				.getSerializableExtra("key_message");
		if (message != null) {
			String content = message.getContent();
			if (!TextUtils.isEmpty(content)) {
				try {
					fromPush = true;
					com.umeng.a.f.b(this, "circle_new",
							getString(R.string.push_umeng_circledetail));
					discussId = content;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			discussId = intent.getStringExtra("id");
		}

		fromPage = intent.getStringExtra("ad");
		// Views must be found and the adapters attached before requestDiscussDetail, because every
		// response handler writes into them.
		loadClicksInfo();
		requestDiscussDetail(discussId);
		// Subscribes onEventMainThread; onDestroy removes the subscription.
		EventBus.getDefault().register(this);
	}

	/**
	 * Sends nothing and shows nothing when offline. extraParams is shared by all form requests, so
	 * it is cleared first; the response comes back with tag 12.
	 */
	private void requestDiscussDetail(String id) {
		if (CommonUtils.isNetworkAvailable(this)) {

			extraParams.clear();
			extraParams.put("id", id);
			extraParams.put("userid", AppConstants.currentUser.uid);
			requestPost("http://api.comic.example/comic/getdiscussinfo_v2", true,
					12);
		}
	}

	/**
	 * Fetches only the first 20 likers; the response comes back with tag -1 to handleLikeList.
	 */
	private void requestPraiseList(String id) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("discussid", id);
			extraParams.put("pageno", "1");
			extraParams.put("pagesize", "20");
			requestPost("http://api.comic.example/comic/praiseinfolist",
					true, -1);
		}
	}

	/**
	 * Runs after each successful detail parse: starts the like and reply requests, binds the
	 * header at once, and asks for permissions, which need discussBook to be set.
	 */
	private void refreshDiscussViews() {
		if (null != discussBook ) {
			requestPraiseList(discussBook.id);
			requestReplies(discussBook.id);
			bindDiscussBook(discussBook);
			requestRoleFunctions();
		}
	}

	/***
	 * 加载控件
	 */
	public void loadClicksInfo() {
		// The header is built here and later added to commentListView, so it needs AbsListView
		// layout params; its children are looked up in headView, while the title bar and bottom
		// buttons are looked up in the activity layout.
		headView = View.inflate(this, R.layout.listview_head_circledetail, null);
		
		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		
		rightButton = (ImageView) findViewById(R.id.btnRight);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.report_bg);
		rightButton.setOnClickListener(this);
		levelView = (ImageView) headView.findViewById(R.id.level);
		timeView = (TextView) headView.findViewById(R.id.time);
		imageTitleView = (TextView) headView.findViewById(R.id.imageTitle);
		contentView = (TextView) headView.findViewById(R.id.imageDescript);
		imagesLayout = (LinearLayout) headView.findViewById(R.id.imagesLayout);

		headImageView = (ImageView) headView.findViewById(R.id.head);
		headImageView.setOnClickListener(this);
		likeCountView = (TextView) headView.findViewById(R.id.likeCount);
		replyCountView = (TextView) headView.findViewById(R.id.reply);
		hotReplyCountView = (TextView) headView.findViewById(R.id.reply_hot);
		likeHeadLayout = (LinearLayout) headView.findViewById(R.id.likeHead);
		likeLayout = (RelativeLayout) headView.findViewById(R.id.headLayout);
		

		comicLayout = (RelativeLayout) headView
				.findViewById(R.id.comic_layout);
		comicCoverView = (ImageView) headView
				.findViewById(R.id.comic_item_img);
		collectButton = (ImageView) headView.findViewById(R.id.btn_collect);
		bookNameView = (TextView) headView.findViewById(R.id.book_name);
		bookTypeView = (TextView) headView.findViewById(R.id.book_type);
		bookRatingBar = (RatingBar) headView.findViewById(R.id.book_level);
		
		hotListView = (ListView) headView.findViewById(R.id.mlistview_hot);
		hotReplyLayout = (LinearLayout) headView
				.findViewById(R.id.layout_reply_hot);
		
		
		
		
		likeButton = (ImageView) findViewById(R.id.btnLike);
		likeButton.setOnClickListener(this);
		replyButton = (ImageView) findViewById(R.id.btnReply);
		replyButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		userNameView = (TextView) headView.findViewById(R.id.userName);
		commentListView = (ListView) findViewById(R.id.listView);

		// Added as a non-selectable header, it takes ListView position 0, so the reply rows start
		// at position 1; the paging check relies on this offset.
		commentListView.addHeaderView(headView, null, false);
		normalAdapter = new DiscussReplyAdapter();
		commentListView.setAdapter(normalAdapter);
		commentListView.setOnScrollListener(this);
		commentListView.setDividerHeight(0);

		// Pinned replies are shown in a ListView nested inside the header, not as rows of the main
		// list.
		hotAdapter = new DiscussReplyAdapter();
		hotListView.setAdapter(hotAdapter);

	}

	/***
	 * 举报菜单
	 */
	private void showReportMenu() {

		// Built once and reused; each call sets the visibility and labels of the three moderator
		// sections from the current flags and post state.
		if (reportPopup == null) {
			reportView = View.inflate(this, R.layout.pop_report, null);
			ImageView btnReport = (ImageView) reportView
					.findViewById(R.id.btnReport);
			btnReport.setOnClickListener(this);

			reportView.setFocusable(true);
			reportView.setFocusableInTouchMode(true);

			reportPopup = new PopupWindow(reportView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(reportPopup);
		}

		// Delete is shown only with the delete right; its click goes to the btnDelete case in
		// onClick.
		if (canDelete) {
			reportView.findViewById(R.id.layout_function1).setVisibility(
					View.VISIBLE);
			reportView.findViewById(R.id.btnDelete).setOnClickListener(this);
		} else {
			reportView.findViewById(R.id.layout_function1).setVisibility(
					View.GONE);
		}

		// The feature section appears only when isgood is known; its label reads the cancel text
		// when isgood is "1" and the set text otherwise. canGood is only set after a detail
		// response, so discussBook is present here.
		if (canGood) {
			TextView view = (TextView) reportView.findViewById(R.id.text_good);
			if (discussBook.isgood == null) {
				reportView.findViewById(R.id.layout_function2).setVisibility(
						View.GONE);
			} else {
				if (discussBook.isgood.equals("1")) {
					view.setText("取消加精");
				} else {
					view.setText("加精");
				}
			}
			if (discussBook.isgood != null) {
				reportView.findViewById(R.id.layout_function2).setVisibility(
						View.VISIBLE);
				reportView.findViewById(R.id.btnSuper)
						.setOnClickListener(this);
			}

		} else {
			reportView.findViewById(R.id.layout_function2).setVisibility(
					View.GONE);
		}

		// Same pattern for pinning: the post counts as pinned when toptype is "2", and the section
		// stays hidden when toptype is null.
		if (canTop) {
			TextView view = (TextView) reportView.findViewById(R.id.text_top);
			if (discussBook.toptype == null) {
				reportView.findViewById(R.id.layout_function3).setVisibility(
						View.GONE);
			} else {
				if (discussBook.toptype.equals("2")) {
					view.setText("取消置顶");
				} else {
					view.setText("置顶");
				}
			}
			if (discussBook.toptype != null) {
				reportView.findViewById(R.id.layout_function3).setVisibility(
						View.VISIBLE);
				reportView.findViewById(R.id.btnTop).setOnClickListener(this);

			}
		} else {
			reportView.findViewById(R.id.layout_function3).setVisibility(
					View.GONE);
		}

		reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		reportPopup.setFocusable(true);
		reportPopup.setOutsideTouchable(false);
		reportPopup.isOutsideTouchable();
		reportPopup.setOnDismissListener(new CircleDetailDismissListener(this));

		reportPopup.update();
		// Opens as a dropdown right under the report button at the top right.
		reportPopup.showAsDropDown(rightButton, 0, 0);
	}

	/**
	 * Asks for page replyPage with 20 rows; the 20 matches the short-page test in
	 * handleHotReplies, and the result comes back with tag 20.
	 */
	private void requestReplies(String discussId) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("discussid", discussId);
			extraParams.put("pageno", "" + replyPage);
			extraParams.put("pagesize", "20");

			requestPost("http://api.comic.example/comic/getreplylist", true, 20);
		}
	}

	/**
	 * 提交反馈
	 */
	final void needsRealtimeStat(String id, String feedType) {
		// Sends the feedback type and post id as a JSON body; the tag 19 response goes to
		// handleReplySent, which closes the popups on success.
		if (CommonUtils.isNetworkAvailable(this)) {

			JSONObject json = new JSONObject();
			try {
				json.put("feedtype", feedType);
				json.put("feedbackdiscussid", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			postJson("http://api.comic.example/comic/addfeedback", json, true,
					19);
		}
	}

	/** 点赞 */
	private void sendPraise(final String userid, DiscussBookListBean bean) {
		// praisetype carries the current ispraised value so the server can switch to the other
		// state; handleLikeResult then flips the local state to match.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject json = new JSONObject();
			try {
				json.put("userid", userid);
				json.put("discussid", bean.id);
				json.put("discusstype", "1");
				json.put("praisetype", bean.ispraised);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			postJson("http://api.comic.example/comic/praiseadd", json, true,
					18);
		}
	}

	// 订阅的回调事件
	public void onEventMainThread(String msg) {
		// On "5" it reloads the likes and the first reply page. reloadReplies delays clearing the
		// old rows until the new page arrives, and the reply count rises by one at once.
		// discussBook must already be loaded.
		if ("5".equals(msg)) {
			requestPraiseList(discussBook.id);
			noMoreReplies = false;
			replyPage = 1;
			reloadReplies = true;
			requestReplies(discussBook.id);
			replyCountView.setText(String.format(
					getString(R.string.discuss_replycount), ++replyCount));
		}
	}

	@Override
	protected void onStatUploaded(String result, int type) {
		super.onStatUploaded(result, type);
		switch (type) {
		case 12:// 获取留言详情
			handleDiscussDetail(result);
			break;
		case -1:// 查询点赞列表
			handleLikeList(result);
			break;
		case 18:// 点赞
			handleLikeResult(result);
			break;
		case 19:// 反馈
			handleReplySent(result);
			break;
		case 20:// 获取回复列表
			handleHotReplies(result);
			break;
		case 23:// 获取大图书籍列表
			handleBigBookDetail(result);
			break;
		case 24:// 获取大图书籍源列表
			handleSourceResult(result);
			break;
		case 30:// 页面功能权限
			handleRoleFunctions(result);
			break;
		case 31:// 留言管理
			handleManageResult(result);
			break;
		}
	}

	/**
	 * 大图书籍列表
	 * 
	 * @param result
	 */
	private void handleBigBookDetail(String result) {
		// First step of adding to the bookrack: caches the first book's cover, name, corner label,
		// score, author and section id, then always asks for sources on a 200 code. A
		// "comicsdetail" of two characters or fewer, such as "[]", skips the cache, so the fields
		// keep their earlier values.
		try {
			if (result == null) {
				return;
			}
			String ret = JsonUtils.getString(result, "code");
			if (ret.equals("200")) {
				String info = CommonUtils.getJsonValue(result, "info");
				String comicsdetail = CommonUtils.getJsonValue(info, "comicsdetail");
				ArrayList<BigBookBean> books = new ArrayList<BigBookBean>();
				if (comicsdetail != null && comicsdetail.length() > 2) {
					Type type = new BigBookListTypeToken3(this).getType();
					Gson gson = new Gson();
					books = gson.fromJson(comicsdetail, type);
					if (books != null && books.size() > 0) {
						coverUrl = books.get(0).coverurl;
						bookName = books.get(0).bigbook_name;
						superscript = books.get(0).superscript;
						gradeScore = books.get(0).gradescore;
						author = books.get(0).bigbook_author;
						communitySectionId = books.get(0).communitysectionid;
					} else {
						showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
					}
				}
				requestBookSources();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 大图书籍源列表
	 * 
	 * @param result
	 */
	private void handleSourceResult(String result) {
		// Second step: with the first source, writes one MY_COLLECTION row from the cached book
		// fields plus fixed starting values such as cid "0", cnum 0 and first 1. It then
		// subscribes to the book id through MiPushClient, shows the added toast and posts "1" on
		// EventBus.
		try {
			if (result == null) {
				return;
			}
			String ret = JsonUtils.getString(result, "code");
			if (ret.equals("200")) {
				String info = CommonUtils.getJsonValue(result, "info");
				String bookitem = CommonUtils.getJsonValue(info, "comicssource");
				ArrayList<SourceBean> sources = new ArrayList<SourceBean>();
				// An empty value or one of two characters or fewer, such as "[]", counts as a
				// server error and ends the chain here.
				if (TextUtils.isEmpty(bookitem) || bookitem.length() <= 2) {
					showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
					return;
				}
				Type type = new SourceListTypeToken2(this).getType();
				Gson gson = new Gson();
				sources = gson.fromJson(bookitem, type);
				if (sources != null && sources.size() > 0) {
					SourceBean book = sources.get(0);
					ContentValues values = new ContentValues();
					values.put("communitysectionid",
							communitySectionId);
					values.put("UPDATAPARTNAME",
							book.updatemessage);
					values.put("bigmid", bigBookId);
					values.put("bigmname", bookName);
					values.put("lastselect", 0);
					values.put("mid", book.book_id);
					values.put("mname", bookName);
					values.put("superscript", superscript);
					values.put("cid", "0");
					values.put("cname", "0");
					values.put("cnum", 0);
					values.put("author", author);
					values.put("score", gradeScore);
					values.put("logourl", coverUrl);
					values.put("processtype", "0");
					values.put("readtime",
							CommonUtils.formatDate(new Date()));
					values.put("LASTUPTIME", book.updatedate);
					values.put("upflag", 0);
					values.put("cate", 1);
					values.put("pageurl", "null");
					values.put("lastupcid", book.totalpart);
					values.put("first", 1);
					database.insert("MY_COLLECTION", values);
					MiPushClient.subscribe(this, book.book_id, null);
					Toast.makeText(CircleDetailActivity.this,
							R.string.add_bookrack, Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post("1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 留言管理 */
	private void handleManageResult(String result) {
		// Applies a successful moderation action to local state instead of reloading. Code "820"
		// only shows the login-timeout toast; other codes do nothing.
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("820")) {
					ToastUtils.showShort(CircleDetailActivity.this,
							"登录超时，请重新登录");
				} else if (JsonUtils.getString(result, "code").equals("200")) {
					if (morePopup != null && morePopup.isShowing()) {
						morePopup.dismiss();
					}

					String hintString = "";
					// The feature toggle flips isgood between "1" and "0", mirroring the
					// operatevalue that manageDiscuss computed from the same field.
					if (operateType.equals("1")) {
						if (discussBook.isgood.equals("1")) {
							discussBook.isgood = "0";
							hintString = getString(R.string.disscuss_manage_success4);
						} else {
							discussBook.isgood = "1";
							hintString = getString(R.string.disscuss_manage_success1);

						}
					} else if (operateType.equals("2")) {
						// A post-level pin flips toptype between "2" and "1"; reply pins move the
						// reply between the two lists.
						if (idType.equals("1")) {
							if (discussBook.toptype.equals("2")) {
								discussBook.toptype = "1";
								hintString = getString(R.string.disscuss_manage_success5);
							} else {
								discussBook.toptype = "2";
								hintString = getString(R.string.disscuss_manage_success2);

							}
						} else {
							// Unpinning from the hot list sets toptype "0" and puts the reply at
							// the top of the normal list. For example, with hotReplyCount 3 and
							// replyCount 40, the result is 2 and 41.
							if (inHotList) {// 热门留言页面
								hintString = getString(R.string.disscuss_manage_success5);
								hotAdapter.getList().get(
										selectedPosition).toptype = "0";
								List<DiscussReplyBean> discusList = new ArrayList<DiscussReplyBean>();
								discusList.add(hotAdapter
										.getList().get(selectedPosition));
								// The item is copied into the other adapter before removeItem,
								// because after removal selectedPosition points at a different
								// reply.
								normalAdapter.addTopList(discusList);
								hotAdapter.removeItem(selectedPosition);
								hotReplyCountView.setText(String.format(
										getString(R.string.discuss_hotreplycount),
										--hotReplyCount));
								if (hotReplyCount == 0) {
									hotReplyLayout.setVisibility(View.GONE);
								} else {
									hotReplyLayout.setVisibility(View.VISIBLE);
								}

								replyCountView.setText(String.format(
										getString(R.string.discuss_replycount),
										++replyCount));
							} else {
								// Pinning from the normal list goes the other way: toptype "2",
								// top of the hot list, hotReplyCount up by one, replyCount down by
								// one.
								hintString = getString(R.string.disscuss_manage_success2);
								normalAdapter.getList().get(
										selectedPosition).toptype = "2";
								List<DiscussReplyBean> discusList = new ArrayList<DiscussReplyBean>();
								discusList.add(normalAdapter
										.getList().get(selectedPosition));
								hotAdapter.addTopList(discusList);
								normalAdapter.removeItem(selectedPosition);
								hotReplyCountView.setText(String.format(
										getString(R.string.discuss_hotreplycount),
										++hotReplyCount));
								if (hotReplyCount == 0) {
									hotReplyLayout.setVisibility(View.GONE);
								} else {
									hotReplyLayout.setVisibility(View.VISIBLE);
								}

								replyCountView.setText(String.format(
										getString(R.string.discuss_replycount),
										--replyCount));

							}

						}
					} else if (operateType.equals("3")) {
						// Only reply deletes change the lists and counters here; deleting the post
						// itself just shows the toast.
						if (idType.equals("2")) {
							if (inHotList) {
								hotReplyCountView.setText(String.format(
										getString(R.string.discuss_hotreplycount),
										--hotReplyCount));
								if (hotReplyCount == 0) {
									hotReplyLayout.setVisibility(View.GONE);
								} else {
									hotReplyLayout.setVisibility(View.VISIBLE);
								}
								hotAdapter.removeItem(selectedPosition);
							} else {
								replyCountView.setText(String.format(
										getString(R.string.discuss_replycount),
										--replyCount));
								normalAdapter.removeItem(selectedPosition);
							}
						}
						hintString = getString(R.string.disscuss_manage_success3);

					}
					ToastUtils.showShort(CircleDetailActivity.this, hintString);

					// Post-level actions start from the report popup, so it is closed once the
					// action succeeds.
					if (reportPopup != null) {
						reportPopup.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Entries with communityid "0" apply when their communitysectionid equals the post's; other
	 * entries apply when their communityid equals communityId. functiontype "1", "2" and "3" grant
	 * the feature, pin and delete rights. Flags are only added, so a later response never removes
	 * a right.
	 */
	private void handleRoleFunctions(String result) {
		try {
			if (result == null) {
				return;
			}
			String ret = JsonUtils.getString(result, "code");
			if (ret.equals("200")) {
				String detail = JsonUtils.getString(result, "info");
				List<RoleFunctionBean> functionList = JsonUtils.parseList(detail,
						new RoleFunctionListTypeToken(this).getType());
				if (null != functionList && functionList.size() > 0) {
					for (int i = 0; i < functionList.size(); i++) {
						if ("0".equals(functionList.get(i).communityid)) {
							if (TextUtils.equals(
									discussBook.communitysectionid,
									functionList.get(i).communitysectionid)) {
								switch (functionList.get(i).functiontype) {
								case "1":
									canGood = true;
									break;
								case "2":
									canTop = true;
									break;
								case "3":
									canDelete = true;
									break;
								}
							}
						} else {
							if (TextUtils.equals(communityId,
									functionList.get(i).communityid)) {
								switch (functionList.get(i).functiontype) {
								case "1":
									canGood = true;
									break;
								case "2":
									canTop = true;
									break;
								case "3":
									canDelete = true;
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 获得留言详情 */
	private void handleDiscussDetail(String result) {
		// On code 200, parses the post, derives its bracketed-title links from the content, keeps
		// its community id and starts refreshDiscussViews; other codes show the server's code_msg.
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					// 留言信息
					String info = JsonUtils.getString(result, "info");
					discussBook = JsonUtils.parseObject(info, DiscussBookListBean.class);
					discussBook.extendinfo = parseExtendInfo(discussBook.content);
					communityId = discussBook.communityid;
					refreshDiscussViews();
				} else {
					ToastUtils.showLong(CircleDetailActivity.this,
							JsonUtils.getString(result, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据书籍名称创建书籍列表
	 * 
	 * @param content
	 */
	public ArrayList<ExtendInfoBean> parseExtendInfo(String content) {
		// Collects every title in book-title brackets. Each entry stores the match with its
		// brackets, the match length and its indexOf position in content, all as strings. For
		// example, "看《A》和《B》" gives "《A》" at 1 with length 3 and "《B》" at 5 with length 3.
		ArrayList<ExtendInfoBean> listExtendInfo = new ArrayList<ExtendInfoBean>();
		if (!TextUtils.isEmpty(content)) {
			// The non-greedy group stops at the first closing bracket, so adjacent titles come out
			// as separate matches.
			String pat = "《(.*?)》";
			Pattern r = Pattern.compile(pat);
			Matcher m = r.matcher(content);
			while (m.find()) {
				String desc = m.group();
				int index = content.indexOf(desc);
				int descLength = desc.length();

				ExtendInfoBean info = new ExtendInfoBean();
				info.Index = index + "";
				info.Length = descLength + "";
				info.name = desc;
				listExtendInfo.add(info);
			}
		}
		return listExtendInfo;
	}

	/*** 获得回复列表 */
	private void handleHotReplies(String result) {
		// Handles one reply page. An "info" of two characters or fewer, such as "[]", means no
		// more pages. Otherwise replies with toptype "2" go to hotAdapter and are added to
		// hotReplyCount, and the rest go to normalAdapter. For example, a page of 20 with 2 pinned
		// adds 2 to the count and leaves paging open; a page of 7 ends paging.
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					// 留言信息
					String info = JsonUtils.getString(result, "info");
					if (info.length() <= 2) {
						noMoreReplies = true;
					} else {
						// The clear happens only when replacement data arrived, so a reload that
						// returns nothing keeps the old rows.
						if (reloadReplies) {
							normalAdapter.cleanList();
							hotAdapter.cleanList();
							reloadReplies = false;
							hotReplyCount = 0;
						}

						List<DiscussReplyBean> replies = JsonUtils.parseList(info,
								new DiscussReplyListTypeToken(this).getType());
						if (replies == null || replies.size() == 0
								|| replies.size() < 20) {
							noMoreReplies = true;
						}

						List<DiscussReplyBean> listTop = new ArrayList<DiscussReplyBean>();
						List<DiscussReplyBean> normalList = new ArrayList<DiscussReplyBean>();
						for (int i = 0; i < replies.size(); i++) {
							replies.get(i).extendinfo = parseExtendInfo(replies
									.get(i).content);
							if (replies.get(i).toptype != null
									&& replies.get(i).toptype.equals("2")) {
								listTop.add(replies.get(i));
								hotReplyCount++;
							} else {
								normalList.add(replies.get(i));
							}
						}
						hotReplyCountView.setText(String.format(
								getString(R.string.discuss_hotreplycount),
								hotReplyCount));
						if (hotReplyCount == 0) {
							hotReplyLayout.setVisibility(View.GONE);
						} else {
							hotReplyLayout.setVisibility(View.VISIBLE);
						}

						hotAdapter.addList(listTop);
						normalAdapter.addList(normalList);

					}

				} else {
					ToastUtils.showLong(CircleDetailActivity.this,
							JsonUtils.getString(result, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*** 反馈结果 */
	private void handleReplySent(String result) {
		// Result of the feedback post (tag 19): closes whichever popup started it and shows the
		// success toast; other codes show code_msg.
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					if (reportPopup != null)
						reportPopup.dismiss();
					if (morePopup != null && morePopup.isShowing()) {
						morePopup.dismiss();
					}
					ToastUtils.showLong(CircleDetailActivity.this,
							getString(R.string.reply_success));

				} else {
					ToastUtils.showLong(CircleDetailActivity.this,
							JsonUtils.getString(result, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*** 点赞结果 */
	private void handleLikeResult(String result) {
		// On success, flips liked, swaps the button image, moves likeCount by one and adds or
		// removes the current user's avatar. For example, ispraised "0" with likeCount 4 becomes
		// liked, count 5, ispraised "1", so the next sendPraise sends "1".
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					liked = !liked;
					if (liked) {
						updateLikeList(true,
								AppConstants.currentUser.profileimageurl,
								AppConstants.currentUser.screenname);
						likeButton.setImageResource(R.drawable.like_bg_pressed);
						ToastUtils.showLong(CircleDetailActivity.this,
								getString(R.string.like_alread));
						likeCountView.setText(String.format(
								getString(R.string.like_count), ++likeCount));

					} else {
						likeButton.setImageResource(R.drawable.like_bg_normal);
						ToastUtils.showLong(CircleDetailActivity.this,
								getString(R.string.unlike_alread));
						likeCountView.setText(String.format(
								getString(R.string.like_count), --likeCount));
						updateLikeList(false,
								AppConstants.currentUser.profileimageurl,
								AppConstants.currentUser.screenname);
					}
					discussBook.ispraised = "0".equals(discussBook.ispraised) ? "1"
							: "0";
				} else {
					ToastUtils.showLong(CircleDetailActivity.this,
							JsonUtils.getString(result, "code_msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绑定留言信息到View
	 * 
	 * @param discussBook
	 */
	public void bindDiscussBook(final DiscussBookListBean discussBook) {

		// Fills the header from the post. discusstype "1" shows the linked comic card, with its
		// collect and open listeners; likeCount and replyCount are seeded only from non-empty
		// strings, and ispraised sets the like button and liked.
		if (discussBook != null) {
			if (discussBook.discusstype.equals("1")) {
				comicLayout.setVisibility(View.VISIBLE);
				comicLayout.setOnClickListener(new DiscussBookOpenListener(this,
						discussBook));
				
				bookNameView.setText(discussBook.bookname);
				bookTypeView.setText(discussBook.keyword);
				// The rating is set only for a non-empty score; the string must parse as a float,
				// or the exception ends binding early and is caught by the calling handler.
				if (!TextUtils.isEmpty(discussBook.bigbookscore)) {
					bookRatingBar.setRating(Float
							.parseFloat(discussBook.bigbookscore));
				}
				imageLoader.displayImage(discussBook.coverurl, comicCoverView,
						coverOptions, null);
				collectButton.setOnClickListener(new DiscussBookSelectListener(this,
						 discussBook));
			}
			
			if (discussBook.picurls != null && !discussBook.picurls.isEmpty()) {
				showPictures(discussBook.picurls);
			}
			
			if (!TextUtils.isEmpty(discussBook.praisenum))
				likeCount = Integer.parseInt(discussBook.praisenum);
			if (!TextUtils.isEmpty(discussBook.replycount))
				replyCount = Integer.parseInt(discussBook.replycount);
			replyCountView.setText(String.format(
					getString(R.string.discuss_replycount),
					discussBook.replycount));
			timeView.setText(CommonUtils.formatTime(discussBook.createtime));
			setLevelIcon(discussBook.userlevel, levelView);
			if (TextUtils.isEmpty(discussBook.title)) {
				imageTitleView.setVisibility(View.GONE);
			} else {
				imageTitleView.setText(discussBook.title);
			}
			if (TextUtils.isEmpty(discussBook.content)) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setText(discussBook.content);
			}
			// Set after the plain-text branch above, so when bracketed titles exist the clickable
			// version wins; LinkMovementMethod is what delivers the span clicks.
			if (discussBook.extendinfo != null
					&& discussBook.extendinfo.size() > 0) {
				contentView.setClickable(true);
				contentView.setText(buildHighlightedText(discussBook.content,
						discussBook.extendinfo));
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				contentView.setText(discussBook.content);
			}
			imageLoader.displayImage(discussBook.profileimageurl, headImageView,
					avatarOptions, null);
			titleView.setText(discussBook.title);
			userNameView.setText(discussBook.screenname);

			if (discussBook.ispraised.equals("0")) {
				likeButton.setImageResource(R.drawable.like_bg_normal);
			} else {
				liked = true;
				likeButton.setImageResource(R.drawable.like_bg_pressed);
			}
		}
	}

	// 检查是否已收藏，未收藏则添加
	final void checkCollected() {
		// Looks for an existing row with this BIGMID; the cursor is closed in finally even when
		// the query throws. A hit shows the already-collected toast; a miss starts the two-request
		// add chain.
		boolean bookrackExist = false;

		Cursor cursor = null;
		try {
			String sql = "select * from MY_COLLECTION where BIGMID = ?";
			cursor = database.rawQuery(sql, new String[] { bigBookId });
			bookrackExist = (cursor.getCount() > 0);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (bookrackExist) {
			Toast.makeText(this, R.string.community_have_collect,
					Toast.LENGTH_SHORT).show();
		} else {
			addToBookrack();
		}
	}

	// 添加到我的收藏
	public void addToBookrack() {
		// Step one of the add chain, answered with tag 23. An empty bigBookId sends nothing and
		// shows nothing; no network shows the network error toast.
		if (CommonUtils.isNetworkAvailable(this)) {
			if (!CommonUtils.isEmpty(bigBookId)) {

				extraParams.clear();
				JSONObject json = new JSONObject();
				try {
					json.put("bigbookid", bigBookId);
					requestEncryptedPost(
							"http://api.comic.example/comic_v2/comicsdetail_v2",
							json.toString(), true, 23);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 ** 添加到我的收藏获取大图书籍源列表
	 * */
	public void requestBookSources() {
		// Step two, called from handleBigBookDetail: sends the book id with app type "5", channel
		// and version name, answered with tag 24.
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject json = new JSONObject();
			try {
				json.put("bigbookid", bigBookId);
				json.put("apptype", "5");
				json.put("channel", ChannelUtils.getChannel(this));
				json.put("appversion", AppUtils.getVersionName(this));
				requestEncryptedPost(
						"http://api.comic.example/comic_v2/bigbooksource_v3", json.toString(),
						true, 24);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 创建高亮文字
	 * 
	 * @param content
	 * @param infos
	 * @return
	 */
	private SpannableString buildHighlightedText(String content,
			List<ExtendInfoBean> infos) {
		// For each entry, adds a click span and a fixed-color span over [Index, Index + Length) of
		// content. With Index 1 and Length 3, both spans cover characters 1 to 3, the whole "《A》".
		// The offsets must come from this same content string, or setSpan can run past its end.
		SpannableString highlightedText = new SpannableString(content);
		for (int i = 0; i < infos.size(); i++) {
			ClickableSpan clickSpan = new BookLinkSpan(infos.get(i));
			highlightedText.setSpan(clickSpan,
					Integer.parseInt(infos.get(i).Index),
					Integer.parseInt(infos.get(i).Index)
							+ Integer.parseInt(infos.get(i).Length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor("#e7370c"));
			highlightedText.setSpan(colorSpan,
					Integer.parseInt(infos.get(i).Index),
					Integer.parseInt(infos.get(i).Index)
							+ Integer.parseInt(infos.get(i).Length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return highlightedText;
	}

	/**
	 * Link over one bracketed title; a click opens DiscussBookSearchActivity with the title,
	 * brackets included, as "bookName".
	 */
	class BookLinkSpan extends ClickableSpan implements View.OnClickListener {
		private ExtendInfoBean bean;

		public BookLinkSpan(ExtendInfoBean bean) {
			this.bean = bean;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(CircleDetailActivity.this,
					DiscussBookSearchActivity.class);
			intent.putExtra("bookName", bean.name);
			startActivity(intent);
		}

	}

	/**
	 * Row adapter for the nested replies under one reply; each row shows "name: text".
	 */
	class ReplyAdapter extends BaseListAdapter<ReplyBean> {

		@Override
		public int getContentView() {
			return R.layout.replylist_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			ReplyBean item = getItem(position);
			TextView text = (TextView) getView(convertView, R.id.text);
			String content = item.screenname + ": " + item.content;
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			// Colors the name and its colon: for "Ann: hi" the span runs from 0 to 4 and covers
			// "Ann:".
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#2a72a4")),
					0,
					item.screenname.length() + 1,
					android.text.SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
			text.setText(style);
		}
	}

	/**
	 * Binds one reply row; the same class backs both the hot list and the main list, and the
	 * listeners it creates get this adapter so they can resolve the row.
	 */
	class DiscussReplyAdapter extends BaseListAdapter<DiscussReplyBean> {
		final CircleDetailActivity activity = CircleDetailActivity.this;

		@Override
		public int getContentView() {
			return R.layout.listview_circledetail_item;
		}

		@Override
		public void initView(View convertView, final int position,
				final ViewGroup parent) {
			final DiscussReplyBean item = getItem(position);
			TextView name = (TextView) getView(convertView, R.id.item_name);
			TextView time = (TextView) getView(convertView, R.id.item_time);
			TextView content = (TextView) getView(convertView,
					R.id.item_content);
			TextView serial = (TextView) getView(convertView,
					R.id.item_position);
			ImageView head = (ImageView) getView(convertView, R.id.item_icon);
			ImageView level = (ImageView) getView(convertView, R.id.item_level);
			ImageView more = (ImageView) getView(convertView, R.id.more);
			ListView childlist = (ListView) getView(convertView, R.id.mlistview);
			View lineView = getView(convertView, R.id.line);
			head.setOnClickListener(new TalentOpenListener(
					DiscussReplyAdapter.this, parent, item));

			// Each bind creates a fresh ReplyAdapter for the nested list, so a recycled row never
			// shows another reply's children; without children the list and its divider line are
			// hidden.
			if (item.replyList != null && item.replyList.size() > 0) {
				lineView.setVisibility(View.VISIBLE);
				childlist.setVisibility(View.VISIBLE);
				ReplyAdapter replyAdapter = new ReplyAdapter();
				childlist.setAdapter(replyAdapter);
				replyAdapter.setList(item.replyList);
			} else {
				lineView.setVisibility(View.GONE);
				childlist.setVisibility(View.GONE);
			}
			// The more button's listener gets the row position, which the activity later uses as
			// selectedPosition for moderation and replies.
			more.setOnClickListener(new CircleDetailMoreClickListener(
					DiscussReplyAdapter.this, more, position, item));

			name.setText(item.screenname);
			time.setText(CommonUtils.formatTime(item.createtime));
			if (item.extendinfo != null && item.extendinfo.size() > 0) {
				content.setClickable(true);
				content.setText(buildHighlightedText(item.content,
						item.extendinfo));
				content.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				content.setText(item.content);
			}
			// An empty level falls back to the first level icon, because setLevelIcon leaves the
			// image alone for values it does not know.
			if (TextUtils.isEmpty(item.userlevel)) {
				level.setImageResource(R.drawable.level1);
			} else {
				setLevelIcon(item.userlevel, level);
			}
			serial.setText(String.format(
					getString(R.string.discuss_content_num), item.position));
			imageLoader.displayImage(item.profileimageurl, head, avatarOptions,
					null);
		}
	}

	/**
	 * Rebuilds the picture strip: one inflated view per picture, each loading its big picture URL
	 * and opening the large viewer with that picture's size when tapped.
	 */
	private void showPictures(List<PicUrlBean> picUrls) {
		if (picUrls == null || picUrls.isEmpty())
			return;
		imagesLayout.setVisibility(View.VISIBLE);
		imagesLayout.removeAllViews();
		for (int i = 0; i < picUrls.size(); i++) {
			final String picUrl = picUrls.get(i).bigpicture;
			final String widthStr = picUrls.get(i).width;
			final String heightStr = picUrls.get(i).height;

			View convertView = View.inflate(this, R.layout.large_image_list,
					null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.image);
			imageLoader.displayImage(picUrl, imageView, coverOptions, null);
			imagesLayout.addView(convertView);

			imageView.setOnClickListener(new CircleDetailActionListener(
					CircleDetailActivity.this, picUrl, widthStr, heightStr));

			ImageView gifImage = (ImageView) convertView
					.findViewById(R.id.gif);
			// The GIF badge shows whenever ".gif" appears anywhere in the URL, in any letter case.
			if (picUrl.toLowerCase().indexOf(".gif") != -1) {
				gifImage.setVisibility(View.VISIBLE);
			} else {
				gifImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 打开大图
	 * 
	 * @param imageUrl
	 */
	void openLargePicture(String imageUrl, String widthStr,
			String heightStr) {
		// Does nothing unless the loaded post has pictures; the viewer gets the whole post, the
		// tapped URL with its size strings, the current like state and from = 1.
		if (null == discussBook || null == discussBook.picurls
				|| discussBook.picurls.isEmpty()) {
			return;
		}

		Intent intent = new Intent(this, LargeWallpaperActivity.class);
		intent.putExtra("DiscussBookListBean", discussBook);
		intent.putExtra("url", imageUrl);
		intent.putExtra("width", widthStr);
		intent.putExtra("height", heightStr);
		intent.putExtra("like", liked);
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	/**
	 * 设置用户等级
	 */
	private void setLevelIcon(String levelStr, ImageView levelIcon) {
		// "1" to "9" pick the matching level image and "10" the manager image; any other value,
		// null included, leaves the current image.
		if ("1".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level1);
		} else if ("2".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level2);
		} else if ("3".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level3);
		} else if ("4".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level4);
		} else if ("5".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level5);
		} else if ("6".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level6);
		} else if ("7".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level7);
		} else if ("8".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level8);
		} else if ("9".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.level9);
		} else if ("10".equals(levelStr)) {
			levelIcon.setImageResource(R.drawable.manager);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 is the login screen opened from the like and reply buttons, so
		// permissions are requested again for the user who may now be logged in.
		if (requestCode == 20) {// 登录返回
			requestRoleFunctions();
		}

		// Result code 10 with "content" appends that text, signed with the current user's name, to
		// the nested replies of the selected reply in the list chosen by inHotList, creating the
		// list if it is null, then redraws.
		if (resultCode == 10) {// 回复
			if (null != data && data.getStringExtra("content") != null) {
				if (morePopup != null && morePopup.isShowing()) {
					morePopup.dismiss();
				}
				if (inHotList) {
					if (hotAdapter.getItem(selectedPosition).replyList == null) {
						hotAdapter
								.getItem(selectedPosition).replyList = new ArrayList<ReplyBean>();
					}
					hotAdapter.getItem(selectedPosition).replyList
							.add(new ReplyBean(data.getStringExtra("content"),
									AppConstants.currentUser.screenname));
					hotAdapter.notifyDataSetChanged();
				} else {
					if (normalAdapter.getItem(selectedPosition).replyList == null) {
						normalAdapter
								.getItem(selectedPosition).replyList = new ArrayList<ReplyBean>();
					}
					normalAdapter.getItem(selectedPosition).replyList
							.add(new ReplyBean(data.getStringExtra("content"),
									AppConstants.currentUser.screenname));
					normalAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * 请求该留言的功能权限
	 */
	private void requestRoleFunctions() {
		// Needs a logged-in uid, a network and a loaded post. Only the user id is sent; matching
		// against this post happens in handleRoleFunctions.
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid)
				&& CommonUtils.isNetworkAvailable(this) && discussBook != null) {
			extraParams.clear();
			extraParams.put("userid", AppConstants.currentUser.uid);

			requestPost("http://api.comic.example/comic/getrolefunction",
					true, 30);
		}
	}

	/**
	 * Empty input hides the whole like row. Otherwise avatars are added until the width runs out:
	 * the budget starts at screenWidth minus 20dp and each avatar costs 45dp. At 1px per dp on a
	 * 360px screen, the budget starts at 340, and the seventh avatar leaves 25, below the 50 stop
	 * mark, so seven are shown.
	 */
	public void showLikeHeads(List<LikeBean> inLikeList) {
		if (inLikeList == null || inLikeList.isEmpty()) {
			likeLayout.setVisibility(View.GONE);
			return;
		} else {
			likeLayout.setVisibility(View.VISIBLE);
		}
		if (likeHeadLayout != null) {
			likeHeadLayout.removeAllViews();
			if (discussBook!=null) {
				likeCountView.setText(String.format(
						getString(R.string.like_count),
						discussBook.praisenum));
			}
			int lastWeight = screenWidth - DensityUtils.dpToPx(this, 20.0F);
			for (int i = 0; i < inLikeList.size(); i++) {
				lastWeight -= DensityUtils.dpToPx(this, 45.0F);
				CircleImageView imageView = new CircleImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtils.dpToPx(this, 35.0F),
						DensityUtils.dpToPx(this, 35.0F));
				imageView.setLayoutParams(params);
				params.setMargins(0, 0, DensityUtils.dpToPx(this, 10.0F), 0);
				imageLoader.displayImage(inLikeList.get(i).profileimageurl,
						imageView, avatarOptions, null);
				likeHeadLayout.addView(imageView);
				if (lastWeight < DensityUtils.dpToPx(this, 50.0F)) {
					break;
				}

			}
		}
	}

	/**
	 * Adding puts the avatar first. Removing drops the last entry whose avatar URL equals the
	 * given one and leaves the list unchanged when none match; the name is not compared. The row
	 * is redrawn either way.
	 */
	private void updateLikeList(boolean add, String profileimageurl,
			String username) {
		LikeBean like = new LikeBean();
		like.profileimageurl = profileimageurl;
		like.screenname = username;
		if (add) {
			likeList.add(0, like);
		} else {
			int index = -1;
			for (int i = 0; i < likeList.size(); i++) {
				if (likeList.get(i).profileimageurl.equals(profileimageurl)) {
					index = i;
				}
			}
			if (index != -1) {
				likeList.remove(index);
			}

		}
		showLikeHeads(likeList);
	}

	/**
	 * Replaces likeList only when the server returns at least one like; an empty page leaves the
	 * earlier list and row unchanged.
	 */
	private void handleLikeList(String result) {
		if (result != null) {
			try {
				if (JsonUtils.getString(result, "code").equals("200")) {
					List<LikeBean> item = JsonUtils.parseList(
							JsonUtils.getString(result, "info"),
							new LikeListTypeToken(this).getType());
					if (item != null && !item.isEmpty()) {
						likeList.clear();
						likeList.addAll(item);
						showLikeHeads(item);
					}
				} else {
					ToastUtils.showLong(CircleDetailActivity.this,
							JsonUtils.getString(result, "code_msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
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
	public void onDestroy() {
		super.onDestroy();
		// 注销订阅
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys get the default handling. Back repeats the back button's logic: a push launch
		// clears the stack and opens the tab screen on the hot flag, a launch from "MainActivity"
		// reopens the tab screen, and the key is always consumed after finish.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (fromPush) {
			Intent intent = new Intent(CircleDetailActivity.this,
					TabSelectActivity.class);
			intent.putExtra("flag", "hot");
			ActivityStack.getInstance().finishAllActivities();
			startActivity(intent);
		}
		if ("MainActivity".equals(fromPage)) {
			Intent intent = new Intent(this, TabSelectActivity.class);
			startActivity(intent);
		}
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:// 返回
			if (fromPush) {
				Intent intent = new Intent(CircleDetailActivity.this,
						TabSelectActivity.class);
				intent.putExtra("flag", "hot");
				ActivityStack.getInstance().finishAllActivities();
				startActivity(intent);
			}
			if ("MainActivity".equals(fromPage)) {
				Intent intent = new Intent(this, TabSelectActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.btnRight:// 留言举报
			showReportMenu();
			break;
		case R.id.btnLike:// 内容点赞
			// A guest is sent to login with request code 20, and onActivityResult then refreshes
			// permissions; liking waits for a loaded post.
			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				startActivityForResult(
						new Intent(CircleDetailActivity.this,
								LoginActivity.class), 20);
				Toast.makeText(CircleDetailActivity.this,
						getString(R.string.login_like), Toast.LENGTH_SHORT)
						.show();
			} else {

				if (null != discussBook)
					sendPraise(AppConstants.currentUser.uid, discussBook);
			}
			break;
		case R.id.btnReply:// 留言回复
			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				startActivityForResult(
						new Intent(CircleDetailActivity.this,
								LoginActivity.class), 20);
				Toast.makeText(CircleDetailActivity.this,
						getString(R.string.login_reply), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Opened without a result code; after a new reply, the "5" event reloads the list.
				Intent intent = new Intent(CircleDetailActivity.this,
						ReplyActivity.class);
				intent.putExtra("DiscussBookListBean", discussBook);
				startActivity(intent);
			}
			break;
		case R.id.head:// 发布者头像
			if (discussBook != null) {
				Intent intent = new Intent(this, TalentDetailActivity.class);
				intent.putExtra("headurl", discussBook.profileimageurl);
				intent.putExtra("username", discussBook.screenname);
				intent.putExtra("level", discussBook.userlevel);
				intent.putExtra("userid", discussBook.userid);
				startActivity(intent);
			}
			break;
		case R.id.btnReport:// 点击举报

			if (discussBook != null) {
				// The report confirmation cannot be dismissed by back or an outside tap; the
				// listeners decide what each button does.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						getResources().getString(R.string.sure_report))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.bookrack_sure),
								new CircleDetailDeleteConfirmListener(
										CircleDetailActivity.this))
						.setNegativeButton(
								getResources().getString(R.string.cancle),
								new CircleDetailCancelListener(
										CircleDetailActivity.this));
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		case R.id.btnDelete:// 留言删除
			// Each post-level action sets both operateType and idType "1" before manageDiscuss,
			// which reads the two fields, and they must still hold when handleManageResult runs.
			operateType = "3";
			idType = "1";
			manageDiscuss(discussBook.id);
			break;
		case R.id.btnSuper:// 留言加精
			operateType = "1";
			idType = "1";
			manageDiscuss(discussBook.id);
			break;
		case R.id.btnTop:// 留言置顶
			operateType = "2";
			idType = "1";
			manageDiscuss(discussBook.id);
			break;
		default:
			break;
		}
	}

	/**
	 * 管理留言
	 */
	final void manageDiscuss(final String Id) {
		// Builds operatevalue from the current state. On the post, delete sends "1", the feature
		// toggle sends "0" when isgood is "1" and "1" otherwise, and pin sends "0" when toptype is
		// "2". On a reply, delete sends "1" and pin sends "0" from the hot list, "1" from the
		// normal list. The request includes the saved login token and comes back with tag 31.
		if (CommonUtils.isNetworkAvailable(this)) {

			String operateValue = "";
			if (idType.equals("1")) {
				if (operateType.equals("3")) {// 留言删除
					operateValue = "1";
				} else if (operateType.equals("1")) {
					operateValue = discussBook.isgood.equals("1") ? "0" : "1";
				} else if (operateType.equals("2")) {
					operateValue = discussBook.toptype.equals("2") ? "0" : "1";
				}
			} else {
				if (operateType.equals("3")) {// 回复删除
					operateValue = "1";
				} else if (operateType.equals("2")) {
					operateValue = inHotList ? "0" : "1";
				}

			}

			JSONObject json = new JSONObject();
			try {
				json.put("id", Id);
				json.put("idtype", idType);
				json.put("operatetype", operateType);
				json.put("userid", AppConstants.currentUser.uid);
				json.put("operatevalue", operateValue);
				json.put("logintoken", getStringPref("logintoken", ""));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			requestEncryptedPost(
					"http://api.comic.example/comic_v2/discussmanage", json.toString(), true, 31);
		}
	}

	/** 弹出留言更多菜单 */
	void showMoreMenu(ImageView more, final String Id) {

		// Built once and reused. index counts the visible items, two fixed plus one for each
		// right, and the popup is placed index item-widths to the left of the more button. For
		// example, with a 60px item width and both rights, index 4 puts it 240px to the left.
		if (morePopup == null) {
			moreView = View.inflate(this, R.layout.pop_more, null);
			moreView.setFocusable(true);
			moreView.setFocusableInTouchMode(true);
			morePopup = new PopupWindow(moreView, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(morePopup);
		}
		int index = 2;
		if (canTop) {
			index++;
			moreView.findViewById(R.id.pop_top).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.pop_top).setOnClickListener(
					new CircleDetailSortTwoListener(this, Id));
		} else {
			moreView.findViewById(R.id.pop_top).setVisibility(View.GONE);
		}

		if (canDelete) {
			index++;
			moreView.findViewById(R.id.pop_delete).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.pop_delete).setOnClickListener(
					new CircleDetailSortThreeListener(this, Id));
		} else {
			moreView.findViewById(R.id.pop_delete).setVisibility(View.GONE);
		}

		moreView.findViewById(R.id.pop_message).setOnClickListener(
				new CircleDetailReplyClickListener(this, Id));
		moreView.findViewById(R.id.pop_report).setOnClickListener(
				new CircleDetailReportDialogListener(this, Id));
		morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(false);
		morePopup.isOutsideTouchable();
		morePopup.setOnDismissListener(new CircleDetailPopupDismissListener(this,more));
		morePopup.update();
		int[] location = new int[2];
		more.getLocationOnScreen(location);

		int width = getResources().getDrawable(R.drawable.pop_more_report_normal)
				.getMinimumWidth();// 取得popwindow宽度
		int height = getResources().getDrawable(R.drawable.pop_more_report_normal)
				.getMinimumHeight()- more.getHeight();// 取得popwindow高度

		int startX = location[0] - width * index;
		// height is the item drawable's height minus the button's height, and half of it is taken
		// off the button's top to set the popup's top edge.
		int startY = location[1] - height / 2;// 向列表y坐标上边弹出
		morePopup.showAtLocation(more, Gravity.NO_GRAVITY, startX, startY);
	}

	/** 弹出底部留言菜单 */
	private void showBottomMenu(final ImageView more, final String Id) {

		// Full-screen variant of the reply menu shown at 0,0; it uses the same rights flags to
		// show or hide the pin and delete items.
		if (morePopup == null) {
			moreView = View.inflate(this, R.layout.pop_bottom_more, null);
			moreView.setFocusable(true);
			moreView.setFocusableInTouchMode(true);
			morePopup = new PopupWindow(moreView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			fixPopupWindowAnchor(morePopup);
		}

		moreView.findViewById(R.id.empty_view).setOnClickListener(new CircleDetailPopupCloseListener(this));
		Button mBtnCancel = (Button) moreView.findViewById(R.id.mBtn_cancel);
		mBtnCancel.setOnClickListener(new CircleDetailPopupDismissClickListener(this));

		if (canTop) {
			moreView.findViewById(R.id.pop_top).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.pop_top).setOnClickListener(
					new CircleDetailSortTwoAltListener(this, Id));
		} else {
			moreView.findViewById(R.id.pop_top).setVisibility(View.GONE);
		}

		if (canDelete) {
			moreView.findViewById(R.id.pop_delete).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.pop_delete).setOnClickListener(
					new CircleDetailSortThreeAltListener(this, Id));
		} else {
			moreView.findViewById(R.id.pop_delete).setVisibility(View.GONE);
		}

		moreView.findViewById(R.id.pop_message).setOnClickListener(
				new CircleDetailReplyClickAltListener(this, Id));
		moreView.findViewById(R.id.pop_report).setOnClickListener(
				new CircleDetailReportDialogAltListener(this, Id));
		morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(false);
		morePopup.isOutsideTouchable();
		morePopup.setOnDismissListener(new CircleDetailPopupDismissAltListener(this,more));
		morePopup.update();
		morePopup.showAtLocation(more, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the scroll stops with the last reply row visible and
		// paging is still open. With 20 replies, the header makes the last row position 20, which
		// equals getCount() 20.
		if (scrollState == SCROLL_STATE_IDLE) {
			// 获得总数
			int itemsLastIndex = normalAdapter.getCount();
			// 判断可视化区域最大索引既包尾索引
			if (visibleLastIndex == itemsLastIndex && !noMoreReplies) {
				replyPage++;
				if (null != discussBook
						&& !TextUtils.isEmpty(discussBook.id)) {
					requestReplies(discussBook.id);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
		// For example, first 15 and count 6 give 20.
		visibleLastIndex = first + count - 1;
	}

}
