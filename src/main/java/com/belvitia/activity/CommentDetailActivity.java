/*
 * Shows one discussion post with its paged reply list, and lets the user reply, report, praise or
 * run moderator actions on it. onCreate builds the header and list first, then requests the post
 * detail. Every server call goes through an inherited request method with a numeric id, and
 * onStatUploaded routes each response by that id to a handle method. The detail response replaces
 * discussBean, fills the header and loads replies; scrolling to the end and the "5" event fetch
 * further or fresh pages. Login-gated actions open the login screen with request code 20, and its
 * result reloads the user's moderator flags.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.DiscussReplyBean;
import com.belvitia.bean.PicUrlBean;
import com.belvitia.bean.RoleFunctionBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener for the header and toolbar buttons and the scroll
 * listener for the reply list, so paging and button handling share the fields below.
 */
public class CommentDetailActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ListView listView;

	private TextView toolbarTitle;
	private LinearLayout bottomLayout;

	/**
	 * Holds only reply rows. The header is added to the ListView separately, so the adapter count
	 * excludes it, and the end-of-list check in onScrollStateChanged relies on that.
	 */
	private ReplyAdapter replyAdapter;

	private View headerView;
	private View footerView;

	private DisplayImageOptions pictureOptions;
	private DisplayImageOptions avatarOptions;

	/**
	 * Starts as the bean passed in the intent and is replaced by the server copy once the detail
	 * response arrives. It can be null when neither is available.
	 */
	private DiscussBookListBean discussBean;
	private Context context;

	private boolean liked = false;
	/**
	 * Last visible ListView position, counting the header at position 0. onScroll updates it and
	 * onScrollStateChanged compares it with the adapter count.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Reply total shown in the header: parsed in showDetail and raised by one on each "5" event.
	 */
	private int replyCount;

	/**
	 * 1-based reply page most recently requested, at 20 replies per page.
	 */
	private int pageNo = 1;

	/**
	 * When true, the next non-empty reply page replaces the list instead of being appended.
	 */
	private boolean needRefresh = false;
	/**
	 * Set once a page comes back empty or with fewer than 20 rows. It stops scroll paging until a
	 * "5" event resets it.
	 */
	private boolean noMoreData = false;

	private ImageView discussIcon;
	private TextView discussCountText;

	private TextView contentText;
	private TextView nameText;
	private ImageView avatarImage;
	private ImageView levelImage;
	private TextView timeText;
	private TextView titleText;

	private LinearLayout imagesLayout;

	private LinearLayout commentNumberLayout;
	private LinearLayout commentLayout;

	private TextView rightButton;
	private PopupWindow popupWindow;

	/**
	 * Moderator flags filled by handleRoleFunction. Nothing here sets them back to false.
	 */
	private boolean superManager = false;
	private boolean topManager = false;
	private boolean deleteManager = false;

	/**
	 * Community id from the intent, or "" when absent. It is matched against role entries whose
	 * communityid is not "0".
	 */
	private String communityId = "";
	/**
	 * "1", "2" or "3", set by the moderator button just clicked. submitManage sends it and
	 * handleManageResult picks its toast from it, so it must be set before submitManage runs.
	 */
	private String operateType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gemedetail);

		// RGB_565 uses two bytes per pixel instead of four, which lowers memory for the post's
		// pictures.
		pictureOptions = new ImageOptionsFactory().
				buildScaledOptions(R.color.C2, true,
						ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);

		avatarOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.log_icon_normal);

		Intent intent = getIntent();
		discussBean = (DiscussBookListBean) intent
				.getSerializableExtra("DiscussBookListBean");
		// A missing extra becomes "", so the TextUtils.equals check in handleRoleFunction never
		// compares against null.
		communityId = intent.getStringExtra("communityid") == null ? "" : intent.getStringExtra("communityid");

		// The header and list views must exist before requestDetail, because the detail response
		// writes into them.
		loadClicksInfo();

		String id = intent.getStringExtra("id");

		requestDetail(id);

		context = this;

		// Registration is what delivers onEventMainThread calls. It is paired with unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * extraParams is shared by every form request here, so it is cleared first to keep keys from
	 * an earlier request out of this one. Nothing is sent while offline. The response returns
	 * through onStatUploaded with id 12.
	 */
	private void requestDetail(String id) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("id", id);
			extraParams.put("userid", AppConstants.currentUser.uid);
			requestPost("http://api.example/comic/getdiscussinfo", true,
					12);
		}
	}

	/**
	 * Requests replies for the current pageNo and fills the header. It does nothing while
	 * discussBean is null.
	 */
	private void refreshView() {
		if (discussBean != null) {
			requestReplies(discussBean.id);
			showDetail(discussBean);
		}
	}

	/**
	 * Builds the post header from a list-item layout. It also wires the toolbar button and bottom
	 * bar, which come from the activity layout, not the header.
	 */
	public void loadClicksInfo() {
		headerView = View.inflate(this,
				R.layout.gamecenter_listview_item, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		headerView.findViewById(R.id.boot_view).setVisibility(View.VISIBLE);
		
		levelImage = (ImageView) headerView.findViewById(R.id.image_level);
		timeText = (TextView) headerView.findViewById(R.id.item_time);

		titleText = (TextView) headerView.findViewById(R.id.item_title);
		contentText = (TextView) headerView.findViewById(R.id.item_content);
		discussIcon = (ImageView) headerView.findViewById(R.id.discuss2);
		discussCountText = (TextView) headerView
				.findViewById(R.id.discuss_count);

		imagesLayout = (LinearLayout) headerView
				.findViewById(R.id.imagesLayout);

		avatarImage = (ImageView) headerView.findViewById(R.id.item_icon);
		nameText = (TextView) headerView.findViewById(R.id.item_name);

		commentNumberLayout = (LinearLayout) headerView
				.findViewById(R.id.comment_number_layout);
		commentLayout = (LinearLayout) headerView
				.findViewById(R.id.comment_number_layout2);
		commentLayout.setOnClickListener(this);
		commentLayout.setVisibility(View.VISIBLE);
		// The plain count row is hidden and the clickable one shown, so tapping the count goes
		// through onClick to the reply screen.
		commentNumberLayout.setVisibility(View.GONE);

		rightButton = (TextView) findViewById(R.id.btnRight_tv);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		titleText.setVisibility(View.GONE);

		toolbarTitle = (TextView) findViewById(R.id.title);

		listView = (ListView) findViewById(R.id.listView);

		// The header is not selectable and sits at position 0, so the last reply is at a position
		// equal to the adapter count. On older Android versions it must be added before
		// setAdapter.
		listView.addHeaderView(headerView, null, false);

		replyAdapter = new ReplyAdapter();
		listView.setAdapter(replyAdapter);

		listView.setOnScrollListener(this);
		listView.setDividerHeight(0);

		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.GONE);

	}

	/**
	 * The page size of 20 must match the fewer-than-20 check in handleRepliesResult and the
	 * division by 20 in onScrollStateChanged. The response returns with id 20.
	 */
	private void requestReplies(String id) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("discussid", id);
			extraParams.put("pageno", "" + pageNo);
			extraParams.put("pagesize", "" + 20);
			requestPost("http://api.example/comic/getreplylist", true,
					20);
		}
	}

	/**
	 * Sent as a JSON body with feedtype "3". Its id 19 is routed to handleReplyResult, which
	 * dismisses the popup and shows the success toast.
	 */
	private void reportDiscuss(String id) {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject json = new JSONObject();
			try {
				json.put("feedtype", "3");
				json.put("feedbackdiscussid", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			postJson("http://api.example/comic/addfeedback", json, true,
					19);
		}
	}

	/**
	 * praisetype is copied from the bean's current ispraised value. A JSONException only prints,
	 * and the request is still sent with whatever keys were set.
	 */
	private void praiseDiscuss(String userId, DiscussBookListBean bean) {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject json = new JSONObject();
			try {
				json.put("userid", userId);
				json.put("discussid", bean.id);
				json.put("discusstype", "1");
				json.put("praisetype", bean.ispraised);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			postJson("http://api.example/comic/praiseadd", json, true,
					18);
		}
	}

	/**
	 * EventBus delivers String events here on the main thread, and only "5" acts. It restarts
	 * paging at page 1 with needRefresh set, so the reloaded page replaces the list. It also
	 * raises the shown count, for example from 3 to 4, which keeps the red style.
	 */
	public void onEventMainThread(String type) {
		if ("5".equals(type)) {
			noMoreData = false;
			pageNo = 1;
			
			needRefresh = true;
			replyCount++;
			if (replyCount > 0) {
				discussCountText
						.setTextColor(getResources().getColor(R.color.new_text_color5));
				discussIcon.setBackgroundResource(R.drawable.comment_number_red);
			} else {
				discussCountText
						.setTextColor(getResources().getColor(R.color.scoredesc));
				discussIcon.setBackgroundResource(R.drawable.comment_number);
			}
			discussCountText.setText("" + replyCount);
			requestReplies(discussBean.id);
		}
	}

	/**
	 * Routes each response by the id its request was sent with. Any other id, such as 18 from
	 * praiseDiscuss, falls to default.
	 */
	@Override
	protected void onStatUploaded(String jsonStr, int requestId) {
		super.onStatUploaded(jsonStr, requestId);
		switch (requestId) {
		case 12:
			handleDetailResult(jsonStr);
			break;
		case 19:
			handleReplyResult(jsonStr);
			break;
		case 20:
			handleRepliesResult(jsonStr);
			break;
		case 30:
			handleRoleFunction(jsonStr);
			break;
		case 31:
			handleManageResult(jsonStr);
			break;
		default:
			break;
		}
	}

	/**
	 * Only code "200" shows a toast, chosen by operateType, and dismisses the popup. For an
	 * unexpected operateType the toast text stays "". Exceptions are printed and swallowed.
	 */
	private void handleManageResult(String jsonStr) {
		try {
			if (jsonStr != null) {
				String result = JsonUtils.getString(jsonStr, "code");
				if (result.equals("200")) {
					String text = "";
					if (operateType.equals("1")) {
						text = getString(R.string.disscuss_manage_success1);
					}else if (operateType.equals("2")) {
						text = getString(R.string.disscuss_manage_success2);
					}else if (operateType.equals("3")) {
						text = getString(R.string.disscuss_manage_success3);
					}
					ToastUtils.showShort(context, text);
					
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries with communityid "0" apply when their section equals the post's communitysectionid.
	 * Other entries apply when their communityid equals the intent's communityId. For example, an
	 * entry with communityid "0", a matching section and functiontype "2" sets topManager. Unknown
	 * functiontypes are ignored.
	 */
	private void handleRoleFunction(String jsonStr) {
		try {
			if (jsonStr != null) {
				String result = JsonUtils.getString(jsonStr, "code");
				if (result.equals("200")) {
					String info = JsonUtils.getString(jsonStr, "info");
					RoleFunctionListToken roleFunctionListToken = new RoleFunctionListToken(
							this);
					List<RoleFunctionBean> list = JsonUtils.parseList(info,
							roleFunctionListToken.getType());
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if ("0".equals(list.get(i).communityid)) {
								if (TextUtils.equals(discussBean.communitysectionid,list.get(i).communitysectionid)) {
									switch (list.get(i).functiontype) {
									case "1":
										superManager = true;
										break;
									case "2":
										topManager = true;
										break;
									case "3":
										deleteManager = true;
										break;
									}
								}
							}else {
								if (TextUtils.equals(communityId, list.get(i).communityid)) {
									switch (list.get(i).functiontype) {
									case "1":
										superManager = true;
										break;
									case "2":
										topManager = true;
										break;
									case "3":
										deleteManager = true;
										break;
									}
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
	
	/**
	 * On "200", replaces discussBean with the parsed info and calls refreshView. Otherwise it
	 * shows the server's code_msg. Exceptions thrown inside showDetail, such as from parsing
	 * replycount, are also caught here.
	 */
	private void handleDetailResult(String jsonStr) {
		if (jsonStr == null) {
			return;
		}
		try {
			String result = JsonUtils.getString(jsonStr, "code");
			if (result.equals("200")) {
				String info = JsonUtils.getString(jsonStr, "info");
				discussBean = JsonUtils.parseObject(info, DiscussBookListBean.class);

				refreshView();
			} else {
				ToastUtils.showLong(context,
						JsonUtils.getString(jsonStr, "code_msg"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An info of two characters or fewer, such as "[]", marks the end of data and leaves the list
	 * as it is. needRefresh then stays set until a non-empty page arrives. A full 20-row page is
	 * appended and paging continues. A 7-row page is appended and sets noMoreData.
	 */
	private void handleRepliesResult(String jsonStr) {
		if (jsonStr != null) {

			try {
				String result = JsonUtils.getString(jsonStr, "code");
				if (result.equals("200")) {

					String info = JsonUtils.getString(jsonStr, "info");

					if (info.length() <= 2) {
						noMoreData = true;
					} else {
						if (needRefresh) {
							replyAdapter.cleanList();
							needRefresh = false;
						}
						
						DiscussReplyListToken discussReplyListToken = new DiscussReplyListToken(
								this);

						List<DiscussReplyBean> list = JsonUtils.parseList(info,
								discussReplyListToken.getType());
						if (list == null || list.size() == 0 || list.size() < 20) {
							noMoreData = true;
						} 

						replyAdapter.addList(list);
					}
				} else {
					ToastUtils.showLong(context,
							JsonUtils.getString(jsonStr, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleReplyResult(String jsonStr) {
		if (jsonStr != null) {

			try {
				String result = JsonUtils.getString(jsonStr, "code");
				if (result.equals("200")) {

					if (popupWindow != null) {
						popupWindow.dismiss();
					}

					ToastUtils.showLong(context,
							getString(R.string.reply_success));

				} else {
					ToastUtils.showLong(context,
							JsonUtils.getString(jsonStr, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Row adapter for replies. The post itself is drawn by the header, not by this adapter.
	 */
	class ReplyAdapter extends BaseListAdapter<DiscussReplyBean> {

		@Override
		public int getContentView() {
			return R.layout.listview_gamedetail_discuss_item;
		}

		@Override
		public void initView(View view, int position, ViewGroup parent) {

			DiscussReplyBean bean = getItem(position);

			TextView name = (TextView) getView(view, R.id.item_name);
			TextView time = (TextView) getView(view, R.id.item_time);
			TextView content = (TextView) getView(view, R.id.item_content);
			TextView subject = (TextView) getView(view, R.id.item_position);
			ImageView avatar = (ImageView) getView(view, R.id.item_icon);
			ImageView levelImage = (ImageView) getView(view, R.id.item_level);

			name.setText(bean.screenname);
			time.setText(CommonUtils.formatTime(bean.createtime));
			content.setText(bean.content);
			
			// An empty or null level shows level1. For other values, setUserLevelIcon leaves the
			// image unchanged unless the value is "1" to "9".
			if (TextUtils.isEmpty(bean.userlevel)) {
				levelImage.setImageResource(R.drawable.level1);
			}else {
				setUserLevelIcon(bean.userlevel, levelImage);
			}
			
			subject.setText(String.format(CommentDetailActivity.this.getString(R.string.discuss_content_num), bean.position));

			CommentDetailActivity.this.imageLoader.displayImage(bean.profileimageurl,
					avatar, avatarOptions, null);
		}

	}

	/**
	 * Fills the header from the bean and does nothing for null. The picture block only runs when
	 * picurls has entries.
	 */
	public void showDetail(DiscussBookListBean object) {

		if (object != null) {

		if (object.picurls != null && !object.picurls.isEmpty()) {
			showPictures(object.picurls);
		}
		
		timeText.setText(CommonUtils.formatTime(object.createtime));
		setUserLevelIcon(object.userlevel, levelImage);
		
		if (!TextUtils.isEmpty(object.title)) {
			titleText.setText(object.title);
		}else {
			titleText.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(object.content)) {
			contentText.setText(object.content);
		}else {
			contentText.setVisibility(View.GONE);
		}
			contentText.setText(object.content);

			imageLoader.displayImage(object.profileimageurl,
					avatarImage, avatarOptions, null);

			toolbarTitle.setText("评论详情");

			nameText.setText(object.screenname);

			// For example, "12" parses to 12 and gives the red icon and colour, while "0" gives
			// the grey ones. Non-numeric text throws NumberFormatException, which is caught by
			// handleDetailResult.
			String number = object.replycount.toString().trim();

			replyCount = Integer.parseInt(number);

			if (replyCount > 0) {
				discussCountText
						.setTextColor(getResources().getColor(R.color.new_text_color5));
				discussIcon.setBackgroundResource(R.drawable.comment_number_red);
			} else {
				discussCountText
						.setTextColor(getResources().getColor(R.color.scoredesc));
				discussIcon.setBackgroundResource(R.drawable.comment_number);
			}

			discussCountText.setText(object.replycount);
		}

	}

	/**
	 * removeAllViews runs first so that repeated calls do not stack duplicate images. Each picture
	 * wraps its content with a 10dp bottom gap. Its url and size are captured as finals for its
	 * click listener.
	 */
	private void showPictures(List<PicUrlBean> list) {
		if (list != null && !list.isEmpty()) {
			imagesLayout.setVisibility(View.VISIBLE);
			imagesLayout.removeAllViews();

			for (int i = 0; i < list.size(); i++) {
				final String url = list.get(i).bigpicture;
				final String width = list.get(i).width;
				final String height = list.get(i).height;
				ImageView imageView = new ImageView(this);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0,
						DensityUtils.dpToPx(context, 10f));
				imageView.setLayoutParams(params);

				imageLoader.displayImage(url, imageView, pictureOptions, null);
				imagesLayout.addView(imageView);

				// opens the large picture view for this image
				imageView.setOnClickListener(new CommentShareClickListener(this, url, width, height));
			}
		}
	}

	/**
	 * Opens the large view only when the current post has pictures. It passes the whole bean plus
	 * the chosen picture's url and size, with "from" set to 1.
	 */
	void openLargePicture(String url, String width, String height) {
		if (discussBean != null && discussBean.picurls != null
				&& !discussBean.picurls.isEmpty()) {
			Intent intent = new Intent(this, LargeWallpaperActivity.class);

			intent.putExtra("DiscussBookListBean", discussBean);
			intent.putExtra("url", url);
			intent.putExtra("width", width);
			intent.putExtra("height", height);
			intent.putExtra("like", liked);
			intent.putExtra("from", 1);

			startActivity(intent);
		}
	}

	/**
	 * Maps level strings "1" to "9" to icons. Calling equals on the literal makes a null level
	 * simply match nothing.
	 */
	private void setUserLevelIcon(String userLevel, ImageView levelImage) {
		if ("1".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level1);
		} else if ("2".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level2);
		} else if ("3".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level3);
		} else if ("4".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level4);
		} else if ("5".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level5);
		} else if ("6".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level6);
		} else if ("7".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level7);
		} else if ("8".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level8);
		} else if ("9".equals(userLevel)) {
			levelImage.setImageResource(R.drawable.level9);
		}
	}

	/**
	 * 20 is the request code used when opening LoginActivity, so returning from login reloads the
	 * moderator flags, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20) { // 角色功能查询
			refreshRoleFunction();
		}
	}

	/**
	 * Skips when there is no logged-in uid or no network. The response returns with id 30.
	 */
	private void refreshRoleFunction() {
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid)
				&& CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("userid", AppConstants.currentUser.uid);

			requestPost("http://api.example/comic/getrolefunction", true,
					30);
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

		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Only back is consumed here, and it finishes the activity. Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		// Without a uid, the login screen opens instead of sending the praise.
		case R.id.btnLike:
			if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				if (discussBean != null) {
					praiseDiscuss(AppConstants.currentUser.uid,
							discussBean);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				this.startActivityForResult(intent, 20);
			}
			break;
		case R.id.comment_number_layout2:

			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				Intent intent = new Intent(this, LoginActivity.class);
				this.startActivityForResult(intent, 20);
			} else {
				Intent interactIntent = new Intent(this, ReplyActivity.class);
				interactIntent.putExtra("DiscussBookListBean", discussBean);
				startActivity(interactIntent);
			}
			break;
		case R.id.btnReport:

			if (discussBean != null) {
				reportDiscuss(discussBean.id);
			}
			break;
		// Each moderator button sets operateType before submitManage, because both the request
		// body and the result toast read it.
		case R.id.btnDelete:
			operateType = "3";
			submitManage();
			break;
		case R.id.btnSuper:
			operateType = "1";
			submitManage();
			break;
		case R.id.btnTop:
			operateType = "2";
			submitManage();
			break;
		// The same login gate as the comment area, plus a toast asking the user to log in.
		case R.id.btnRight_tv:
			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				Intent intent = new Intent(this, LoginActivity.class);
				this.startActivityForResult(intent, 20);
				Toast.makeText(this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
			} else {
				Intent rightIntent = new Intent(this, ReplyActivity.class);
				rightIntent.putExtra("DiscussBookListBean", discussBean);
				startActivity(rightIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the JSON body from discussBean, so the bean must be set, and sends it as a string
	 * through the encrypted post with id 31. operatevalue is always "1".
	 */
	private void submitManage() {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", discussBean.id);
				json.put("idtype", "1");
				json.put("operatetype", operateType);
				json.put("userid", AppConstants.currentUser.uid);
				json.put("operatevalue", "1");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			requestEncryptedPost(
					"http://api.example/comic_v2/discussmanage",
					json.toString(), true,
					31);
		}
	}

	/**
	 * Example: with 20 replies loaded and the last one visible at position 20, nextPage is 20 / 20
	 * + 1 = 2, which is greater than pageNo 1, so page 2 is requested. With 40 loaded and pageNo
	 * 3, nextPage 3 is not greater, so nothing is sent.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int itemsLastIndex = replyAdapter.getCount();

			// The next page follows from the rows already loaded, so a page still loading is not asked for again.
			int nextPage = itemsLastIndex / 20 + 1;

			if (lastVisibleIndex == itemsLastIndex && itemsLastIndex > 0 && discussBean != null) {
				if(noMoreData || nextPage <= pageNo){
					return;
				}else {
					pageNo = nextPage;
					requestReplies(discussBean.id);
				}
			}
		}
	}

	/**
	 * Counts the header as position 0, so when the last of 20 replies is visible this gives 20,
	 * matching the adapter count.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
