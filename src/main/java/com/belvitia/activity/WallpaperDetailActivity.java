/*
 * Shows one community post with its large image, author, like avatars and a paged reply list, and
 * lets a signed-in user like, save, reply to, report or moderate it. onCreate finds the post id,
 * in a push message or the launching intent, and builds the views. It then requests the post
 * details. Every network response comes back through onStatUploaded as a numeric operation code,
 * which picks the handler. The details handler selects the bottom bar, then loads likes, replies
 * and the user's role functions. Those role flags decide which moderation entries the report and
 * more popups show, and moderation results update the two reply adapters and counters in place.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.DiscussReplyBean;
import com.belvitia.bean.LikeBean;
import com.belvitia.bean.ReplyBean;
import com.belvitia.bean.RoleFunctionBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.Md5Utils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to scrolling of the main reply list, so it can ask for the next page of replies
 * when the last reply row is reached.
 */
public class WallpaperDetailActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Post parsed from the details response, and null until that response arrives; most click and
	 * moderation paths read it.
	 */
	DiscussBookListBean discussBean;
	private ImageView rightButton, likeButton, replyButton, saveButton, largeImage,
			headImage,gifMark;
	PopupWindow morePopup;
	private PopupWindow reportPopup;// 举报
	private ListView mainListView, hotListView;
	/**
	 * contentId is the post id to request; fromTag is the "ad" extra, and on back it decides
	 * whether the tab screen is restarted.
	 */
	private String contentId, fromTag;
	private LinearLayout likeHeadLayout, hotReplyLayout, bottomLayout, bottomLayout2;
	private TextView titleView, userNameView, contentView, likeCountView,
			replyCountView, hotReplyCountView;
	private RelativeLayout headLayout;
	private View headerView, footerView, reportView;;
	private DisplayImageOptions largeImageOptions;
	private DisplayImageOptions avatarOptions;
	/**
	 * Adapter position of the last visible row in mainListView, kept current by onScroll; the
	 * header view counts as position 0.
	 */
	private int lastVisibleIndex = 0;
	DiscussAdapter mainAdapter, hotAdapter;
	/**
	 * Local copy of the likers shown as avatars; updateLikeList edits it after a like or unlike
	 * without calling the server again.
	 */
	private List<LikeBean> likeList = new ArrayList<LikeBean>();
	/**
	 * Whether the current user likes the post as shown on screen; it flips on each successful like
	 * request.
	 */
	private boolean liked = false;
	/**
	 * The server's ispraised value when the details loaded, kept so notifyLikeChanged can tell
	 * whether the like state changed during this visit.
	 */
	private String initialPraised;
	/**
	 * Reply paging state: pageNo is the next page to request, noMoreData stops further loads, and
	 * needRefresh makes the next reply page replace both lists instead of appending.
	 */
	private int pageNo = 1;
	private boolean noMoreData = false;
	private boolean needRefresh = false;
	/**
	 * Counters shown in the header; they are adjusted locally after replies, moves and deletes,
	 * not read back from the server.
	 */
	private int replyCount = 0, hotReplyCount = 0;
	private int downloadCount = 0, likeCount = 0;
	private View moreView;
	/**
	 * Index into either hotAdapter or mainAdapter, chosen by inHotList, of the reply a popup
	 * action or a returned reply refers to.
	 */
	int selectedPosition;
	/**
	 * Moderation rights from handleRoleFunctions; they are only ever set to true, never cleared,
	 * while the activity lives.
	 */
	private boolean canGood = false, canTop = false, canDelete = false;
	private String communityId = "";
	private TextView downCountView;
	/**
	 * operateType is "1" for good, "2" for top and "3" for delete; idType "1" targets the post
	 * itself, and any other value targets a reply.
	 */
	String operateType = "", idType = "";
	/**
	 * True when opened from a push message; back then clears the activity stack and opens the tab
	 * screen on its "hot" tab.
	 */
	private Boolean pushFlag = false;
	/**
	 * Tells handleManageResult and onActivityResult which adapter selectedPosition indexes: the
	 * hot (topped) list when true, else the main list.
	 */
	boolean inHotList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaperdetail);
		largeImageOptions = new ImageOptionsFactory().buildScaledOptions(R.color.C2, true,
				ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);
		avatarOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.log_icon_normal);
		Intent intent = getIntent();
		// A push message with non-empty content supplies the post id directly; without a message
		// the id comes from the "id" intent extra.
		MiPushMessage message = (MiPushMessage) getIntent()
				.getSerializableExtra("key_message");
		if (message != null) {
			String content = message.getContent();
			if (!TextUtils.isEmpty(content)) {
				try {
					pushFlag = true;
					com.umeng.a.f.b(this,"circle_new",getString(R.string.push_umeng_wallpaperdetail));
					contentId = content;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			contentId = intent.getStringExtra("id");
		}
		fromTag = intent.getStringExtra("ad");
		// Views must exist before any response handler runs, so the layout wiring happens before
		// the details request is sent.
		loadClicksInfo();
		requestDiscussInfo(contentId);
		// Registration here is paired with unregister in onDestroy; the "5" event triggers a full
		// reply reload.
		EventBus.getDefault().register(this);
	}

	/**
	 * Requests the post details; the response arrives as operation 12 and goes to
	 * handleDiscussInfo. Nothing is sent when the network is unavailable.
	 */
	private void requestDiscussInfo(String id) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("id", id);
			extraParams.put("userid", AppConstants.currentUser.uid);
			requestPost("http://api.comic.example/comic/getdiscussinfo_v2", true, 12);
		}
	}

	/**
	 * 刷新详情
	 */
	private void refreshDetail() {
		// Runs only after a successful details load: it starts the like and reply requests and the
		// role request, and binds the post fields. Those requests answer later as operations -1,
		// 20 and 30.
		if (discussBean != null) {
			loadLikeList(discussBean.id);
			loadReplies(discussBean.id);
			bindDetail(discussBean);
			loadRoleFunctions();
		}
	}

	/**
	 * EventBus事件监听
	 * 
	 * @param code
	 */
	public void onEventMainThread(String code) {
		// Event "5" reloads the like list and restarts replies at page 1. needRefresh makes
		// handleReplyList clear both adapters first. The reply count is raised by one locally
		// rather than read from the server.
		if ("5".equals(code)) {
			loadLikeList(discussBean.id);
			pageNo = 1;
			noMoreData = false;
			needRefresh = true;
			loadReplies(discussBean.id);
			replyCount++;
			replyCountView.setText(String.format(
					getString(R.string.discuss_replycount), replyCount));
		}
	}

	/**
	 * Inflates the list header and footer and binds every view field. The header holds the image,
	 * author, counters, like avatars and the nested hot-reply list, so header views are found in
	 * headerView, not in the activity layout.
	 */
	public void loadClicksInfo() {
		footerView = View.inflate(this, R.layout.listview_foot_wallpaperdetail,
				null);
		headerView = View.inflate(this, R.layout.listview_head_wallpaperdetail,
				null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rightButton = (ImageView) findViewById(R.id.btnRight);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.report_bg);
		rightButton.setOnClickListener(this);
		largeImage = (ImageView) headerView.findViewById(R.id.lagreImage);
		largeImage.setOnClickListener(this);
		gifMark = (ImageView) headerView.findViewById(R.id.lagreImage_mark);
		headImage = (ImageView) headerView.findViewById(R.id.head);
		headImage.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout2 = (LinearLayout) findViewById(R.id.bottomLayout2);
		downCountView = (TextView) headerView.findViewById(R.id.down);
		titleView = (TextView) findViewById(R.id.title);
		userNameView = (TextView) headerView.findViewById(R.id.userName);
		contentView = (TextView) headerView.findViewById(R.id.content);
		likeCountView = (TextView) headerView.findViewById(R.id.likeCount);
		replyCountView = (TextView) headerView.findViewById(R.id.reply);
		hotReplyCountView = (TextView) headerView.findViewById(R.id.reply_hot);
		likeHeadLayout = (LinearLayout) headerView.findViewById(R.id.likeHead);
		headLayout = (RelativeLayout) headerView.findViewById(R.id.headLayout);
		hotListView = (ListView) headerView.findViewById(R.id.mlistview_hot);
		hotReplyLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_reply_hot);
		mainListView = (ListView) findViewById(R.id.listView);
		mainListView.setOnScrollListener(this);
		// Adding the header as a non-selectable row shifts every reply's list position up by one,
		// which onScrollStateChanged relies on when it compares positions with the adapter count.
		mainListView.addHeaderView(headerView, null, false);
		mainAdapter = new DiscussAdapter();
		mainListView.setAdapter(mainAdapter);
		mainListView.setDividerHeight(0);
		// Topped replies (toptype "2") live in this second list inside the header, and all other
		// replies live in mainAdapter.
		hotAdapter = new DiscussAdapter();
		hotListView.setAdapter(hotAdapter);
	}

	/**
	 * 举报
	 */
	private void showReportPopup() {
		// The popup is inflated once and reused; each time it opens, the delete, good and top
		// sections are shown or hidden from the current role flags and post state.
		try {
			if (reportPopup == null) {
				reportView = View.inflate(this, R.layout.pop_report,
						null);
				ImageView report = (ImageView) reportView
						.findViewById(R.id.btnReport);
				report.setOnClickListener(this);
				reportView.setFocusable(true);
				reportView.setFocusableInTouchMode(true);
				reportPopup = new PopupWindow(reportView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				fixPopupWindowAnchor(reportPopup);
			}
			if (canDelete) {
				reportView.findViewById(R.id.layout_function1).setVisibility(
						View.VISIBLE);
				reportView.findViewById(R.id.btnDelete).setOnClickListener(this);
			} else {
				reportView.findViewById(R.id.layout_function1).setVisibility(
						View.GONE);
			}
			if (canGood) {
				TextView go_text = (TextView) reportView
						.findViewById(R.id.text_good);
				// A null isgood hides the good section even when the user may mark posts as good;
				// "1" shows the undo label, and any other value shows the apply label.
				if (discussBean.isgood == null) {
					reportView.findViewById(R.id.layout_function2)
							.setVisibility(View.GONE);
				} else if (discussBean.isgood.equals("1")) {
					go_text.setText("取消加精");
				} else {
					go_text.setText("加精");
				}
				if (discussBean.isgood != null) {
					reportView.findViewById(R.id.layout_function2)
							.setVisibility(View.VISIBLE);
					reportView.findViewById(R.id.btnSuper).setOnClickListener(
							this);
				}

			} else {
				reportView.findViewById(R.id.layout_function2).setVisibility(
						View.GONE);
			}
			if (canTop) {
				TextView top_text = (TextView) reportView
						.findViewById(R.id.text_top);
				// Same pattern for topping: toptype "2" means already topped and shows the undo
				// label, null hides the section.
				if (discussBean.toptype == null) {
					reportView.findViewById(R.id.layout_function3)
							.setVisibility(View.GONE);
				} else if (discussBean.toptype.equals("2")) {
					top_text.setText("取消置顶");
				} else {
					top_text.setText("置顶");
				}
				if (discussBean.toptype != null) {
					reportView.findViewById(R.id.layout_function3)
							.setVisibility(View.VISIBLE);
					reportView.findViewById(R.id.btnTop).setOnClickListener(
							this);
				}
			} else {
				reportView.findViewById(R.id.layout_function3).setVisibility(
						View.GONE);
			}
			reportPopup
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shdow));
			reportPopup.setFocusable(true);
			reportPopup.setOutsideTouchable(false);
			reportPopup.isOutsideTouchable();
			reportPopup
					.setOnDismissListener(new WallpaperDetailDismissListener(
							this));
			reportPopup.update();
			// Drops down under the top-right button, which is the same button that opens this
			// popup.
			reportPopup.showAsDropDown(rightButton, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载回复
	 * 
	 * @param id
	 */
	private void loadReplies(String id) {
		// Requests page pageNo of 20 replies; the response is operation 20. Callers set pageNo and
		// needRefresh first.
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("discussid", id);
			extraParams.put("pageno", pageNo + "");
			extraParams.put("pagesize", "20");
			requestPost("http://api.comic.example/comic/getreplylist", true, 20);
		}
	}

	/**
	 * 
	 * @Title: needsRealtimeStat
	 * @Description: 提交举报反馈
	 * @param id
	 * @param feedBackType
	 * @return: void
	 */
	final void needsRealtimeStat(String id, String feedBackType) {
		// Sends a report for the given post id with the chosen feedback type; the response is
		// operation 19, which handleReplySuccess answers with a toast and closes open popups.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("feedtype", feedBackType);
				jsonObject.put("feedbackdiscussid", id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			postJson("http://api.comic.example/comic/addfeedback", jsonObject, true, 19);
		}
	}

	/**
	 * 加载点赞列表
	 * 
	 * @param discussId
	 */
	private void loadLikeList(String discussId) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("discussid", discussId);
			extraParams.put("pageno", "1");
			extraParams.put("pagesize", "20");
			// Operation -1 routes the answer to handleLikeListResult; only the first page of 20
			// likers is ever requested.
			requestPost("http://api.comic.example/comic/praiseinfolist", true, -1);
		}
	}

	/**
	 * 
	 * @Title: addSavePraise
	 * @Description: 保存赞
	 * @param bean
	 * @return: void
	 */
	private void addSavePraise(DiscussBookListBean bean) {
		// Records a save of the image (discusstype "3"). A successful answer is operation 21,
		// which raises the download counter.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("discussid", bean.id);
				jsonObject.put("discusstype", "3");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson("http://api.comic.example/comic/praiseadd", jsonObject, false, 21);
		}
	}

	/**
	 * 
	 * @Title: addLikePraise
	 * @Description: 点赞
	 * @param userid
	 * @param bean
	 * @return: void
	 */
	private void addLikePraise(String userid, DiscussBookListBean bean) {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", userid);
				jsonObject.put("discussid", bean.id);
				jsonObject.put("discusstype", "1");
				// Sends the state before the toggle, so the server can tell a like from an unlike;
				// handleLikeResult flips ispraised only after a 200 reply.
				jsonObject.put("praisetype", bean.ispraised);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson("http://api.comic.example/comic/praiseadd", jsonObject, true, 18);
		}
	}

	/**
	 * 请求返回
	 * 
	 * @see com.belvitia.activity.BaseActivity#onStatUploaded(java.lang.String,
	 *      int)
	 */
	@Override
	protected void onStatUploaded(String content, int operation) {
		super.onStatUploaded(content, operation);
		// Operation codes are the last argument given to requestPost, postJson or
		// requestEncryptedPost in this class; codes with no case here are ignored.
		switch (operation) {
		case -1:
			handleLikeListResult(content);
			break;
		case 12:
			handleDiscussInfo(content);
			break;
		case 18:
			handleLikeResult(content);
			break;
		case 19:
			handleReplySuccess(content);
			break;
		case 20:
			handleReplyList(content);
			break;
		case 21:
			handleDownloadCount(content);
			break;
		case 30:
			handleRoleFunctions(content);
			break;
		case 31:
			handleManageResult(content);
			break;
		}
	}

	private void handleManageResult(String content) {
		if (content != null) {
			try {
				// Code "820" only shows a session timeout toast; any code other than "820" and
				// "200" is ignored silently.
				if (JsonUtils.getString(content, "code").equals("820")) {
					ToastUtils.showShort(this, "登录超时，请重新登录");
				} else if (JsonUtils.getString(content, "code").equals("200")) {
					if (morePopup != null && morePopup.isShowing()) {
						morePopup.dismiss();
					}
					String msg = "";
					// Good toggle on the post: isgood "1" becomes "0", anything else becomes "1",
					// matching the value manageDiscuss sent.
					if (operateType.equals("1")) {// 加精
						if (discussBean.isgood.equals("1")) {
							discussBean.isgood = "0";
							msg = getString(R.string.disscuss_manage_success4);
						} else {
							discussBean.isgood = "1";
							msg = getString(R.string.disscuss_manage_success1);
						}
					} else if (operateType.equals("2")) {// 置顶
						// For the post itself, toptype "2" goes back to "1" when untopped,
						// otherwise it becomes "2".
						if (idType.equals("1")) {
							if (discussBean.toptype.equals("2")) {
								discussBean.toptype = "1";
								msg = getString(R.string.disscuss_manage_success5);
							} else {
								discussBean.toptype = "2";
								msg = getString(R.string.disscuss_manage_success2);
							}
						} else {
							// Untopping a reply: its toptype is set to "0" and the reply is moved
							// from the hot list to the front of the main list, so the hot count
							// drops and the reply count rises by one each.
							if (inHotList) {
								msg = getString(R.string.disscuss_manage_success5);
								hotAdapter.getList().get(
										selectedPosition).toptype = "0";
								List<DiscussReplyBean> list = new ArrayList<DiscussReplyBean>();
								list.add(hotAdapter.getList().get(
										selectedPosition));
								mainAdapter.addTopList(list);
								hotAdapter.removeItem(selectedPosition);
								hotReplyCount--;
								hotReplyCountView.setText(String.format(
										getString(R.string.discuss_hotreplycount),
										hotReplyCount));
								if (hotReplyCount == 0) {
									hotReplyLayout.setVisibility(View.GONE);
								} else {
									hotReplyLayout.setVisibility(View.VISIBLE);
								}
								replyCount++;
								replyCountView.setText(String.format(
										getString(R.string.discuss_replycount),
										replyCount));
							} else {
								// Topping a reply moves it from the main list to the hot list. For
								// example, 2 hot and 15 main replies become 3 and 14, and the hot
								// section is shown.
								msg = getString(R.string.disscuss_manage_success2);
								mainAdapter.getList().get(
										selectedPosition).toptype = "2";
								List<DiscussReplyBean> list = new ArrayList<DiscussReplyBean>();
								list.add(mainAdapter.getList()
										.get(selectedPosition));
								hotAdapter.addTopList(list);
								mainAdapter.removeItem(selectedPosition);
								hotReplyCount++;
								hotReplyCountView.setText(String.format(
										getString(R.string.discuss_hotreplycount),
										hotReplyCount));
								if (hotReplyCount == 0) {
									hotReplyLayout.setVisibility(View.GONE);
								} else {
									hotReplyLayout.setVisibility(View.VISIBLE);
								}
								replyCount--;
								replyCountView.setText(String.format(
										getString(R.string.discuss_replycount),
										replyCount));
							}
						}
					} else if (operateType.equals("3")) {// 删除
						// Only reply deletes change the lists; deleting the post itself (idType
						// "1") just shows the success toast here.
						if (idType.equals("2")) {
							if (inHotList) {
								hotReplyCount--;
								hotReplyCountView.setText(String.format(
										getString(R.string.discuss_hotreplycount),
										hotReplyCount));
								if (hotReplyCount == 0) {
									hotReplyLayout.setVisibility(View.GONE);
								} else {
									hotReplyLayout.setVisibility(View.VISIBLE);
								}
								hotAdapter.removeItem(selectedPosition);

							} else {
								replyCount--;
								replyCountView.setText(String.format(
										getString(R.string.discuss_replycount),
										replyCount));
								mainAdapter.removeItem(selectedPosition);
							}
						}
						msg = getString(R.string.disscuss_manage_success3);
					}
					ToastUtils.showShort(this, msg);
					// The report popup is dismissed after any successful moderation action,
					// whichever popup started it.
					if (reportPopup != null) {
						reportPopup.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void handleRoleFunctions(String content) {
		try {
			if (content != null) {
				// Each role row grants good ("1"), top ("2") or delete ("3"). A row with
				// communityid "0" applies when its section id matches the post's section, any
				// other row applies when its community id matches the post's community.
				if (JsonUtils.getString(content, "code").equals("200")) {
					String result = JsonUtils.getString(content, "info");
					List<RoleFunctionBean> list = JsonUtils.parseList(result,
							new RoleFunctionListType(this).getType());
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if ("0".equals(list.get(i).communityid)) {
								if (TextUtils.equals(
										discussBean.communitysectionid,
										list.get(i).communitysectionid)) {
									switch (list.get(i).functiontype) {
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
										list.get(i).communityid)) {
									switch (list.get(i).functiontype) {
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleDiscussInfo(String content) {
		if (content != null) {
			try {
				if (JsonUtils.getString(content, "code").equals("200")) {
					String result = JsonUtils.getString(content, "info");
					// communityId and initialPraised are taken from this response once; later
					// toggles change discussBean but not initialPraised.
					discussBean = JsonUtils.parseObject(result, DiscussBookListBean.class);
					communityId = discussBean.communityid;
					initialPraised = discussBean.ispraised;
					// Community "3" gets the download counter and the bottom bar with a save
					// button; every other community gets the second bar with only like and reply.
					boolean type1 = (communityId.equals("3") ? false : true);
					if (type1) {
						downCountView.setVisibility(View.GONE);
					} else {
						downCountView.setVisibility(View.VISIBLE);
					}
					// likeButton must be assigned here, before refreshDetail calls bindDetail,
					// which sets its image from ispraised.
					if (type1) {
						bottomLayout2.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.GONE);
						likeButton = (ImageView) findViewById(R.id.btnLike2);
						likeButton.setOnClickListener(this);
						replyButton = (ImageView) findViewById(R.id.btnReply2);
						replyButton.setOnClickListener(this);
					} else {
						bottomLayout2.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.VISIBLE);
						likeButton = (ImageView) findViewById(R.id.btnLike);
						likeButton.setOnClickListener(this);
						saveButton = (ImageView) findViewById(R.id.btnSave);
						saveButton.setOnClickListener(this);
						replyButton = (ImageView) findViewById(R.id.btnReply);
						replyButton.setOnClickListener(this);
					}
					refreshDetail();
				} else {
					ToastUtils.showLong(this,
							JsonUtils.getString(content, "code_msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleDownloadCount(String content) {
		if (content != null) {
			try {
				if (JsonUtils.getString(content, "code").equals("200")) {
					// Each successful save answer adds one to the local count and refreshes the
					// label.
					downloadCount++;
					downCountView.setText(String.format(
							getString(R.string.down_count), downloadCount));
				} else {
					ToastUtils.showLong(this,
							JsonUtils.getString(content, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleReplyList(String content) {
		if (content != null) {
			try {
				if (JsonUtils.getString(content, "code").equals("200")) {
					String result = JsonUtils.getString(content, "info");
					// The footer is removed before each page is handled, so it shows at most once
					// and only after an empty page.
					mainListView.removeFooterView(footerView);
					// A body shorter than 3 characters, such as "[]", is treated as no more
					// replies: the footer is shown and paging stops.
					if (result.length() < 3) {
						mainListView.addFooterView(footerView, null, false);
						noMoreData = true;
					} else {
						List<DiscussReplyBean> discusses = JsonUtils.parseList(result,
								new DiscussReplyListType(this).getType());
						// A page with fewer than 20 items is the last one. For example 12 replies
						// set noMoreData, so no further page is requested on scroll.
						if (discusses == null || discusses.size() == 0
								|| discusses.size() < 20) {
							noMoreData = true;
						}
						// After a refresh the old rows are cleared and hotReplyCount restarts at
						// 0, because it is rebuilt by counting below. Without a refresh, counts
						// from earlier pages are kept and added to.
						if (needRefresh) {
							mainAdapter.cleanList();
							hotAdapter.cleanList();
							needRefresh = false;
							hotReplyCount = 0;
						}
						List<DiscussReplyBean> listsTop = new ArrayList<DiscussReplyBean>();
						List<DiscussReplyBean> listsNo = new ArrayList<DiscussReplyBean>();
						// Replies with toptype "2" go to the hot list and the rest to the main
						// list. For example, 20 replies with 3 topped add 3 to hotAdapter and 17
						// to mainAdapter.
						for (int i = 0; i < discusses.size(); i++) {
							if (discusses.get(i).toptype != null
									&& discusses.get(i).toptype.equals("2")) {
								listsTop.add(discusses.get(i));
								hotReplyCount++;
							} else {
								listsNo.add(discusses.get(i));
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
						hotAdapter.addList(listsTop);
						mainAdapter.addList(listsNo);
					}

				} else {
					ToastUtils.showLong(this,
							JsonUtils.getString(content, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleReplySuccess(String content) {
		if (content != null) {
			try {
				if (JsonUtils.getString(content, "code").equals("200")) {
					if (reportPopup != null) {
						reportPopup.dismiss();
					}
					if (morePopup != null && morePopup.isShowing()) {
						morePopup.dismiss();
					}
					ToastUtils.showLong(this,
							getString(R.string.reply_success));
				} else {
					ToastUtils.showLong(this,
							JsonUtils.getString(content, "code_msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void handleLikeResult(String content) {

		if (content != null) {
			try {
				if (JsonUtils.getString(content, "code").equals("200")) {
					// The flag is flipped only on a 200 answer, so a failed request leaves the
					// button, count and likers unchanged.
					liked = !liked;// 反转一下点赞标志
					if (liked) {
						updateLikeList(true,
								AppConstants.currentUser.profileimageurl,
								AppConstants.currentUser.screenname);
						likeButton.setImageResource(R.drawable.like_bg_pressed);
						ToastUtils.showLong(this,
								getString(R.string.like_alread));
						likeCountView.setText(String.format(
								getString(R.string.like_count), ++likeCount));
					} else {
						likeButton.setImageResource(R.drawable.like_bg_normal);
						ToastUtils.showLong(this,
								getString(R.string.unlike_alread));
						likeCountView.setText(String.format(
								getString(R.string.like_count), --likeCount));
						updateLikeList(false,
								AppConstants.currentUser.profileimageurl,
								AppConstants.currentUser.screenname);
					}
					// Keeps ispraised in step with liked, because the next addLikePraise sends it
					// as praisetype.
					discussBean.ispraised = "0".equals(discussBean.ispraised) ? "1"
							: "0";
				} else {
					ToastUtils.showLong(this,
							JsonUtils.getString(content, "code_msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateLikeList(boolean isAdd, String userAvatar,
			String screenname) {
		LikeBean bean = new LikeBean();
		bean.profileimageurl = userAvatar;
		bean.screenname = screenname;
		if (isAdd) {
			// A new like puts the current user's avatar first; an unlike removes the last entry
			// whose avatar URL equals the user's.
			likeList.add(0, bean);
		} else {
			int index = -1;
			for (int i = 0; i < likeList.size(); i++) {
				if (likeList.get(i).profileimageurl.equals(userAvatar)) {
					index = i;
				}
			}
			if (index != -1)
				likeList.remove(index);
		}
		showLikeAvatars(likeList);
	}

	private void handleLikeListResult(String content) {
		if (content != null) {
			try {
				if (JsonUtils.getString(content, "code").equals("200")) {
					String result = JsonUtils.getString(content, "info");
					List<LikeBean> list = JsonUtils.parseList(result,
							new LikeListType(this).getType());
					// An empty or missing list leaves likeList and the avatars as they were.
					if (list != null && !list.isEmpty()) {
						likeList.clear();
						likeList.addAll(list);
						showLikeAvatars(list);
					}

				} else {
					ToastUtils.showLong(this,
							JsonUtils.getString(content, "code_msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绑定详情数据
	 * 
	 * @param bean
	 */
	public void bindDetail(DiscussBookListBean bean) {
		if (bean != null) {
			if (bean.picurls != null && !bean.picurls.isEmpty()) {
				// The saved-image path is the MD5 of the first big picture URL plus ".jpg", the
				// same name the save button writes, so an already saved image shows the pressed
				// save icon.
				File imagefile = new File(
						Environment.getExternalStorageDirectory()
								+ "/belvitia/saveimage/"
								+ Md5Utils.getMd5(bean.picurls.get(0).bigpicture)
								+ ".jpg");
				if (imagefile.exists()) {
					saveButton.setImageResource(R.drawable.save_bg_pressed);
				}
				largeImage.setVisibility(View.VISIBLE);
				// Only the first picture is shown, even when picurls holds more.
				imageLoader.displayImage(bean.picurls.get(0).bigpicture,
						largeImage, largeImageOptions, null);
				// Any URL containing ".gif", in any letter case, shows the GIF marker over the
				// image.
				if (bean.picurls.get(0).bigpicture.toLowerCase().indexOf(".gif") != -1) {
					gifMark.setVisibility(View.VISIBLE);
				} else {
					gifMark.setVisibility(View.GONE);
				}
			}
			if (!TextUtils.isEmpty(bean.replycount)) {
				replyCount = Integer.parseInt(bean.replycount);
			}
			if (!TextUtils.isEmpty(bean.downloadnum)) {
				// The label shows one more than the server value, and that raised value is kept.
				// For example, downloadnum "7" displays 8 and leaves downloadCount at 8.
				downloadCount = Integer.parseInt(bean.downloadnum);
				downCountView.setText(String.format(
						getString(R.string.down_count), ++downloadCount));
			}
			if (!TextUtils.isEmpty(bean.praisenum)) {
				likeCount = Integer.parseInt(bean.praisenum);
			}
			imageLoader.displayImage(bean.profileimageurl, headImage,
					avatarOptions, null);
			titleView.setText(bean.title);
			userNameView.setText(bean.screenname);
			if (!TextUtils.isEmpty(bean.content)) {
				contentView.setVisibility(View.VISIBLE);
			} else {
				contentView.setVisibility(View.GONE);
			}
			contentView.setText(bean.content);
			// The reply label is filled from the server string here, while later updates format
			// the local replyCount.
			replyCountView.setText(String.format(
					getString(R.string.discuss_replycount), bean.replycount));
			// Any ispraised other than "0" counts as liked.
			if (bean.ispraised.equals("0")) {
				likeButton.setImageResource(R.drawable.like_bg_normal);
			} else {
				liked = true;
				likeButton.setImageResource(R.drawable.like_bg_pressed);
			}
		}
	}

	/**
	 * 显示点过赞的头像
	 * 
	 * @param list
	 */
	public void showLikeAvatars(List<LikeBean> list) {
		if (list != null && !list.isEmpty()) {
			headLayout.setVisibility(View.VISIBLE);
			if (likeHeadLayout != null) {
				likeHeadLayout.removeAllViews();
				if (discussBean != null) {
					likeCountView.setText(String.format(
							getString(R.string.like_count),
							discussBean.praisenum));
				}
				// Avatars take 45dp each (35dp image plus 10dp right margin) from the screen width
				// less 20dp, and stop once under 50dp is left. On a 360dp wide screen that is
				// 340dp, so 7 avatars fit (340 − 7×45 = 25).
				int totalWidth = screenWidth - DensityUtils.dpToPx(this, 20.0F);
				for (int i = 0; i < list.size(); i++) {
					totalWidth -= DensityUtils.dpToPx(this, 45.0F);
					CircleImageView circle = new CircleImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DensityUtils.dpToPx(this, 35.0F),
							DensityUtils.dpToPx(this, 35.0F));
					circle.setLayoutParams(params);
					params.setMargins(0, 0, DensityUtils.dpToPx(this, 10.0F), 0);
					imageLoader.displayImage(list.get(i).profileimageurl,
							circle, avatarOptions, null);
					likeHeadLayout.addView(circle);
					// The check runs after adding, so the avatar that makes the space run short is
					// still shown.
					if (totalWidth < DensityUtils.dpToPx(this, 50.0F)) {
						break;
					}
				}
			}
		} else {
			headLayout.setVisibility(View.GONE);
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

	private void notifyLikeChanged() {
		// Posts "2" on EventBus only when the like state at exit differs from the one loaded. For
		// example, initialPraised "0" and a like during the visit give "1" and send the event.
		if (discussBean != null && !TextUtils.isEmpty(initialPraised)) {
			String thisState = liked ? "1" : "0";
			if (!thisState.equals(initialPraised)) {
				EventBus.getDefault().post("2");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back follows the same steps as the back button in onClick: it may restart the tab
			// screen, reports a like change, then finishes.
			if (pushFlag) {
				Intent intent = new Intent(this, TabSelectActivity.class);
				intent.putExtra("flag", "hot");
				ActivityStack.getInstance().finishAllActivities();
				startActivity(intent);
			}
			if ("MainActivity".equals(fromTag)) {
				startActivity(new Intent(this, TabSelectActivity.class));
			}
			notifyLikeChanged();
			finish();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back is always consumed here; other keys go to the default handling.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (pushFlag) {
				Intent intent = new Intent(this, TabSelectActivity.class);
				intent.putExtra("flag", "hot");
				ActivityStack.getInstance().finishAllActivities();
				startActivity(intent);
			}
			if ("MainActivity".equals(fromTag)) {
				startActivity(new Intent(this, TabSelectActivity.class));
			}
			notifyLikeChanged();
			finish();
			break;
		case R.id.btnRight:
			showReportPopup();
			break;
		case R.id.btnLike:
			// Liking needs a signed-in user; otherwise login opens with request code 20, whose
			// result reloads the role functions.
			if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				if (discussBean != null) {
					addLikePraise(AppConstants.currentUser.uid, discussBean);
				}
			} else {
				startActivityForResult(
						new Intent(WallpaperDetailActivity.this,
								LoginActivity.class), 20);
				Toast.makeText(this, getString(R.string.login_like),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnReply2:
		case R.id.btnReply:
			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				startActivityForResult(
						new Intent(WallpaperDetailActivity.this,
								LoginActivity.class), 20);
			} else {
				Intent intent = new Intent(this, ReplyActivity.class);
				intent.putExtra("DiscussBookListBean", discussBean);
				startActivity(intent);
			}
			break;
		case R.id.btnSave:
			if (largeImage != null) {
				try {
					Bitmap bitmap = ((BitmapDrawable) largeImage.getDrawable())
							.getBitmap();
					// The bitmap is written under external storage, named from the MD5 of the
					// first big picture URL. The save is counted only when saveBitmap returns
					// non-null; a drawable that is not a BitmapDrawable ends in the catch.
					if (bitmap != null && discussBean != null
							&& discussBean.picurls != null
							&& !discussBean.picurls.isEmpty()
							&& BitmapUtils.saveBitmap(this, bitmap,
									Environment.getExternalStorageDirectory()
											+ "/belvitia/saveimage", Md5Utils
											.getMd5(discussBean.picurls.get(0).bigpicture)
											+ ".jpg", null) != null) {
						ToastUtils.showLong(this,
								getString(R.string.save_to_photo));
						saveButton
								.setImageResource(R.drawable.save_bg_pressed);
						addSavePraise(discussBean);// 保存赞
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.head:// 头像点击


			if(discussBean!=null){
				Intent intent = new Intent(this, TalentDetailActivity.class);
				intent.putExtra("headurl", discussBean.profileimageurl);
				intent.putExtra("username", discussBean.screenname);
				intent.putExtra("level", discussBean.userlevel);
				intent.putExtra("userid", discussBean.userid);
				startActivity(intent);
			}

			break;
		case R.id.btnLike2:
			if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				if (discussBean != null) {
					addLikePraise(AppConstants.currentUser.uid, discussBean);
				}
			} else {
				startActivityForResult(
						new Intent(WallpaperDetailActivity.this,
								LoginActivity.class), 20);
			}
			break;
		case R.id.lagreImage:
			if (discussBean != null && discussBean.picurls != null
					&& !discussBean.picurls.isEmpty()) {
				Intent intent = new Intent(this, LargeWallpaperActivity.class);
				intent.putExtra("DiscussBookListBean", discussBean);
				intent.putExtra("like", liked);
				startActivity(intent);
			}
			break;
		case R.id.btnReport:
			// The report confirmation cannot be dismissed by tapping outside; the buttons decide.
			if (discussBean != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						getResources().getString(R.string.sure_report))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(
										R.string.bookrack_sure),
								new DiscussDeleteConfirmListener(this))
						.setNegativeButton(
								getResources().getString(R.string.cancle),
								new DialogCancelListener(this));
				final AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		case R.id.btnDelete:
			// Post-level moderation always uses idType "1", so manageDiscuss derives its value
			// from the post's own isgood and toptype.
			operateType = "3";
			idType = "1";
			manageDiscuss(discussBean.id);
			break;
		case R.id.btnSuper:// 加精
			operateType = "1";
			idType = "1";
			manageDiscuss(discussBean.id);
			break;
		case R.id.btnTop:// 置顶
			operateType = "2";
			idType = "1";
			manageDiscuss(discussBean.id);
			break;
		}
	}

	final void manageDiscuss(String id) {
		if (CommonUtils.isNetworkAvailable(WallpaperDetailActivity.this)) {
			String value = "";
			// Works out operatevalue: delete is always "1"; good and top send "0" to undo and "1"
			// to apply. For example, toptype "2" sends "0". For a reply, top sends "0" when it
			// sits in the hot list.
			if (idType.equals("1")) {
				if (operateType.equals("3")) {
					value = "1";
				} else if (operateType.equals("1")) {
					value = discussBean.isgood.equals("1") ? "0" : "1";
				} else if (operateType.equals("2")) {
					value = discussBean.toptype.equals("2") ? "0" : "1";
				}

			} else {
				if (operateType.equals("3")) {
					value = "1";
				} else if (operateType.equals("2")) {
					value = inHotList ? "0" : "1";
				}
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", id);
				jsonObject.put("idtype", idType);
				jsonObject.put("operatetype", operateType);
				jsonObject.put("userid", AppConstants.currentUser.uid);
				jsonObject.put("operatevalue", value);
				jsonObject.put("logintoken",
						getStringPref("logintoken", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent through the encrypted request with the stored login token; the answer is
			// operation 31, handled by handleManageResult.
			requestEncryptedPost("http://api.comic.example/comic_v2/discussmanage",
					jsonObject.toString(), true, 31);
		}
	}

	void showMorePopup(final ImageView more_bg, String discussId) {
		if (morePopup == null) {
			moreView = View.inflate(this, R.layout.pop_more, null);
			moreView.setFocusable(true);
			moreView.setFocusableInTouchMode(true);
			morePopup = new PopupWindow(moreView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(morePopup);
		}
		// width counts popup entries: 2 always, plus one each for top and delete. The popup is
		// placed that many entry widths left of the button and centred on it vertically.
		int width = 2;
		if (canTop) {
			width = 3;
			moreView.findViewById(R.id.pop_top).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.pop_top).setOnClickListener(
					new LikeSortFirstListener(this, discussId));
		} else {
			moreView.findViewById(R.id.pop_top).setVisibility(View.GONE);
		}
		if (canDelete) {
			width += 1;
			moreView.findViewById(R.id.pop_delete).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.pop_delete).setOnClickListener(
					new LikeSortSecondListener(this, discussId));
		} else {
			moreView.findViewById(R.id.pop_delete).setVisibility(View.GONE);
		}
		moreView.findViewById(R.id.pop_message).setOnClickListener( // 评论
				new ReplyClickAltListener(this, discussId));
		moreView.findViewById(R.id.pop_report).setOnClickListener( // 举报
				new ReportClickListener(this, discussId));
		morePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(false);
		morePopup.isOutsideTouchable();
		morePopup.setOnDismissListener(new MoreMenuDismissListener(this,
				more_bg));
		morePopup.update();
		int location[] = new int[2];
		more_bg.getLocationOnScreen(location);
		int viewWidth = getResources().getDrawable(R.drawable.pop_more_report_normal)
				.getMinimumWidth();
		int viewHeight = getResources().getDrawable(R.drawable.pop_more_report_normal)
				.getMinimumHeight() - more_bg.getHeight();
		// For example, with both rights width is 4. With a 60px entry drawable and the button at
		// x=900, the popup starts at x=660.
		morePopup.showAtLocation(more_bg, Gravity.NO_GRAVITY, location[0]
				- viewWidth * width, location[1] - viewHeight / 2);
	}

	private void showBottomMorePopup(final ImageView more_bg, String discussId) {
		// morePopup is shared with showMorePopup, so whichever method inflates it first decides
		// its layout for the rest of the activity's life.
		if (morePopup == null) {
			moreView = View
					.inflate(this, R.layout.pop_bottom_more, null);
			moreView.setFocusable(true);
			moreView.setFocusableInTouchMode(true);
			morePopup = new PopupWindow(moreView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			fixPopupWindowAnchor(morePopup);
		}
		moreView.findViewById(R.id.empty_view).setOnClickListener(
				new WallpaperDetailMenuClickListener(this));
		Button cancle = (Button) moreView.findViewById(R.id.mBtn_cancel);
		cancle.setOnClickListener(new WallpaperDetailCloseClickListener(this));
		if (canTop) {
			moreView.findViewById(R.id.pop_top).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.pop_top).setOnClickListener(
					new DiscussSortFirstListener(this, discussId));
		} else {
			moreView.findViewById(R.id.pop_top).setVisibility(View.GONE);
		}
		if (canDelete) {
			moreView.findViewById(R.id.pop_delete).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.pop_delete).setOnClickListener(
					new DiscussSortSecondListener(this, discussId));
		} else {
			moreView.findViewById(R.id.pop_delete).setVisibility(View.GONE);
		}
		moreView.findViewById(R.id.pop_message).setOnClickListener( // 评论
				new ReplyClickListener(this, discussId));
		moreView.findViewById(R.id.pop_report).setOnClickListener( // 举报
				new ReportDialogListener(this, discussId));
		morePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(false);
		morePopup.isOutsideTouchable();
		morePopup.setOnDismissListener(new MoreButtonDismissListener(this,
				more_bg));
		morePopup.update();
		// The bottom popup is full screen at the origin; empty_view and the cancel button get
		// their own listeners to close it.
		morePopup.showAtLocation(more_bg, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 20 is the login request, so the user's rights are reloaded after any return from
		// login.
		if (requestCode == 20) {
			loadRoleFunctions();
		}
		// Result 10 with "content" is a newly written sub-reply; it is appended locally to the
		// selected reply, in the hot or main list per inHotList, without a reload.
		if (resultCode == 10 && data != null
				&& data.getStringExtra("content") != null) {
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
			}
			if (inHotList) {
				if (hotAdapter.getItem(selectedPosition).replyList == null) {
					hotAdapter.getItem(selectedPosition).replyList = new ArrayList<ReplyBean>();
				}
				hotAdapter.getItem(selectedPosition).replyList
						.add(new ReplyBean(data.getStringExtra("content"),
								AppConstants.currentUser.screenname));
				hotAdapter.notifyDataSetChanged();
			} else {
				if (mainAdapter.getItem(selectedPosition).replyList == null) {
					mainAdapter.getItem(selectedPosition).replyList = new ArrayList<ReplyBean>();
				}
				mainAdapter.getItem(selectedPosition).replyList
						.add(new ReplyBean(data.getStringExtra("content"),
								AppConstants.currentUser.screenname));
				mainAdapter.notifyDataSetChanged();
			}

		}
	}

	private void loadRoleFunctions() {
		// Role functions are fetched only for a signed-in user; the answer is operation 30.
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (CommonUtils.isNetworkAvailable(this)) {
				extraParams.clear();
				extraParams.put("userid", AppConstants.currentUser.uid);
				requestPost("http://api.comic.example/comic/getrolefunction", true, 30);
			}
		}
	}

	class DiscussAdapter extends BaseListAdapter<DiscussReplyBean> {
		/**
		 * Both the main and the hot reply lists use this adapter, so the listeners it creates
		 * cannot tell from the adapter which list they belong to.
		 */
		final WallpaperDetailActivity activity = WallpaperDetailActivity.this;

		@Override
		public int getContentView() {

			return R.layout.listview_circledetail_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			final DiscussReplyBean bean = getItem(position);
			TextView name = (TextView) getView(convertView, R.id.item_name);
			TextView time = (TextView) getView(convertView, R.id.item_time);
			TextView content = (TextView) getView(convertView, R.id.item_content);
			TextView power = (TextView) getView(convertView, R.id.item_position);
			ImageView icon = (ImageView) getView(convertView, R.id.item_icon);
			ImageView more_bg = (ImageView) getView(convertView, R.id.more);
			ListView replylistView = (ListView) getView(convertView, R.id.mlistview);
			View reply_line = getView(convertView, R.id.line);
			icon.setOnClickListener(new ReplyAvatarClickListener(this, parent,bean));
			// Nested sub-replies get a fresh ReplyAdapter on every bind; an empty or null list
			// hides both the list and its divider.
			if (bean.replyList != null && bean.replyList.size() > 0) {
				reply_line.setVisibility(View.VISIBLE);
				replylistView.setVisibility(View.VISIBLE);
				ReplyAdapter madapter = new ReplyAdapter();
				replylistView.setAdapter(madapter);
				madapter.setList(bean.replyList);
			} else {
				reply_line.setVisibility(View.GONE);
				replylistView.setVisibility(View.GONE);
			}
			// The row position and bean are captured per bind, so the listener reports the
			// position as it is in this adapter at that moment.
			more_bg.setOnClickListener(new ReplyMoreButtonListener(this,more_bg, position, bean));
			name.setText(bean.screenname);
			time.setText(CommonUtils.formatTime(bean.createtime));
			content.setText(bean.content);
			power.setText(String.format(
					WallpaperDetailActivity.this.getString(R.string.discuss_content_num), bean.position));
			imageLoader.displayImage(bean.profileimageurl, icon, avatarOptions,
					null);
		}

	}

	class ReplyAdapter extends BaseListAdapter<ReplyBean> {

		@Override
		public int getContentView() {

			return R.layout.replylist_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			ReplyBean bean = getItem(position);
			TextView content = (TextView) getView(convertView, R.id.text);
			String text = bean.screenname + ": " + bean.content;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			int nameLength = 0;
			// The coloured span covers the name plus the colon. For "Ann" the span is 0..4, which
			// colours "Ann:" and leaves the space and text plain.
			nameLength = bean.screenname.length() + 1;
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#2a72a4")), 0,
					nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			content.setText(style);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so events no longer reach a finished activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int dataCount = mainAdapter.getCount();
			// Because the header takes position 0, the last reply's position equals the adapter
			// count. With 20 replies, position 20 being visible when scrolling stops requests page
			// 2, unless noMoreData is set.
			if (lastVisibleIndex == dataCount) {
				if (!noMoreData) {
					pageNo++;
					if (discussBean != null) {
						loadReplies(discussBean.id);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Gives the adapter position of the bottom visible row, header included.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

}
