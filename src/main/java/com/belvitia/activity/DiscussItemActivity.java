/*
 * Shows one discussion post in a list header, pages its replies underneath, and lets a logged-in
 * user post a reply. onCreate wires the views through loadClicksInfo and then asks for the post
 * detail. Every server answer comes back through onStatUploaded, which reads the shared
 * requestType to decide how to parse it. A successful detail fills the header and starts page 1 of
 * the replies. Pull-down reloads page 1, pull-up fetches the next page, and refreshMode tells the
 * response code which spinner to stop; the replied flag and reply count go back to the caller on
 * exit.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.DiscussReplyBean;
import com.belvitia.bean.MyDiscussDetialBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.PullToRefreshView;
import com.belvitia.widget.ResizeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherited members extraParams, putExtraParam, requestPost, requestEncryptedPost and imageLoader
 * carry every request and image load made here.
 */
public class DiscussItemActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	final private static int TYPE_DEFAULT = 1;
	/**
	 * 1 = post detail, 2 = reply page, 3 = reply submit; it is set just before each request and
	 * read when the answer arrives, so only the latest request's meaning is remembered.
	 */
	private int requestType;
	private int discussType; // 0表示是普通评论，1表示是带评分的评论
	private ListView listView;
	private CircleImageView iconView;
	private TextView nameView;
	private TextView timeView;
	private TextView titleView;
	private TextView extraTextView;
	private TextView contentView;
	private TextView replyCountView;
	private RatingBar ratingBar;
	/**
	 * Counts replies the server accepted while this screen was open; returned as the "count"
	 * extra.
	 */
	private int replyCount = 0;
	private boolean replied = false;
	private DisplayImageOptions displayOptions;

	private PullToRefreshView refreshView; // 用于下拉刷新或上拉加载的控件
	private String discussId;
	private String lastDiscussId;
	private DiscussAdapter adapter;
	/**
	 * Filled by sendReply and inserted into the list only after a successful type-3 answer, then
	 * replaced by a new bean.
	 */
	DiscussReplyBean pendingReply = new DiscussReplyBean();
	/**
	 * One-based page index sent as "pageno"; the page size is fixed at 15.
	 */
	private int pageNo = 1;
	private Button backButton = null;
	private EditText discussInput; // 用于输入新讨论内容
	private Button cancelButton; // 取消输入
	private Button submitButton; // 确认输入
	private RelativeLayout subInputLayout; // 真正的输入法容器
	private ResizeLayout rootLayout;
	private MyDiscussDetialBean discussDetail;
	private View headerView;
	private View footerView;
	/**
	 * Tracks whether footerView is currently attached, so the response code neither adds it twice
	 * nor removes it when absent; true at start because loadClicksInfo attaches it.
	 */
	private boolean footerShown = false;

	final private static int MODE_DEFAULT = 1; // 初始时用的模式
	final private static int MODE_ALT = 2; // 刷新时使用的模式
	/**
	 * MODE_DEFAULT for the first load, MODE_ALT for pull-down, and the literal 3 for pull-up.
	 */
	private int refreshMode = MODE_DEFAULT; // 当前刷新模式，可能是刷新或者加载新一页
	private InputVisibilityHandler inputHandler = new InputVisibilityHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discussitem);
		// prepare option
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The "type" extra defaults to 1, so the rating bar is shown unless the caller passes 0.
		Intent intent = getIntent();
		discussId = intent.getStringExtra("id");
		discussType = intent.getIntExtra("type", TYPE_DEFAULT);
		// Must run before setAdapter because it assigns listView and adds the header and footer to
		// it.
		loadClicksInfo();
		adapter = new DiscussAdapter();
		listView.setAdapter(adapter);
		// The intent's id is used for the detail request; reply pages later use the id returned in
		// that detail.
		loadDiscussDetail(discussId);
	}

	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	/**
	 * Inflates the header that shows the post, finds the input, buttons and list, and registers
	 * this activity as listener for clicks and pull refreshes.
	 */
	public void loadClicksInfo() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.list_reply_head, null);

		titleView = (TextView) headerView.findViewById(R.id.item_title);
		ratingBar = (RatingBar) headerView.findViewById(R.id.ratingbar);
		replyCountView = (TextView) headerView.findViewById(R.id.item_back);
		contentView = (TextView) headerView.findViewById(R.id.item_content);
		timeView = (TextView) headerView.findViewById(R.id.item_time);
		nameView = (TextView) headerView.findViewById(R.id.item_name);
		iconView = (CircleImageView) headerView.findViewById(R.id.item_icon);
		rootLayout = (ResizeLayout) findViewById(R.id.root_layout);
		rootLayout.setOnResizeListener(new ResizeListener());
		subInputLayout = (RelativeLayout) findViewById(R.id.sub_input);


		// 评论子页面中取消和确定按钮
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		cancelButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// 初始化回退按钮
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new ItemClickListener());
		// Passing false keeps the header from being selectable as a list row.
		listView.addHeaderView(headerView, null, false);// 把头部View部署上去
		footerView = LayoutInflater.from(this).inflate(
				R.layout.list_footer_view_discuss_2, null);
		listView.addFooterView(footerView, null, false); // 添加底部控件
		footerShown = true;
		// The footer stays attached but hidden until a reply page shows there is nothing more to
		// load.
		footerView.setVisibility(View.GONE);

		// 初始化各输入控件，点击后产生输入法子页面
		discussInput = (EditText) findViewById(R.id.discuss_input);
		discussInput.setOnClickListener(this);
		discussInput.setOnFocusChangeListener(new EditFocusListener());
		
		// 此控件用来提供下拉刷新和上拉加载功能
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
	}

	/**
	 * An empty gradescore shows no stars. Other text must be numeric for any type other than 0;
	 * otherwise parseFloat throws into the catch in onStatUploaded, which stops the rest of the
	 * header and the reply load that follows.
	 */
	private void bindDetail(MyDiscussDetialBean detail) {
		if (discussType == 0) {
			ratingBar.setVisibility(View.GONE);
		} else {
			ratingBar.setRating(CommonUtils.isEmpty(detail.gradescore) ? 0.0F : Float.parseFloat(detail.gradescore));
		}
		// Uses the discuss_replycount1 format here, while the count shown after a new reply uses
		// discuss_replycount.
		replyCountView.setText(String.format(
				getString(R.string.discuss_replycount1), detail.replycount));
		contentView.setText(detail.content);
		timeView.setText(CommonUtils.formatTime(detail.createtime));
		nameView.setText(CommonUtils.formatScreenName(detail.screenname));
		titleView.setText(detail.title);
		imageLoader.displayImage(detail.profileimageurl, iconView,
				displayOptions, null);
	}

	@SuppressLint("SimpleDateFormat")
	private void sendReply(MyDiscussDetialBean toPoster, String postContent) {
		// When the detail has not loaded yet, discussDetail is null and submitting does nothing.
		if (toPoster != null) {
			if (CommonUtils.isNetworkAvailable(this)) {
				// Parameters left from the previous request are cleared because extraParams is
				// shared by all requests.
				extraParams.clear(); // 清除参数，准备使用之
				JSONObject obj = new JSONObject();
				try {
					obj.put("userid", AppConstants.currentUser.uid);
					obj.put("discussid", discussId);
					obj.put("replyuserid", toPoster.userid);
					obj.put("content", postContent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set before posting so the answer is parsed as a reply submit.
				requestType = 3;
				try {
					requestEncryptedPost("http://api.comicapp.example/comic_v2/addreply", obj.toString(), true, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The local copy of the reply is built here and only shown if the server confirms
				// it; id and position come from that answer.
				pendingReply.profileimageurl = AppConstants.currentUser.profileimageurl;
				pendingReply.content = postContent;
				pendingReply.replyscreenname = toPoster.screenname;
				pendingReply.screenname = AppConstants.currentUser.screenname;
				pendingReply.replyuserid = toPoster.userid;
				pendingReply.userid = AppConstants.currentUser.uid;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The creation time comes from the device clock, not the server.
				String date = sdf.format(new Date(System.currentTimeMillis()));
				pendingReply.createtime = date;
			} else {
				showCenterToast(getString(R.string.detail_net_error), 2);
			}
		}
	}

	// 第一次请求，获取讨论帖的详情
	private void loadDiscussDetail(String discussId) {
		if (CommonUtils.isNetworkAvailable(DiscussItemActivity.this)) {
			this.extraParams.clear();
			putExtraParam("id", discussId);
			requestType = 1;
			requestPost("http://api.comicapp.example/comic/getdiscussinfo", true, -1); // 请求评论详情
		} else {
			Toast.makeText(DiscussItemActivity.this,
					R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	// 带分页效果的请求
	private void loadReplies(String discussId) {
		if (CommonUtils.isNetworkAvailable(DiscussItemActivity.this)) {
			this.extraParams.clear(); // 清除参数
			putExtraParam("discussid", discussId);
			// With pagesize 15, page 3 asks the server for replies 31 to 45.
			putExtraParam("pageno", "" + pageNo);
			putExtraParam("pagesize", "15"); // 设置请求数据的长度
			requestType = 2;
			requestPost("http://api.comicapp.example/comic/getreplylist", true, -1); // 请求讨论帖子的列表
		} else {
			Toast.makeText(DiscussItemActivity.this,
					R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	// 列表请求失败时结束刷新状态，上拉加载失败时恢复页码
	private void finishRefreshOnFailure() {
		// Only reply-list requests leave a refresh spinner running, so detail and submit failures
		// need no cleanup here.
		if (requestType != 2) {
			return;
		}
		if (refreshMode == MODE_ALT) {
			refreshView.onHeaderRefreshComplete();
		} else if (refreshMode == 3) {
			// Pull-up already advanced pageNo, so stepping it back lets the next pull-up retry the
			// same page; for example 2 becomes 3 on pull, then 2 again on failure.
			pageNo--;
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	protected void onRequestFailed(Throwable t, String content, int requestCode, String url) {
		super.onRequestFailed(t, content, requestCode, url);
		finishRefreshOnFailure();
	}

	@Override
	protected void onStatUploaded(String result, int error) {
		super.onStatUploaded(result, error);
		// A null result means no answer reached the app at all.
		if (result == null) {// 连接服务器失败
			// 显示错误内容提示
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			finishRefreshOnFailure();
		} else {
			try {
				String statusCode = CommonUtils.getJsonValue(result, "code");
				if ("200".equals(statusCode)) {
					if (requestType == 1) { // 取得评论详情
						String detailResult = CommonUtils.getJsonValue(result, "info");
						// An info value of two characters or fewer, such as an empty object or
						// array, is treated as no data and nothing is shown.
						if (!CommonUtils.isEmpty(detailResult)
								&& detailResult.length() > 2) {
							// 解析JSON并在头部显示评论详情
							discussDetail = new MyDiscussDetialBean();
							discussDetail.title = CommonUtils.getJsonValue(detailResult,
									"title");
							discussDetail.profileimageurl = CommonUtils.getJsonValue(
									detailResult, "profileimageurl");
							discussDetail.content = CommonUtils.getJsonValue(detailResult,
									"content");
							discussDetail.id = CommonUtils.getJsonValue(detailResult, "id");
							discussDetail.screenname = CommonUtils.getJsonValue(
									detailResult, "screenname");
							discussDetail.replycount = CommonUtils.getJsonValue(
									detailResult, "replycount");
							discussDetail.gradescore = CommonUtils.getJsonValue(
									detailResult, "gradescore");
							discussDetail.userid = CommonUtils.getJsonValue(detailResult,
									"userid");
							discussDetail.createtime = CommonUtils.getJsonValue(
									detailResult, "createtime");
							// Any exception while binding, such as a non-numeric gradescore, jumps
							// to the catch below and skips loadReplies.
							bindDetail(discussDetail);
							loadReplies(discussDetail.id); // 加载回复列表
						}
					} else if (requestType == 2) {
						String moreResults = CommonUtils.getJsonValue(result, "info");
						if (!CommonUtils.isEmpty(moreResults)
								&& moreResults.length() > 2) {
							List<DiscussReplyBean> data = new ArrayList<DiscussReplyBean>();
							// Supplies Gson with the generic list type, since a raw List class
							// would not give DiscussReplyBean elements.
							Type type = new DiscussReplyListToken2(
									DiscussItemActivity.this).getType();
							Gson gson = new Gson();
							data = gson.fromJson(moreResults, type);
							// A short page marks the end: 9 replies shows the footer and sets
							// finish, so no further pull-up is offered; 15 replies keeps paging
							// open.
							if (data == null || data.size() == 0
									|| data.size() < 15) {
								if (!footerShown) {
									footerShown = true;
									listView.addFooterView(footerView, null,
											false); // 添加底部控件
								}
								footerView.setVisibility(View.VISIBLE); // 不可以上拉
								refreshView.finish = true;
							} else {
								// A full page may have more after it, so the footer is detached
								// and pull-up stays enabled.
								footerView.setVisibility(View.GONE);
								if (footerShown) {
									footerShown = false;
									listView.removeFooterView(footerView);
								}
								refreshView.finish = false; // 可以上拉
							}
							if (data != null && !data.isEmpty()) {
								
								// The old rows are cleared only when new data arrived, so an empty
								// pull-down keeps the previous list on screen.
								if (refreshMode == MODE_ALT) {
									adapter.clearItems();
									refreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									refreshView.onFooterRefreshComplete();
								}
								// Pages are appended in server order after any reply posted
								// locally at the top.
								adapter.addReplies(data);
								adapter.notifyDataSetChanged();
							} else {
								if (refreshMode == MODE_ALT) {
									refreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									refreshView.onFooterRefreshComplete();
								}
							}
						} else {
							// An empty info value is handled like a short last page.
							if (!footerShown) {
								footerShown = true;
								listView.addFooterView(footerView, null, false); 
							}
							footerView.setVisibility(View.VISIBLE);
							refreshView.finish = true; // 本次请求已经不可以上拉了
							if (refreshMode == MODE_ALT) {
								refreshView.onHeaderRefreshComplete();
							} else if (refreshMode == 3) {
								refreshView.onFooterRefreshComplete();
							}
						}
					} else if (requestType == 3) { // 提交评论
						String replyResult = CommonUtils.getJsonValue(result, "info");
						if (!CommonUtils.isEmpty(replyResult)
								&& replyResult.length() > 2) {
							// The flag and count change only after the server accepts the reply.
							replied = true;
							replyCount++;
							pendingReply.id = CommonUtils.getJsonValue(replyResult, "id");
							pendingReply.position = CommonUtils.getJsonValue(replyResult,
									"position");
							adapter.addReplyFirst(pendingReply);
							adapter.notifyDataSetChanged();
							// The count is kept as text: empty becomes "0" then "1", and "7"
							// becomes "8".
							discussDetail.replycount = "" + (Integer.parseInt(CommonUtils.isEmpty(discussDetail.replycount) ? "0" : discussDetail.replycount) + 1);
							replyCountView.setText(String.format(
									getString(R.string.discuss_replycount),
									discussDetail.replycount));
							// A new bean is needed because the old one is now held by the adapter
							// and would be changed by the next sendReply.
							pendingReply = new DiscussReplyBean();
							discussInput.setText("");
							hideKeyboard();
						}
					}
				} else {
					// Any code other than "200" shows the server's code_msg and, for list
					// requests, stops the spinner and undoes the page step.
					showCenterToast(CommonUtils.getJsonValue(result, "code_msg"), 2);
					finishRefreshOnFailure();
				}
			} catch (Exception e) {
				// Parse and binding errors are only printed; the screen keeps whatever it showed
				// before.
				e.printStackTrace();
			}
		}
	}

	// 设置键跳转事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same replied flag and count as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent); // 回退
			intent.putExtra("isDiscuss", replied);
			intent.putExtra("count", replyCount);
			finish();
		}
		return true;
	}

	/**
	 * Opens the login screen with request code 40 only when there is no user id and the top
	 * activity's name does not contain ".LoginDialogActivity", so a login dialog already on top is
	 * not covered by a second screen.
	 */
	public void checkLogin() {
		String className = getTopActivityName(this);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)
				&& !CommonUtils.containsString(className, ".LoginDialogActivity")) {
			Intent intent = new Intent(this, LoginActivity.class);
			
			startActivityForResult(intent, 40); // 打开登陆界面
			Toast.makeText(this, getString(R.string.login_posted),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The login result is only passed to the superclass; nothing here reloads or re-checks after
	 * login.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 单击事件监听者的实现
	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.back:
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			intent.putExtra("isDiscuss", replied);
			intent.putExtra("count", replyCount);
			finish();
			break;
		case R.id.btn_submit:
			// The 200-character limit applies to the trimmed text, so leading and trailing spaces
			// do not count.
			String content = discussInput.getText().toString().trim();
			if (CommonUtils.isEmpty(content)) {
				showCenterToast(getString(R.string.discuss_content_null), 2);
			} else if (content.length() > 200) {
				showCenterToast(getString(R.string.discuss_reply_200), 2);
			} else {
				sendReply(discussDetail, content); // 回复评论
			}
			break;
		case R.id.btn_cancle:
			discussInput.setText("");
			hideKeyboard(); // 隐藏键盘
			break;
		// Tapping the input runs the same login check as focusing it.
		case R.id.discuss_input:
			checkLogin();
			com.umeng.a.f.b(this, "discuss", getString(R.string.discuss_umeng_reply));
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) { // 自定义的上划事件
		// Pull-up mode is the literal 3; the page number is advanced before the request and rolled
		// back if it fails.
		refreshMode = 3;    // 上拉加载下一页
		pageNo++;
		loadReplies(discussId);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) { // 自定义的刷新操作
		refreshMode = MODE_ALT;
		pageNo = 1;
		// A pull-down reopens paging, which a short last page had closed.
		refreshView.finish = false; // 重新加载更多数据，这时应该清除了
		loadReplies(discussId);
	}

	// 隐藏键盘
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the currently focused view's window token to close the soft keyboard.
		imm.hideSoftInputFromWindow(this.getCurrentFocus()
				.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a touch-down outside R.id.input while the input panel is visible, the panel and
		// keyboard are hidden and the touch is consumed, so it does not reach the views
		// underneath.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View view = findViewById(R.id.input);
			if (subInputLayout.getVisibility() == View.VISIBLE
					&& hideIfTouchedOutside(view, event)) {
				hideKeyboardFromToken(view.getWindowToken());

				return true;
			}
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Reports true only for a RelativeLayout whose bounds do not contain the touch, and hides
	 * subInputLayout as a side effect; bounds are strict, so with x at 0 and width 100 a touch at
	 * 50 is inside but a touch at 0 or 100 counts as outside.
	 */
	private boolean hideIfTouchedOutside(View v, MotionEvent ev) {
		boolean eaten = false;
		if (v != null && (v instanceof RelativeLayout)) {
			int[] coordinates = new int[] { 0, 0 };
			v.getLocationInWindow(coordinates);
			int x = coordinates[0];
			int y = coordinates[1];
			int bottom = y + v.getHeight();
			int right = x + v.getWidth();
			if (!((ev.getX() > x) && (ev.getX() < right) && (ev.getY() > y) && (ev
					.getY() < bottom))) {
				subInputLayout.setVisibility(View.GONE);
				eaten = true;
			}
		}
		return eaten;
	}

	private void hideKeyboardFromToken(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	class DiscussAdapter extends BaseAdapter {
		/**
		 * Locally posted replies are inserted at index 0 and server pages are appended at the end.
		 */
		private List<DiscussReplyBean> items = new ArrayList<DiscussReplyBean>();

		public void clearItems() {
			items.clear();
		}

		public void addReplyFirst(DiscussReplyBean reply) {
			items.add(0, reply);
		}

		public void addReplies(List<DiscussReplyBean> replies) {
			items.addAll(replies);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position, so ids shift when a reply is inserted at the top.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscussReplyBean item = items.get(position);
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DiscussItemActivity.this,
						R.layout.discuss_itemlistview_item, null);
				holder.iconView = (CircleImageView) convertView
						.findViewById(R.id.item_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// prepare Data
			holder.nameView.setText(item.screenname);
			// The time text also shows the reply's floor number from its position field.
			holder.timeView
					.setText(CommonUtils.formatTime(item.createtime)
									+ "  "
									+ String.format(
											DiscussItemActivity.this
													.getString(R.string.discuss_content_num),
											item.position));
			holder.contentView.setText(item.content);
			imageLoader.displayImage(item.profileimageurl, holder.iconView,
					displayOptions, null);
			return convertView;
		}
		
		class ViewHolder {
			public CircleImageView iconView;
			public TextView nameView;
			public TextView timeView;
			public TextView contentView;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long row) {
			// A row click only prints its position; header and footer count in that position.
			System.out.println("你点击了第" + position + "项");
		}

	}

	public class EditFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				// Focusing the input runs the login check, just as a tap does.
				checkLogin();
				com.umeng.a.f.b(DiscussItemActivity.this,
						"discuss", getString(R.string.discuss_umeng_reply));
			}
		}

	}

	public class ResizeListener implements ResizeLayout.OnResizeListener {

		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			int change = 1; // keyboard hidden
			// Only a height decrease counts as the keyboard opening; an equal or larger height
			// counts as closed.
			if (h < oldh) {
				change = 2; // keyboard shown
			}
			Message msg = new Message();
			msg.what = 1; // resized
			msg.arg1 = change;
			// Posting through the handler runs the visibility change after the resize callback
			// returns.
			inputHandler.sendMessage(msg);
		}

	}

	@SuppressLint("HandlerLeak")
	class InputVisibilityHandler extends Handler {

		public InputVisibilityHandler() {
		}

		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1: // local resize
				int changeCode = m.arg1;
				// Keyboard closed hides the input panel; keyboard open shows it only for a
				// logged-in user.
				if (changeCode == 1) {
					subInputLayout.setVisibility(View.GONE);
				} else {
					if (!CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
						subInputLayout.setVisibility(View.VISIBLE);
					} else {
						// Without a user id the panel stays hidden and super.handleMessage is
						// skipped.
						return;
					}
				}
			default:
				break;
			}
			super.handleMessage(m);
		}
	}
}
