/*
 * Shows one user's profile page: header, follow and chat bar, and a two-page pager with discussion
 * and collection lists. The viewer id comes from the current session and the profile id from the
 * intent, and equal ids switch the layout to own-profile mode. Requests go out in initViews and
 * again on every resume. Their replies come back to onStatUploaded, which uses the type tag to
 * fill either the profile header or the balance row. The RadioGroup and the ViewPager are kept in
 * step through onCheckedChanged, onPageSelected and selectTab. Taps that open other screens are
 * throttled by clickable until the next resume.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.account.UserSession;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.bean.UserTalentInfoBean;
import com.belvitia.blog.CollectionListFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.blog.TalentDiscussFragment;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.listener.PageChangeListener;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.view.MarqueeText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalentDetailActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, PageChangeListener {
	/**
	 * Id of the signed-in viewer, read at creation and on every resume; when it is empty the
	 * follow and chat buttons send the viewer to the login screen.
	 */
	public String uid;

	public static final String TYPE_COLLECTION = "collection";

	private ImageView vIcon;

	private ImageView vipIcon;

	public String signature;

	public String userLevel;

	public String headUrl;

	public String screenName;

	/**
	 * Follow state as text, where "1" means the viewer follows the target; it comes from the
	 * profile reply and is flipped locally by the follow button.
	 */
	public String isFollow;

	public String followCount;

	public String fansCount;

	public String userType;

	/**
	 * Id of the profile being shown, from the userid extra; when it equals uid, the viewer is
	 * looking at their own profile.
	 */
	public String targetUserId;

	public static final String TYPE_DISCUSS = "discuss";

	public static final String FLAG_OFF = "0";

	public static final String FLAG_ON = "1";

	private DisplayImageOptions imageOptions;

	/**
	 * Set true on every resume and false after a tap opens another screen, so further taps on
	 * search, level, attention or fans do nothing until the activity resumes.
	 */
	public boolean clickable;

	/**
	 * Order matters: index 0 is the discussion page and index 1 the collection page, matching
	 * onCheckedChanged and onPageSelected.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	private LinearLayout levelLayout;

	private TextView levelText;

	public static final String TYPE_ALL = "all";

	public RadioButton allRadio, collectionRadio, discussRadio;

	private RadioGroup indicatorGroup;

	private LinearLayout headBottom;

	public ViewPager viewPager;

	private ImageView headImage;

	private TextView attentionText;

	private TextView fansText;

	private TextView briefText;

	private ImageView editImage;

	private MarqueeText nameText;

	private TextView otherLevelText;

	private LinearLayout privateLetterLayout;

	private TextView daodanCountText;

	private TextView comicsCouponText;

	private RelativeLayout bottomLayout;

	private ImageView addImage;

	private ImageView searchImage;

	private LinearLayout followLayout;

	private LinearLayout searchLayout;

	private TextView isAddText;
	/**
	 * Recomputed on each resume from the session roles; it gates both the search icon and the
	 * search click.
	 */
	private boolean hasSearch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is added, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent_detail);
		imageOptions = new ImageOptionsFactory()
				.buildExactOptions(R.color.whites);
		// loadClicksInfo must run first, because initViews compares uid with targetUserId to pick
		// the own-profile or visitor layout and then sends the requests.
		loadClicksInfo();
		initViews();
		fragments.add(new TalentDiscussFragment());
		fragments.add(new CollectionListFragment());
		indicatorGroup = (RadioGroup) findViewById(R.id.id_stickynavlayout_indicator);
		allRadio = (RadioButton) findViewById(R.id.all);
		collectionRadio = (RadioButton) findViewById(R.id.collection);
		discussRadio = (RadioButton) findViewById(R.id.discuss);
		searchImage = (ImageView) findViewById(R.id.iv_search);
		indicatorGroup.setOnCheckedChangeListener(this);

		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

		ShelfPagerAdapter adapter = new ShelfPagerAdapter(
				getSupportFragmentManager(), viewPager, fragments);
		adapter.setPageListener(this);
		viewPager.setAdapter(adapter);
	}

	private void loadClicksInfo() {
		uid = AppConstants.currentUser.uid;
		Intent intent = getIntent();
		targetUserId = intent.getStringExtra("userid");
	}

	private void initViews() {
		nameText = (MarqueeText) findViewById(R.id.name);
		searchLayout = (LinearLayout) findViewById(R.id.search);
		headImage = (ImageView) findViewById(R.id.head);
		vIcon = (ImageView) findViewById(R.id.icon_V);
		vipIcon = (ImageView) findViewById(R.id.icon_vip);
		attentionText = (TextView) findViewById(R.id.attention);
		fansText = (TextView) findViewById(R.id.fans);
		briefText = (TextView) findViewById(R.id.brief);
		editImage = (ImageView) findViewById(R.id.edit_iv);
		otherLevelText = (TextView) findViewById(R.id.other_level_text);
		headBottom = (LinearLayout) findViewById(R.id.head_bottom);
		levelLayout = (LinearLayout) findViewById(R.id.level_layout);
		levelText = (TextView) findViewById(R.id.level_text);

		daodanCountText = (TextView) findViewById(R.id.daodan_count);
		comicsCouponText = (TextView) findViewById(R.id.comics_coupon);

		// On the own profile the edit icon and balance row are shown, and the level layout gets a
		// click listener only when the feature check for that key is false. Visitors get the
		// separate level label instead.
		if (!TextUtils.isEmpty(uid) && uid.equals(targetUserId)) {
			editImage.setVisibility(View.VISIBLE);
			editImage.setOnClickListener(this);
			headBottom.setVisibility(View.VISIBLE);
			otherLevelText.setVisibility(View.GONE);
			if (!isFeatureEnabled("kqwbrw")) {
				levelLayout.setOnClickListener(this);
			}
		} else {
			editImage.setVisibility(View.INVISIBLE);
			otherLevelText.setVisibility(View.VISIBLE);
			headBottom.setVisibility(View.GONE);
		}

		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

		followLayout = (LinearLayout) findViewById(R.id.follow_layout);
		privateLetterLayout = (LinearLayout) findViewById(R.id.private_letter_layout);
		addImage = (ImageView) findViewById(R.id.add);
		isAddText = (TextView) findViewById(R.id.isAdd);

		searchLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		privateLetterLayout.setOnClickListener(this);
		attentionText.setOnClickListener(this);
		fansText.setOnClickListener(this);
		requestUserInfo();
		// Account balances are requested only for the own profile.
		if (!TextUtils.isEmpty(uid) && uid.equals(targetUserId)) {
			requestAccountInfo();
		}
	}

	private void requestUserInfo() {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();
			try {
				// The body carries both the profile id and the viewer id; tag 4 makes
				// onStatUploaded route the reply to applyUserInfo.
				jsonObject.put("id", targetUserId);
				jsonObject.put("userid", uid);
				requestEncryptedPost("http://api.example/comic_v2/userinfo",
						jsonObject.toString(), true, 4);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void requestAccountInfo() {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();
			// A failed put is only logged, and the request is still sent with whatever the object
			// holds.
			try {
				jsonObject.put("userid", uid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				requestEncryptedPost("http://account.example/User/GetUserAccountInfo",
						jsonObject.toString(), false, -1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStatUploaded(String responseStatus, int type) {
		super.onStatUploaded(responseStatus, type);
		try {
			String info;
			// Type 4 is the profile reply, and -1 covers every other request here, the account
			// query and the follow post alike. Any such reply with code 200 and non-empty info is
			// therefore read as account data.
			if (type == 4) {
				String status = CommonUtils.getJsonValue(responseStatus, "code");
				if ("200".equals(status)) {
					info = CommonUtils.getJsonValue(responseStatus, "info");
					applyUserInfo(info);
				}
			} else if (type == -1) {
				String status = CommonUtils.getJsonValue(responseStatus, "code");
				if ("200".equals(status)) {
					info = CommonUtils.getJsonValue(responseStatus, "info");
					if (!CommonUtils.isEmpty(info)) {
						UserAccountBean account = null;
						account = new UserAccountBean();
						account = JsonUtils.fromJson(info, UserAccountBean.class);
						String usingamount = account.usingamount;
						String presentString = account.present;
						String ismonthlyStr = account.ismonthly;
						if (!TextUtils.isEmpty(usingamount)) {
							// Amounts arrive as decimal strings and are shown multiplied by 100
							// and truncated, so "1.5" shows as 150.
							float using = Float.parseFloat(usingamount);
							daodanCountText.setText(((int) (using * 100)) + "");
						}
						if (!TextUtils.isEmpty(presentString)) {
							float present = Float.parseFloat(presentString);
							comicsCouponText
									.setText(((int) (present * 100)) + "");
						}

						if (!TextUtils.isEmpty(ismonthlyStr)) {
							// A monthly flag of "0" hides the VIP icon and any other non-empty
							// value shows it; an empty value leaves the icon as it was.
							if ("0".equals(ismonthlyStr)) {
								vipIcon.setVisibility(View.GONE);
							} else {
								vipIcon.setVisibility(View.VISIBLE);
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
	 * Copies the profile fields into public fields before touching the views. The click handlers
	 * later rely on these: the screen name for list titles and chat, and isFollow for the follow
	 * toggle.
	 */
	private void applyUserInfo(String info) {
		if (!CommonUtils.isEmpty(info)) {
			UserTalentInfoBean talentInfo = null;
			talentInfo = new UserTalentInfoBean();
			talentInfo = JsonUtils.fromJson(info, UserTalentInfoBean.class);
			signature = talentInfo.signature;
			userLevel = talentInfo.userlevel;
			headUrl = talentInfo.profileimageurl;
			screenName = talentInfo.screenname;
			isFollow = talentInfo.isfollow;
			followCount = talentInfo.followcount;
			fansCount = talentInfo.fanscount;
			userType = talentInfo.usertype;
			// A signed-in viewer on their own profile gets no follow or chat bar. On another
			// profile the follow button reflects isFollow. A viewer who is not signed in always
			// sees the not-followed icon.
			if (!TextUtils.isEmpty(uid)) {
				if (uid.equals(targetUserId)) {
					bottomLayout.setVisibility(View.GONE);
				} else {
					if ("1".equals(isFollow)) {
						addImage.setBackgroundResource(R.drawable.j_concern_yes);
						isAddText.setText(getString(R.string.concerned));
						isAddText.setTextColor(0xff999999);
					} else {
						addImage.setBackgroundResource(R.drawable.j_concern_no);
						isAddText.setText(getString(R.string.attention_num));
						isAddText.setTextColor(0xffff7900);
					}
				}
			} else {
				addImage.setBackgroundResource(R.drawable.j_concern_no);
			}
			// The level goes to the own-profile label or to the visitor label, whichever initViews
			// made visible.
			if (!TextUtils.isEmpty(userLevel)) {
				if (!TextUtils.isEmpty(uid) && uid.equals(targetUserId)) {
					levelText.setText("lv" + userLevel);
				} else {
					otherLevelText.setText("lv" + userLevel);
				}
				LogUtils.debug("devlog",
						"levelstr====================" + userLevel);
			}

			imageLoader.displayImage(headUrl, headImage, imageOptions, null);

			nameText.setText(screenName);
			// Missing counts show as 0 rather than as empty text.
			if (!TextUtils.isEmpty(followCount)) {
				attentionText.setText(getString(R.string.attention_num)
						+ followCount);
			} else {
				attentionText.setText(getString(R.string.attention_num) + "0");
			}
			if (!TextUtils.isEmpty(fansCount)) {
				fansText.setText(getString(R.string.fans_num) + fansCount);
			} else {
				fansText.setText(getString(R.string.fans_num) + "0");
			}
			setBadgeTop(userType, vIcon);
			// The literal text "null" is treated like a missing signature, and the brief text is
			// then left unchanged.
			if (!TextUtils.isEmpty(signature)
					&& !"null".equals(signature)) {
				briefText.setText(getString(R.string.brief_signatures)
						+ signature);
			}

		}

	}

	@Override
	public void onResume() {
		// clickable is re-armed first. uid is then read again and the profile re-requested, so a
		// login done on another screen shows here; this also runs right after onCreate.
		clickable = true;
		super.onResume();
		hasSearch = canShowSearch();
		searchImage.setVisibility(hasSearch?View.VISIBLE:View.GONE);
		com.umeng.a.f.b(this);
		uid = AppConstants.currentUser.uid;
		requestUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the activity; repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			// Search opens only when the role check allowed it and no other screen has been opened
			// since the last resume.
			if(hasSearch && clickable){
				Intent searchIntent = new Intent(TalentDetailActivity.this, WeiboSearchActivity.class);
				startActivity(searchIntent);
				clickable = false;
			}
			break;
		case R.id.level_layout:
			if (clickable) {
				Intent levelIntent = new Intent(TalentDetailActivity.this,
						RankDetailActivity.class);
				levelIntent.putExtra("userid", targetUserId);
				levelIntent.putExtra("headurl", headUrl);
				startActivity(levelIntent);
				clickable = false;
			}
			break;
		case R.id.attention:
			if (clickable) {
				reportRealtimeClick("attention", screenName
						+ getString(R.string.user_attention));
				clickable = false;
			}
			break;
		case R.id.fans:
			if (clickable) {
				reportRealtimeClick("fans", screenName
						+ getString(R.string.user_fans));
				clickable = false;
			}
			break;
		case R.id.edit_iv:
			if (!TextUtils.isEmpty(uid) && uid.equals(targetUserId)) {
				Intent editIntent = new Intent(TalentDetailActivity.this,
						LogoutActivity.class);
				startActivity(editIntent);
			}
			break;
		case R.id.follow_layout:
			String topActivityName = getTopActivityName(TalentDetailActivity.this);
			if (CommonUtils.isEmpty(uid)) {
				// avoid opening the login page again when the login dialog is already on top
				if (!CommonUtils.contains(topActivityName,
						".LoginDialogActivity")) {
					Intent loginIntent = new Intent(TalentDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(loginIntent, 20);
					Toast.makeText(TalentDetailActivity.this,
							getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// The state before the tap is sent first, so "1" goes out as isdelete 1 (unfollow) and
			// "0" as 0 (follow); then the button is redrawn for the flipped state. With no profile
			// reply yet, isFollow is null and the tap does nothing.
			if (isFollow != null) {
				needsRealtimeStat(targetUserId, isFollow);
				if ("1".equals(isFollow)) {
					com.umeng.a.f
							.b(TalentDetailActivity.this,
											"weibo",
											getResources()
													.getString(
															R.string.umeng_talent_detail_user_add_follow));
					isFollow = "0";
					addImage.setBackgroundResource(R.drawable.j_concern_no);
					isAddText.setText(getString(R.string.attention_num));
					isAddText.setTextColor(0xffff7900);
				} else {
					com.umeng.a.f
							.b(TalentDetailActivity.this,
											"weibo",
											getResources()
													.getString(
															R.string.umeng_talent_detail_user_remove_follow));
					isFollow = "1";
					addImage.setBackgroundResource(R.drawable.j_concern_yes);
					isAddText.setText(getString(R.string.concerned));
					isAddText.setTextColor(0xff999999);
				}
			}

			break;
		case R.id.private_letter_layout:
			// Unlike the follow button, this always opens the login screen when signed out, with
			// no check of the top activity.
			if (CommonUtils.isEmpty(uid)) {
				Intent loginIntent = new Intent(TalentDetailActivity.this,
						LoginActivity.class);
				startActivityForResult(loginIntent, 20);
				Toast.makeText(TalentDetailActivity.this,
						getString(R.string.login_rong_discuss), Toast.LENGTH_SHORT).show();
				break;
			}
			// The chat opens only when the chat client instance exists, using the target id and
			// the screen name from the last profile reply.
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().startPrivateChat(this, targetUserId,
						screenName);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens FansActivity for the target user; from tells which list to show, and title is the
	 * screen name plus a label.
	 */
	private void reportRealtimeClick(String from, String title) {
		Intent i = new Intent(TalentDetailActivity.this, FansActivity.class);
		i.putExtra("from", from);
		i.putExtra("title", title);
		i.putExtra("id", targetUserId);
		startActivity(i);
	}

	/**
	 * Checks the radio for the given type only if it is not already checked, so the group listener
	 * fires only on a real change; unknown types are ignored. TYPE_ALL has no case in
	 * onCheckedChanged, so it moves no page.
	 */
	public void selectTab(String requestType) {
		switch (requestType) {
		case TalentDetailActivity.TYPE_ALL:
			if (!allRadio.isChecked()) {
				allRadio.setChecked(true);
			}
			break;
		case TalentDetailActivity.TYPE_COLLECTION:
			if (!collectionRadio.isChecked()) {
				collectionRadio.setChecked(true);
			}
			break;
		case TalentDetailActivity.TYPE_DISCUSS:
			if (!discussRadio.isChecked()) {
				discussRadio.setChecked(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * followType is the state before the tap: "0" shows the follow toast and "1" the unfollow
	 * toast, and the same value goes out as isdelete. The follow-task experience is added only on
	 * a follow while the stored isConcern_status flag for this user is false. Offline, only an
	 * error toast appears, and the "100" event is posted in both cases.
	 */
	public void needsRealtimeStat(String followId, String followType) {
		if (TalentDetailActivity.FLAG_OFF.equals(followType)) {
			Toast.makeText(TalentDetailActivity.this,
					R.string.user_add_follow, Toast.LENGTH_SHORT).show();
		} else if (TalentDetailActivity.FLAG_ON.equals(followType)) {
			Toast.makeText(TalentDetailActivity.this,
					R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
		}

		if (CommonUtils.isNetworkAvailable(TalentDetailActivity.this)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", uid);
				jsonObject.put("followuserid", followId);
				jsonObject.put("isdelete", followType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			extraParams.clear();
			requestEncryptedPost("http://api.example/comic_v2/userfollowadd",
					jsonObject.toString(), false, -1);
			if (TalentDetailActivity.FLAG_OFF.equals(followType)
					&& !PrefsUtils.getBoolean(TalentDetailActivity.this,
							"isConcern_status", AppConstants.currentUser.uid,
							false)) {
				addExperience("followtask", 1);
			}
		} else {
			Toast.makeText(TalentDetailActivity.this, R.string.detail_net_error,
					Toast.LENGTH_SHORT).show();
		}
		
		EventBus.getDefault().post("100");
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pages are 0-based, so position + 1 maps page 0 to the discussion tab and page 1 to
		// collection; any other position is ignored.
		switch (position + 1) {
		case 1:
			selectTab(TYPE_DISCUSS);
			break;
		case 2:
			selectTab(TYPE_COLLECTION);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// This radio-to-page mapping mirrors onPageSelected; checking a radio from selectTab lands
		// here and moves the pager.
		switch (checkedId) {
		case R.id.discuss:
			viewPager.setCurrentItem(0);
			break;
		case R.id.collection:
			viewPager.setCurrentItem(1);
			break;
		}
	}
	
	/**
	 * Scans the session roles for the first entry whose function type is "1" and returns whether
	 * its own flag is "1"; later entries are never examined. No match, or any exception such as a
	 * null list or field, gives false.
	 */
	private boolean canShowSearch(){
		try {
			int len = UserSession.roles.size();
			for(int i = 0;i< len;i++){	
				if(UserSession.roles.get(i).userfunctiontype.equals("1")){
					if(UserSession.roles.get(i).own.equals("1")){
						return true;
					}else{
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
