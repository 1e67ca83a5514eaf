/*
 * Runs the comic store screen: two fragments in a ViewPager kept in step with a RadioGroup of
 * tabs, plus a chain of promotion and daily sign-in requests started once the screen is built.
 * loadClicksInfo picks at most one of three flows (VIP activity, present/coupon activity,
 * sign-in), each sending an encrypted POST tagged with a request code. onStatUploaded routes each
 * reply by that code and may start a follow-up claim request, an input-code dialog or a result
 * dialog. The parsed vipConfig and couponConfig stay in fields so a "vipchangelogin" EventBus
 * event can resume the same flow after login. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.belvitia.bean.ChangeComicCouponsConfigBean;
import com.belvitia.bean.ChangeVipConfigBean;
import com.belvitia.listener.PageChangeListener;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.blog.BannerFragment;
import com.belvitia.blog.RecommendFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.RadioGroupUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.ChangeComicCouponsDialog;
import com.belvitia.view.ChangeVipNowDialog;
import com.belvitia.view.CheckResultDialog;
import com.belvitia.view.FreeUpdateDialog;
import com.belvitia.view.InPutCodeDialog;
import com.belvitia.view.ToastLoginDialog;
import com.belvitia.view.ToastResultDialog;
import com.belvitia.view.VipChangeNoticeDialog;
import com.umeng.onlineconfig.OnlineConfigAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画的书城页面，有推荐和分类列表。
 */
public class BookStoreActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, PageChangeListener {
	private static final String BOOKSTORE_TAG = "bookstore";
	/**
	 * Event strings matched in onEventMainThread to switch to the book list or animator tab; they
	 * are public so other components can post them.
	 */
	public static final String BOOK_LIST_TAB = "bookList";
	public static final String ANIMATOR_TAB = "animator";
	/**
	 * Page order matters: index 0 is RecommendFragment and index 1 is BannerFragment, and
	 * onPageSelected maps exactly these positions back to tab ids.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup tabGroup;
	private ViewPager viewPager;
	/**
	 * Id of the tab last acted on; onCheckedChanged compares against it so that a page change,
	 * which re-checks a tab, does not move the pager again.
	 */
	private int checkedId;
	/**
	 * Read from the "flag" intent extra; only the value 4 changes the starting tab.
	 */
	private int tabFlag;
	private ShelfPagerAdapter pagerAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_fragment_main);
		showPromptDialog(34523);
		// Registration must come before any request is sent, since events such as "vipchangelogin"
		// are delivered to onEventMainThread only while registered.
		EventBus.getDefault().register(this);
		// Cached date of the last sign-in; it is read here, before loadClicksInfo can reach
		// checkSignIn, which skips the request when this date is today.
		lastLoginCheck = getStringPref("login_check", "");
		// Any failure in the version check, such as a non-numeric version segment, is swallowed so
		// the rest of the screen still builds.
		try {
			checkAppVersion();
		} catch (Exception e) {

		}

		fragments.add(new RecommendFragment());
		fragments.add(new BannerFragment());
		tabGroup = (RadioGroup) findViewById(R.id.nav_tabGroup);
		tabGroup.setOnCheckedChangeListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// An offscreen limit equal to the page count keeps both pages alive instead of rebuilding
		// them when swiping.
		viewPager.setOffscreenPageLimit(fragments.size());
		pagerAdapter = new ShelfPagerAdapter(getSupportFragmentManager(),
				viewPager, fragments);
		// Registers this activity as the adapter's PageChangeListener; its onPageSelected below
		// moves the tab check to match the page.
		pagerAdapter.setPageListener(this);
		
		viewPager.setAdapter(pagerAdapter);
		tabFlag = getIntent().getIntExtra("flag", 0);
		// Checking a tab fires onCheckedChanged, which moves the pager, so the starting page
		// follows from this choice.
		if (tabFlag == 4) {
			tabGroup.check(R.id.nav_tabGroup_animator);
		} else {
			tabGroup.check(R.id.nav_tabGroup_recommend);
		}
		loadClicksInfo();
	}

	
	/**
	 * Request codes handed to requestEncryptedPost and given back in onStatUploaded; they must
	 * stay distinct from each other and from CODE_SIGN_IN (1) for routing to work.
	 */
	private final int CODE_ACTIVITY = 100;
	private final int CODE_VIP_ORDER = 101;
	private final int CODE_COUPON = 102;
	private final int CODE_PRESENT = 103;
	boolean vipChangePending = false;
	/**
	 * Set only when loadClicksInfo starts the present flow; the CODE_COUPON success branch records
	 * and shows the reward only while this is true.
	 */
	boolean presentPending = false;
	/**
	 * 检查app版本，在线配置的版本更高时弹出更新窗口
	 */
	private void checkAppVersion() throws Exception {
		String googlePlayVn = OnlineConfigAgent.getInstance()
				.getConfigParams(this, "updateversion");
		if (TextUtils.isEmpty(getVersionName())
				|| TextUtils.isEmpty(googlePlayVn))
			return;
		// Versions are compared numerically segment by segment, with missing segments counted as
		// 0. For app "1.2" against online "1.2.1": 1=1, 2=2, then 0<1, so the update dialog shows.
		// For "1.10" against "1.9", 10>9 ends the loop with no dialog.
		String[] appVns = getVersionName().split("\\.");
		String[] googlePlayVns = googlePlayVn.split("\\.");
		int maxLength = Math.max(appVns.length, googlePlayVns.length);
		for (int i = 0; i < maxLength; i++) {
			int appVn, googlePlayVn2;
			if (i < appVns.length)
				appVn = Integer.parseInt(appVns[i]);
			else
				appVn = 0;
			if (i < googlePlayVns.length)
				googlePlayVn2 = Integer.parseInt(googlePlayVns[i]);
			else
				googlePlayVn2 = 0;
			// The first differing segment decides; equal versions run to the end of the loop
			// without a dialog.
			if (appVn > googlePlayVn2)
				break;
			else if (appVn < googlePlayVn2) {
				// 弹出更新窗口
				showUpdateDialog();
				break;
			}
		}
	}

	private Dialog updateDialog;

	private void showUpdateDialog() {
		updateDialog = new FreeUpdateDialog(this,
				new BookStoreUpgradeClickListener(this));
		updateDialog.show();
		// Not cancelable, so back presses and outside touches cannot dismiss the update dialog.
		updateDialog.setCancelable(false);
	}

	/**
	 * Steps run in priority order and each started flow returns, so at most one of the VIP,
	 * present and sign-in flows begins per call. The VIP flow runs while "change_vip_success" is
	 * not "success" and feature "nkqviphd" is off; when that feature is on, control falls through
	 * to the next step.
	 */
	public void loadClicksInfo() {
		if(!TextUtils.equals("success", getStringPref("change_vip_success", null))){
			if(isFeatureEnabled("nkqviphd")){
				
			}else{
				vipChangePending = true;
				loadCurrentActivity();
				return;
			}
		}
		
		// The present step needs a logged-in uid whose own pref is not yet "success", and feature
		// "zfpz" off.
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid)
				&& !TextUtils.equals("success",
						getStringPref(AppConstants.currentUser.uid, null))) {
			if(isFeatureEnabled("zfpz")){
				
			}else{
				// Reads the cached config file under the stored download path; only when its
				// nested presentsetting.presentactivity equals "1" is the present flow started.
				String lastConfig = CommonUtils.readFileContent(PrefsUtils.getString(
						BookStoreActivity.this, "DownloadPath",
						"path", "")
						+ "/change/comicCoupons.txt");
				String result = CommonUtils.getJsonValue(lastConfig, "presentsetting");
				String changeMessage = CommonUtils.getJsonValue(result, "presentactivity");
				CommonUtils.getJsonValue(result, "presentactivitycode");
				if (TextUtils.equals("1", changeMessage)) {
					presentPending = true;
					loadPresentActivity();
					return;
				}
			}
			
		}
		
		// Reached only when neither earlier flow started; sign-in is further gated by feature
		// "bxszfqd".
		if (isFeatureEnabled("bxszfqd")) {
			// 签到接口
			checkSignIn();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Does nothing offline; the reply arrives in onStatUploaded under CODE_ACTIVITY.
	 */
	public void loadCurrentActivity() {
		boolean isNetActive = CommonUtils.isNetworkAvailable(BookStoreActivity.this);
		if (isNetActive) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", 0);
			
				requestEncryptedPost(
						"https://pay.comics.example/Activity/GetCurrentValidActivity",
						jsonObject.toString(), true, CODE_ACTIVITY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void loadPresentActivity() {
		boolean isNetActive = CommonUtils.isNetworkAvailable(BookStoreActivity.this);
		// Unlike loadCurrentActivity, this also requires a logged-in uid.
		if (isNetActive && !TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", 0);
				requestEncryptedPost(
						"https://pay.comics.example/Order/GetPresentActivity",
						jsonObject.toString(), true, CODE_PRESENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns without a request when offline, config is null or no user is logged in; only the
	 * offline case shows a toast. A non-numeric uid or activityid makes parseInt throw, which is
	 * caught and printed, so nothing is sent.
	 */
	public void receiveVipReward(ChangeVipConfigBean configBean,
			String changeCode) {
		boolean isNetActive = CommonUtils.isNetworkAvailable(BookStoreActivity.this);
		if (!isNetActive || configBean == null
				|| TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!isNetActive)
				showToast(getString(R.string.receive_fail));
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
			jsonObject.put("activityid",
					Integer.parseInt(configBean.activityid));
			// A null or empty code is sent as "", as the direct-claim path (codetype "0") does.
			jsonObject.put("code", TextUtils.isEmpty(changeCode) ? "" : changeCode);
			requestEncryptedPost(
					"https://pay.comics.example/Activity/ObtainMonthOrder",
					jsonObject.toString(), true, CODE_VIP_ORDER);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same guard and parsing rules as receiveVipReward, but sends the config's id as signid; the
	 * reply is handled under CODE_COUPON.
	 */
	public void receiveComicCoupons (ChangeComicCouponsConfigBean configBean,
			String checkCode){
		boolean isNetActive = CommonUtils.isNetworkAvailable(BookStoreActivity.this);
		if (!isNetActive 
				|| TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!isNetActive)
				showToast(getString(R.string.receive_fail));
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
			jsonObject.put("signid", Integer.parseInt(configBean.id));
			jsonObject.put("code", TextUtils.isEmpty(checkCode) ? "" : checkCode);
			requestEncryptedPost(
					"https://pay.comics.example/Order/GetUserPresent",
					jsonObject.toString(), true, CODE_COUPON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStatUploaded(String result, int requestCode) {
		super.onStatUploaded(result, requestCode);
		LogUtils.debug("BookStoreLog" ,"result == "+ result);
		// Null results are ignored. Sign-in replies get their own parsing; for every other code, a
		// non-200 code or empty info is dropped silently.
		if (result != null) {
			 if (requestCode == CODE_SIGN_IN) {
				handleSignInResult(result);
			} else {
				try {
					String code = CommonUtils.getJsonValue(result, "code");
					if ("200".equals(code)) {
						String info = CommonUtils.getJsonValue(result, "info");
						if (!TextUtils.isEmpty(info)) {
							// The config is kept in vipConfig so that after a logged-out user logs
							// in, the "vipchangelogin" event can continue. codetype "0" claims at
							// once, "1" or "2" asks for a code, and other values do nothing.
							if (requestCode == CODE_ACTIVITY) {
								// 活动返回，显示修改会员弹框
								vipConfig = JsonUtils.parseObject(info,
										ChangeVipConfigBean.class);
								if (vipConfig != null
										&& TextUtils.equals(vipConfig.isshow,
												"1")) {
									if (TextUtils
											.isEmpty(AppConstants.currentUser.uid)) {
										new VipChangeNoticeDialog(
												BookStoreActivity.this).show();
									} else {
										// 显示输入兑换码等等
										if (TextUtils.equals(
												vipConfig.codetype, "0")) {
											receiveVipReward(vipConfig, null);
										} else if (TextUtils.equals(
												vipConfig.codetype, "1")
												|| TextUtils.equals(
														vipConfig.codetype, "2")) {
											showInputCodeDialog();
										}
									}
								}
								
							}
							else if(requestCode == CODE_VIP_ORDER ){
								//显示修改会员结果
								String state = CommonUtils.getJsonValue(info, "issuccess");
								// Storing "success" makes loadClicksInfo skip the VIP flow from
								// then on. A days value of "7" shows the 7-day dialog; any other
								// non-empty value shows the 30-day one.
								if(TextUtils.equals(state, "1")){
									putStringPref("change_vip_success", "success");
									String days = CommonUtils.getJsonValue(info, "days");
									if(!TextUtils.isEmpty(days)){
										ChangeVipNowDialog dialog = TextUtils.equals(days, "7")?
												new ChangeVipNowDialog(BookStoreActivity.this, 7):
													new  ChangeVipNowDialog(BookStoreActivity.this, 30);
										dialog.show();
									}
								}else{
									ToastUtils.showLong(BookStoreActivity.this, getString(R.string.change_fial));
								}
							}
							else if (requestCode == CODE_PRESENT) {
								couponConfig = JsonUtils.parseObject(info,
										ChangeComicCouponsConfigBean.class);
								if (couponConfig != null) {
									// codetype "0" claims directly, "1" opens the code dialog;
									// other values leave the config stored but do nothing.
									if (TextUtils.equals(couponConfig.codetype,
											"0")) {
										// 领取奖励
										receiveComicCoupons(couponConfig, null);
									} else if (TextUtils.equals(
											couponConfig.codetype, "1")) {
										// 领取奖励，输入领取码
										 showInputCodeDialog();
									}
								}
							} else if (requestCode == CODE_COUPON) {
								String state = CommonUtils.getJsonValue(info, "present");
								String days = CommonUtils.getJsonValue(info, "days");
								
								// An empty present, "-1", "-4" and "0" show the code-error toast,
								// and "-2" shows the used-up toast. Each listed code falls back to
								// sign-in when "bxszfqd" is on; an empty present does not.
								if(TextUtils.isEmpty(state)){
									showToast(getString(R.string.redeem_code_error));
								}else{
									switch(state){
									case "-1":
										showToast(getString(R.string.redeem_code_error));
										if(isFeatureEnabled("bxszfqd"))
											checkSignIn();
										break;
									case "-2":
										showToast(getString(R.string.redeem_code_over));
										if(isFeatureEnabled("bxszfqd"))
											checkSignIn();
										break;
									case "-4":
										showToast(getString(R.string.redeem_code_error));
										if(isFeatureEnabled("bxszfqd"))
											checkSignIn();
										break;
									case "0":
										showToast(getString(R.string.redeem_code_error));
										if(isFeatureEnabled("bxszfqd"))
											checkSignIn();
										break;
									default://领取成功
										// Any other present value counts as success. The per-uid
										// "success" pref makes this dialog and the "check_success"
										// event happen once per user, even for duplicate replies.
										if(presentPending
												&& !TextUtils.equals("success",
														getStringPref(AppConstants.currentUser.uid, null))){
											putStringPref(AppConstants.currentUser.uid,
													"success");
											new ChangeComicCouponsDialog(
													BookStoreActivity.this,
													state,
													days).show();
											EventBus.getDefault().post("check_success");
										}
										// Runs after 5000 ms on every success, whether or not the
										// dialog was shown.
										new Handler().postDelayed(new BookStoreCheckRunnable(BookStoreActivity.this), 5000L);
										
										break;
									}
								}
								
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	public void handleSignInResult(String result) {
		try {
			String code = CommonUtils.getJsonValue(result, "code");
			if ("200".equals(code)) {
				String info = CommonUtils.getJsonValue(result, "info");
				LogUtils.debug("BookStoreLog", "info===签到============" + info);
				String present = CommonUtils.getJsonValue(info, "present");
				String days = CommonUtils.getJsonValue(info, "days");
				// Today's date is stored on every 200 reply, before the present value is examined.
				putStringPref("login_check", CommonUtils.getCurrentDate());
				int state = 0;
				// Maps present "0" to 2, "-1" to 1, "-2" to 0 and any other value to -1; only -1
				// shows the result dialog. A null present makes the String switch throw
				// NullPointerException, which is caught, so the per-uid prefs below are then not
				// written.
				switch (present) {
				case "0":
					state = 2;
					break;
				case "-1":
					state = 1;
					break;
				case "-2":
					break;
				default:
					state = -1;
					break;
				}

				// 只有其他返回值才弹出签到结果框
				switch (state) {
				case 0:
				case 1:
				case 2:
					break;
				default:
					CheckResultDialog checkDialog = new CheckResultDialog(
							BookStoreActivity.this);
					checkDialog
							.setOnCheckClickListener(new BookStoreDaodanClickListener(
									BookStoreActivity.this, checkDialog,
									present, days));
					checkDialog.show();
					EventBus.getDefault().post("checked");
					break;
				}
			
				

				// Both per-uid prefs are written on every 200 reply that gets this far, whether or
				// not a dialog was shown.
				PrefsUtils.put(BookStoreActivity.this, "is_login_check_time",
						AppConstants.currentUser.uid, CommonUtils.getCurrentDate());

				PrefsUtils.put(BookStoreActivity.this, "is_login_check",
						AppConstants.currentUser.uid, false);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showInputCodeDialog() throws Exception {
		InPutCodeDialog codeDialog = new InPutCodeDialog(BookStoreActivity.this);
		codeDialog.setCanceledOnTouchOutside(true);
		codeDialog.show();
		// The listener is attached after show(); the same dialog instance is passed in so the
		// listener can act on it.
		codeDialog.setChangeListener(new BookStoreExchangeClickListener(BookStoreActivity.this, codeDialog));


	}

	/**
	 * Last parsed configs from onStatUploaded; in onEventMainThread vipConfig takes precedence,
	 * and couponConfig is used only when vipConfig is null.
	 */
	ChangeVipConfigBean vipConfig = null;
	ChangeComicCouponsConfigBean couponConfig = null;

	/**
	 * greenrobot EventBus calls this on the main thread for posted String events, so the dialogs
	 * and tab changes here are safe to run directly.
	 */
	public void onEventMainThread(String event) {
		LogUtils.debug("BookStoreLog", "event===================");
		if (TextUtils.equals("vipchangelogin", event)) {
			if (vipConfig != null) {
				// 显示输入兑换码等等
				if (TextUtils.equals(vipConfig.codetype, "0")) {
					receiveVipReward(vipConfig, null);
				} else if (TextUtils.equals(vipConfig.codetype, "1")
						|| TextUtils.equals(vipConfig.codetype, "2")) {
					try {
						showInputCodeDialog();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			} else if (couponConfig != null) {
				if (TextUtils.equals(couponConfig.codetype, "0")) {
					// 领取奖励
					receiveComicCoupons(couponConfig, null);
				} else if (TextUtils.equals(couponConfig.codetype, "1")) {
					// 领取奖励，输入领取码
					try {
						showInputCodeDialog();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		} else if (TextUtils.equals("checklogin", event)) {
			checkSignIn();
		} else if (TextUtils.equals(BOOK_LIST_TAB, event)) {
			tabGroup.check(R.id.nav_tabGroup_bookList);
		} else if (TextUtils.equals(ANIMATOR_TAB, event)) {
			tabGroup.check(R.id.nav_tabGroup_animator);
		}
		
		// Checked apart from the chain above; since the event strings differ, only one branch
		// matches a given event.
		if(TextUtils.equals("change_success", event)){
			if(isFeatureEnabled("bxszfqd")){
				checkSignIn();
			}
		}

	}

	private final int CODE_SIGN_IN = 1;
	private String lastLoginCheck = null;

	/**
	 * Skipped offline and when lastLoginCheck is today. A logged-out user gets a login prompt
	 * instead of a request, with its buttons wired after show().
	 */
	final void checkSignIn() {
		boolean enableNet = CommonUtils.isNetworkAvailable(this);
		if (enableNet) {
			if (!CommonUtils.isToday(lastLoginCheck)) {
				if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
					ToastLoginDialog dialog = new ToastLoginDialog(this);
					try {
						dialog.show();
					} catch (Exception e) {

						e.printStackTrace();
					}

					dialog.setOnOkListener(new BookStoreLoginClickListener(BookStoreActivity.this, dialog));

					dialog.setOnCanListener(new BookStoreCancelLoginClickListener(BookStoreActivity.this, dialog));
				} else {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("userid",
								Integer.parseInt(AppConstants.currentUser.uid));
						LogUtils.debug("BookStoreLog", "object===签到============"
								+ jsonObject.toString());
						// The third argument is false here, while the promotion requests pass
						// true; the reply comes back to onStatUploaded under CODE_SIGN_IN.
						requestEncryptedPost(
								"https://pay.comics.example/Order/GetUserSigninPresent",
								jsonObject.toString(), false, CODE_SIGN_IN);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}
	}

	ToastResultDialog resultDialog;

	/**
	 * Each call builds a new result dialog and overwrites the resultDialog reference with it.
	 */
	private void showToast(String message) {
		resultDialog = new ToastResultDialog(this, message, new BookStoreDismissListener(this));
		resultDialog.show();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked tab's child index to the page index, so the RadioGroup's children must
		// be ordered like fragments. The guard stops repeat moves when onPageSelected re-checks
		// the current tab.
		if (this.checkedId != checkedId) {
			this.checkedId = checkedId;
			viewPager.setCurrentItem(RadioGroupUtils.indexOfChildId(tabGroup,
					checkedId));
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only pages 0 and 1 map to tabs; any other position leaves the tab check unchanged.
		switch (position) {
		case 0:
			tabGroup.check(R.id.nav_tabGroup_recommend);
			break;
		case 1:
			tabGroup.check(R.id.nav_tabGroup_category);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 拦截返回键（非重复按下时不做处理）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press skips super.onKeyDown; repeats and all other keys
		// go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Takes a View so it fits the signature of a click handler named in a layout; it always opens
	 * SearchActivity.
	 */
	public void startSreach(View v) {
		startActivity(new Intent(this, SearchActivity.class));
	}


}
