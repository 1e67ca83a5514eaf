/*
 * Shows the signed-in user's balances and VIP state, and runs the redeem-code and gift flows for
 * this account screen. onCreate reads the UserAccountBean extra and fills the views. It may also
 * post a request for the current activity config. Every server reply comes back through
 * onStatUploaded, which uses the request code to pick a handler. Those handlers fill
 * vipChangeConfig or comicCouponsConfig, open input or result dialogs, and can chain another
 * request. Two string prefs, "change_vip_success" and one keyed by the current uid, record a past
 * success and block a second claim. The autoReceive and awaitingPresentResult flags decide which
 * branch a tap on the receive button takes.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.adapter.VipAdapter;
import com.belvitia.bean.ChangeComicCouponsConfigBean;
import com.belvitia.bean.ChangeVipConfigBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.bean.VipBean;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.ArithmeticUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.ChangeComicCouponsDialog;
import com.belvitia.view.ChangeVipNowDialog;
import com.belvitia.view.CheckResultDialog;
import com.belvitia.view.InPutCodeDialog;
import com.belvitia.view.ToastResultDialog;
import com.belvitia.widget.MyGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户帐户
 */
public class UserAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts hidden and is shown either in initViews when the "zfpz" flag is off or when a
     * comic-coupon config arrives in loadComicCouponsConfig.
     */
    private LinearLayout redemptionCenterLayout;

    private TextView howToGetText;   //如何获得

    private Button clickReceiveButton;  //点击领取

    private Button changeButton; //兑换码

    /**
     * Its label is switched by showAccountInfo between the renew text and the buy text, depending
     * on whether the account is monthly.
     */
    private Button continueBuyButton;  //续费充值、立即开通

    private TextView vipExplainText;  //VIP的时长和价格的概述

    private MyGridView orderTypeGrid;

    /**
     * Holds the four placeholder VipBean items added in initViews; OnItemClickHandler toggles
     * their isCheck flags.
     */
    private VipAdapter orderTypeAdapter;  //充值界面适配器

    /**
     * One radio per grid position 0 to 3; OnItemClickHandler checks the one matching the tapped
     * cell.
     */
    private RadioButton trigonRadio1;
    private RadioButton trigonRadio2;
    private RadioButton trigonRadio3;
    private RadioButton trigonRadio4;

    /**
     * Set once from the launching intent; onClick reads its days and usingamount when it starts
     * other screens.
     */
    private UserAccountBean userAccount;

    private TextView daodanText;   //倒蛋
    TextView mhjuanText;  //漫画券

    private TextView openVipText;  //开通VIP（续费）

    private ImageView backImage;

    private TextView titleText; // 标题

    private TextView rightButtonText;

    /**
     * Each request code below is passed to requestEncryptedPost and comes back in onStatUploaded,
     * which routes on it. 101 goes to handleVipExchangeResult, 102 to handlePresentResult, 100 to
     * loadVipConfig and 103 to loadComicCouponsConfig.
     */
    private final int REQUEST_CODE_OBTAIN_MONTH_ORDER = 101;  //领取月卡
    private final int REQUEST_CODE_GET_PRESENT = 102;   //使用兑换码
    private final int REQUEST_CODE_CURRENT_ACTIVITY = 100;
    private final int REQUEST_CODE_PRESENT_ACTIVITY = 103;     //加载兑换码信息
    /**
     * Set only in onCreate when the "nkqviphd" flag is off. It makes the receive button open the
     * code dialog directly instead of reading the local coupon file.
     */
    boolean autoReceive = false;

    /**
     * Set only when the receive button triggers requestPresentActivity. handlePresentResult shows
     * the coupon dialog and records success only while it is true.
     */
    boolean awaitingPresentResult=false;

    /**
     * Filled by loadVipConfig from the reply to request 100; stays null until then, so the change
     * and receive buttons do nothing with it before that reply.
     */
    private ChangeVipConfigBean vipChangeConfig = null;   //兑换码信息

    /**
     * Filled by loadComicCouponsConfig from the reply to request 103; null when parsing yields
     * nothing.
     */
    ChangeComicCouponsConfigBean comicCouponsConfig = null; //漫画券兑换码信息
    /**
     * Reassigned on every showResultDialog call, so it always points at the most recent result
     * dialog.
     */
    ToastResultDialog resultDialog;

    /**
     * Created with the field initializer, so it exists before initViews attaches it to the title.
     */
    View.OnLongClickListener titleLongClickListener = new LocalOrderLongClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useraccount);
        // Registration here pairs with unregister in onDestroy; between them onEventMainThread
        // receives posted UserAccountBean updates.
        EventBus.getDefault().register(this);

        userAccount = (UserAccountBean) getIntent().getSerializableExtra("userAccountBean");
        // finish only schedules the close; onCreate still goes on to initViews and
        // showAccountInfo, and showAccountInfo skips a null bean.
        if (userAccount == null) {
            this.finish();
        }
        initViews();
        // When the flag is off the screen starts the config request at once; its reply sets
        // vipChangeConfig and may reveal the change button.
        if (!isFeatureEnabled("nkqviphd")) {
            autoReceive = true;
            loadClicksInfo();  //加载兑换码信息
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods named onEventMainThread on the UI thread, so the view updates in
     * showAccountInfo can run directly here.
     */
    public void onEventMainThread(UserAccountBean userEntity) {
        if (userEntity != null) {
            showAccountInfo(userEntity);
        }
    }

    /**
     * Binds every view, wires click listeners, seeds the grid and finally renders the intent's
     * account bean. It must run before any handler touches these fields.
     */
    private void initViews() {
        redemptionCenterLayout = (LinearLayout) findViewById(R.id.redemption_center);  //布局（兑换中心，充值界面）
        howToGetText = (TextView) findViewById(R.id.how_to_get); //如何获得
        clickReceiveButton = (Button) findViewById(R.id.click_receive); //点击领取
        // Only when the flag is off does the redemption block become visible and do its two
        // controls get listeners; otherwise taps on them never reach onClick.
        if (!isFeatureEnabled("zfpz")) {
            redemptionCenterLayout.setVisibility(View.VISIBLE);
            howToGetText.setOnClickListener(this);
            clickReceiveButton.setOnClickListener(this);
        }

        // The change button gets no listener here, so the R.id.change branch in onClick works only
        // if the layout wires it elsewhere.
        changeButton = (Button) findViewById(R.id.change);  //兑换码
        continueBuyButton = (Button) findViewById(R.id.continue_buy);  //续费充值
        continueBuyButton.setOnClickListener(this);

        rightButtonText = (TextView) findViewById(R.id.btnRight_tv);
        rightButtonText.setVisibility(View.VISIBLE);
        // The right-hand title button leads to the buy-books flow, or to login when no uid is set;
        // see the btnRight_tv branch.
        rightButtonText.setText(getString(R.string.pay_books));
        rightButtonText.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.back);
        backImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getString(R.string.my_useraccount));
        titleText.setOnLongClickListener(titleLongClickListener);

        daodanText = (TextView) findViewById(R.id.daodan);  //倒蛋
        mhjuanText = (TextView) findViewById(R.id.mhjuan);  //漫画券
        openVipText = (TextView) findViewById(R.id.open_vip); //VIP文字显示
        trigonRadio1 = (RadioButton) findViewById(R.id.trigon_1);
        trigonRadio2 = (RadioButton) findViewById(R.id.trigon_2);
        trigonRadio3 = (RadioButton) findViewById(R.id.trigon_3);
        trigonRadio4 = (RadioButton) findViewById(R.id.trigon_4);

        vipExplainText = (TextView) findViewById(R.id.vip_explain);
        orderTypeGrid = (MyGridView) findViewById(R.id.orderType);
        // screenWidth comes from the base activity and is handed to the adapter when it is built.
        orderTypeAdapter = new VipAdapter(screenWidth);
        orderTypeGrid.setAdapter(orderTypeAdapter);
        orderTypeGrid.setOnItemClickListener(new OnItemClickHandler());

        // Four empty beans give the grid one cell per VIP option; OnItemClickHandler assumes
        // positions 0 to 3 line up with the four radios.
        List<VipBean> mList = new ArrayList<VipBean>();
        for (int i = 0; i < 4; i++) {
            VipBean orderTypeBean = new VipBean();
            mList.add(orderTypeBean);
        }
        orderTypeAdapter.addList(mList);
        showAccountInfo(userAccount);
    }

    /**
     * Renders balances and VIP text from a bean. It is called at startup and again for each
     * EventBus update, and it ignores null beans and empty balance strings.
     */
    private void showAccountInfo(UserAccountBean userEntity) {
        if (userEntity != null) {
            String dao = userEntity.usingamount;   //倒蛋
            String ticket = userEntity.present;   //漫画券

            if (!TextUtils.isEmpty(dao) && daodanText != null) {   //在帐户界面显示倒蛋个数
                // The balance string is scaled by 100, rounded with zero places and cast to int,
                // so "1.5" shows as 150. A non-numeric string makes parseFloat throw, and nothing
                // here catches it.
                float f = Float.parseFloat(dao);
                daodanText.setText(String.valueOf((int) ArithmeticUtils
                        .roundTo(f * 100, 0)));   //显示倒蛋个数
            }

            if (!TextUtils.isEmpty(ticket) && mhjuanText != null) {  //在帐户界面显示漫画券个数
                float t = Float.parseFloat(ticket);
                mhjuanText.setText(String.valueOf((int) ArithmeticUtils
                        .roundTo(t * 100, 0))); //显示漫画券个数
            }

            // Only the exact string "1" counts as monthly; any other value, null included, takes
            // the not-opened branch.
            if (TextUtils.equals(userEntity.ismonthly, "1")) {
                if (openVipText != null) {  //在帐户界面显示VIP文字和天数
                    // The vip_has_days resource must contain a format specifier for days, or
                    // String.format will not insert the day count.
                    openVipText.setText(String.format(getString(R.string.vip_has_days), userEntity.days));
                    // The button text is set inside the openVipText null check, so the label
                    // changes only when that view exists.
                    continueBuyButton.setText(getString(R.string.continue_buy));
                }

            } else {
                if (openVipText != null) {
                    SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.vip_unopen));  //VIP 文字显示
                    // Grays characters at offsets 6 to 8 of the vip_unopen text. That string must
                    // be at least 9 characters long, or setSpan throws.
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 6, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    openVipText.setText(style);
                    continueBuyButton.setText(getString(R.string.buy_vip_text));

                }
            }
        }
    }


    /**
     * Central callback for every request this screen posts. A null result means the call failed
     * and only a toast is shown. Otherwise the request code chooses the handler, and any other
     * code falls through to the check-in parsing branch.
     */
    @Override
    protected void onStatUploaded(String result, int requestCode) {
        super.onStatUploaded(result, requestCode);
        // Only the fallback branch assigns code; the routed branches parse their own codes.
        String code = "";
        if (result == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            // Replies to obtainVipActivityReward arrive here.
            if (requestCode == REQUEST_CODE_OBTAIN_MONTH_ORDER) {    //兑换码
                handleVipExchangeResult(result);  //兑换码 结果
            } else if (requestCode == REQUEST_CODE_CURRENT_ACTIVITY) {
                loadVipConfig(result); //加载兑换码 信息
            } else if (requestCode == REQUEST_CODE_PRESENT_ACTIVITY) {   //加载兑换码信息
                loadComicCouponsConfig(result);
            } else if (requestCode == REQUEST_CODE_GET_PRESENT) {
                handlePresentResult(result);
            } else {
                // Any other request code is read as a check result. Parsing failures are caught
                // and printed, so a malformed reply shows nothing.
                try {
                    code = CommonUtils.getJsonField(result, "code");
                    if ("200".equals(code)) {
                        String info = CommonUtils.getJsonField(result, "info");
                        LogUtils.debug("vipdebug", "info===============" + info);

                        String present = CommonUtils.getJsonField(info, "present"); //漫画券
                        String days = CommonUtils.getJsonField(info, "days");
                        int checkResult = -1;
                        // Maps the present value to a case: "-2" becomes 0, "-1" becomes 1 and "0"
                        // becomes 2. Any other value, such as "5", becomes -1 and opens the
                        // success dialog. A null present would make this string switch throw,
                        // which the catch absorbs.
                        switch (present) {
                            case "-2":
                                checkResult = 0;
                                break;
                            case "-1":
                                checkResult = 1;
                                break;
                            case "0":
                                checkResult = 2;
                                break;
                            default:
                                checkResult = -1;
                                break;
                        }
                        switch (checkResult) {
                            case 0:
                                ToastUtils.showLong(this, getString(R.string.check_fail) + present);
                                break;
                            case 1:
                                ToastUtils.showLong(this, getString(R.string.check_alread));
                                break;
                            case 2:
                                ToastUtils.showLong(this, getString(R.string.check_unluck));
                                break;
                            default:
                                // This local dialog hides the resultDialog field, so the field
                                // keeps pointing at the last ToastResultDialog.
                                CheckResultDialog resultDialog = new CheckResultDialog(this);
                                resultDialog.setOnCheckClickListener(new VipCodeSuccessClickListener(this, resultDialog, present, days));
                                resultDialog.show();
                                break;

                        }
                        // Reads the stored sign-in date for the current uid. If it is not today,
                        // one sign-in experience point is added through the base class. This date
                        // is not written here, so the check repeats on each successful reply.
                        String signDate = PrefsUtils.getString(this, "sign_in_date", AppConstants.currentUser.uid, "");
                        boolean shouldSign = !CommonUtils.isTodayDate(signDate);
                        if (shouldSign) {
                            super.addExperience("signtimes", 1);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 兑换月卡 的结果 处理
     *
     * @param result
     */
    private void handleVipExchangeResult(String result) {
        try {
            // A code other than "200" shows the server's code_msg. Any parsing exception is
            // swallowed, so no message appears.
            String code = CommonUtils.getJsonField(result, "code");
            LogUtils.debug("vipdebug", "result========vip兑换结果==============" + result);
            if ("200".equals(code)) {
                String info = CommonUtils.getJsonField(result, "info");

                String isSuess = CommonUtils.getJsonField(info, "issuccess"); //兑换结果
                if (TextUtils.equals(isSuess, "1")) {  //兑换成功
                    // Records success before any dialog is shown; the receive button later reads
                    // this pref to refuse a second claim.
                    putStringPref("change_vip_success", "success");
                    String days = CommonUtils.getJsonField(info, "days");  //天数

                    if (!TextUtils.isEmpty(days)) {   //兑换天数
                        // Only the exact value "7" picks the 7-day dialog; any other non-empty
                        // value, for example "90", shows the 30-day one.
                        ChangeVipNowDialog dialog = TextUtils.equals(days, "7") ? new ChangeVipNowDialog(this, 7) : new ChangeVipNowDialog(this, 30);
                        dialog.show();

                    }
                } else {  //兑换失败
                    ToastUtils.showLong(this, getString(R.string.change_fial));
                }
            } else {
                ToastUtils.showLong(this, CommonUtils.getJsonField(result, "code_msg"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载兑换码信息
     *
     * @param result
     */
    private void loadVipConfig(String result) {
        try {
            // Reads the reply's info object into vipChangeConfig, even if the reply carries an
            // error code.
            String info = CommonUtils.getJsonField(result, "info");
            vipChangeConfig = JsonUtils.fromJson(info, ChangeVipConfigBean.class);   //兑换码信息
            // The change button is revealed only when isshow is "1" and codetype is "1" or "2". It
            // is never hidden again here, so an earlier reveal stays.
            if (vipChangeConfig != null && TextUtils.equals(vipChangeConfig.isshow, "1") &&
                    (TextUtils.equals(vipChangeConfig.codetype, "1") || TextUtils.equals(vipChangeConfig.codetype, "2"))) {
                if (changeButton != null) {
                    changeButton.setVisibility(View.VISIBLE);  //兑换码
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other handlers, this one has no surrounding try. Exceptions from JSON parsing or
     * from getComicCouponsPresent's guard propagate out of onStatUploaded.
     */
    private void loadComicCouponsConfig(String result) {
        String info = CommonUtils.getJsonField(result, "info");
        comicCouponsConfig = JsonUtils.fromJson(info, ChangeComicCouponsConfigBean.class);
        if (comicCouponsConfig != null) {
            redemptionCenterLayout.setVisibility(View.VISIBLE);
            // For codetype "0" the gift is claimed immediately with no code. For "1" the user
            // types a code, with a null vip config passed to the dialog. Any other value only
            // shows the layout.
            if (TextUtils.equals(comicCouponsConfig.codetype, "0")) {  //codeType  0：兑换码类型活动，1：输入兑换码活动
                getComicCouponsPresent(comicCouponsConfig, null);
            } else if (TextUtils.equals(comicCouponsConfig.codetype, "1")) {
                try {
                    showInputCodeDialog(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Handles replies to request 102. The present field is either a negative status or zero, each
     * shown as a result dialog, or a positive amount. A non-"200" code shows nothing.
     */
    private void handlePresentResult(String result) {
        try {
            String code = CommonUtils.getJsonField(result, "code");
            if ("200".equals(code)) {
                String info = CommonUtils.getJsonField(result, "info");
                String present = CommonUtils.getJsonField(info, "present"); //漫画券
                String days = CommonUtils.getJsonField(info, "days");
                if (TextUtils.isEmpty(present)) {
                    showResultDialog(getString(R.string.redeem_code_error));  //兑换码不存在
                } else {
                    switch (present) {
                        case "-4":
                            showResultDialog(getString(R.string.redeem_code_error));
                            break;
                        case "-2":
                            showResultDialog(getString(R.string.redeem_code_over));  //超过使用次数
                            break;
                        case "-1":
                            showResultDialog(getString(R.string.redeem_code_error)); //重复兑换
                            break;
                        case "0":
                            showResultDialog(getString(R.string.redeem_code_error));
                            break;
                        default:
                            // The dialog appears only when the receive button started this flow
                            // and the uid pref is not yet "success". Writing that pref first means
                            // a repeated reply cannot grant the dialog twice.
                            if (awaitingPresentResult && !TextUtils.equals("success", getStringPref(AppConstants.currentUser.uid, null))) {
                                putStringPref(AppConstants.currentUser.uid, "success");
                                ChangeComicCouponsDialog dialog = new ChangeComicCouponsDialog(this, present, days);
                                dialog.show();
                                // Posts a plain String event; only subscribers that take a String
                                // parameter receive it.
                                EventBus.getDefault().post("check_success");
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. The method returns true for every key, so no key event reaches
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return true;
    }

    /**
     * 输入兑换码
     *
     * @throws Exception
     */
    public void showInputCodeDialog(final ChangeVipConfigBean vipCode) throws Exception {
        // Opens the code entry dialog. The confirm listener gets this activity, the dialog and the
        // VIP config, which is null when the coupon flow opens it. The listener is set after
        // show().
        InPutCodeDialog inputCodeDialog = new InPutCodeDialog(this);  //输入兑换码弹窗
        inputCodeDialog.setCanceledOnTouchOutside(true);   //点击空白处dialog
        inputCodeDialog.show();  //显示  输入兑换码弹窗
        inputCodeDialog.setChangeListener(new InputCodeConfirmClickListener(this, inputCodeDialog, vipCode));  //确定监听器

    }

    /**
     * 登入领取月卡
     *
     * @param vip  :兑换码信息
     * @param code: 兑换码
     */
    public void obtainVipActivityReward(ChangeVipConfigBean vip, String code) {
        // Skips the request when offline, when vip is null or when no uid is set. The receive_fail
        // dialog appears only in the online case, that is, for a missing config or uid.
        if (!CommonUtils.isNetworkConnected(this) || vip == null || TextUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (CommonUtils.isNetworkConnected(this)) {   //领取失败
                showResultDialog(getString(R.string.receive_fail));
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // uid and activityid must be decimal integer strings; parseInt throws otherwise, the
            // catch prints it, and no request is sent.
            jsonObject.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
            jsonObject.put("activityid", Integer.parseInt(vip.activityid));
            // A null or empty code is sent as "", matching the no-code claim path.
            jsonObject.put("code", TextUtils.isEmpty(code) ? "" : code);
            requestEncryptedPost("http://pay.service.example/Activity/ObtainMonthOrder", jsonObject.toString(), true, REQUEST_CODE_OBTAIN_MONTH_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getComicCouponsPresent(ChangeComicCouponsConfigBean vip, String code) {
        // Unlike obtainVipActivityReward, the failure dialog here appears only when offline. A
        // missing uid returns silently.
        if (!CommonUtils.isNetworkConnected(this) || TextUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.isNetworkConnected(this)) {
                showResultDialog(getString(R.string.receive_fail));
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
            // vip.id must parse as an integer; the parsed value is sent as signid.
            jsonObject.put("signid", Integer.parseInt(vip.id));
            jsonObject.put("code", TextUtils.isEmpty(code) ? "" : code);
            requestEncryptedPost("http://pay.service.example/Order/GetUserPresent", jsonObject.toString(), true, REQUEST_CODE_GET_PRESENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 登入领取月卡信息，加载兑换码信息
     */
    public void loadClicksInfo() {
        // Offline calls do nothing at all, so vipChangeConfig stays null and the change button
        // stays hidden.
        if (CommonUtils.isNetworkConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Sends userid 0 rather than the current uid, so this lookup does not depend on
                // login.
                jsonObject.put("userid", 0);
                requestEncryptedPost("http://pay.service.example/Activity/GetCurrentValidActivity", jsonObject.toString(), true, REQUEST_CODE_CURRENT_ACTIVITY);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void requestPresentActivity() {
        // Needs both a network connection and a uid, although the body sends userid 0.
        if (CommonUtils.isNetworkConnected(this) && !TextUtils.isEmpty(AppConstants.currentUser.uid)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", 0);
                requestEncryptedPost("http://pay.service.example/Order/GetPresentActivity", jsonObject.toString(), true, REQUEST_CODE_PRESENT_ACTIVITY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new dialog on each call and stores it in resultDialog; the dismiss listener gets
     * only this activity, so it must reach the dialog through that field.
     */
    private void showResultDialog(String resultTxt) {  //显示领取结果 对话框
        resultDialog = new ToastResultDialog(this, resultTxt, new DismissDialogClickListener(this));
        resultDialog.show();
    }

    /**
     * Dispatches taps by view id. Several ids handled here, such as vip_books, daodanLayout,
     * ticketLayout and recharge, get no listener in initViews; these cases run only if the layout
     * wires them elsewhere.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:   //返回键监听
                com.umeng.a.f.b(this, "vip_center", getString(R.string.back_up)); //返回
                finish();
                break;

            case R.id.change: {  //兑换码  监听
                com.umeng.a.f.b(this, "vip_center", getString(R.string.vip_change));  //兑换码
                try {
                    // Without a loaded config the tap does nothing, because the dialog needs the
                    // config's activity data.
                    if (vipChangeConfig != null) {
                        showInputCodeDialog(vipChangeConfig);  //输入兑换码 弹窗
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            break;

            case R.id.vip_books: {
                com.umeng.a.f.b(this, "vip_center", getString(R.string.vip_books));

                Intent intent4 = new Intent(this, BooklistDetailActivity.class);
                intent4.putExtra("type", "2");
                intent4.putExtra("keyword", "231");
                intent4.putExtra("tittle", getString(R.string.vip_layout));
                intent4.putExtra("from", "MoreActivity");
                // Reads userAccount directly. This path assumes the intent supplied a bean, since
                // onCreate does not stop on a null one.
                intent4.putExtra("showinfo", userAccount.days);  //vip天数   数据
                startActivity(intent4);

            }
            break;

            case R.id.continue_buy:   //续费充值
                com.umeng.a.f.b(this, "vip_center", getString(R.string.continue_buy));
                Intent intent = new Intent(this, OrderVipActivity.class);
                // Passes the raw usingamount string, not the scaled count shown on screen.
                intent.putExtra("overdaodan", userAccount.usingamount); //倒蛋
                startActivity(intent);

                break;
            case R.id.click_receive:   //点击领取（兑换码）
                try {
                    // Either success pref blocks a new claim and shows the already-received dialog
                    // instead. That covers a VIP exchange marked in handleVipExchangeResult and a
                    // coupon claim marked in handlePresentResult.
                    if (!TextUtils.equals("success", getStringPref("change_vip_success", null)) && !TextUtils.equals("success", getStringPref(AppConstants.currentUser.uid, null))) {  //change_vip_success：兑换成功
                        // When the flag was set in onCreate and the config reply has arrived, the
                        // code dialog opens. The break leaves the whole switch, so the coupon file
                        // path below is skipped.
                        if (autoReceive && vipChangeConfig != null) {
                            showInputCodeDialog(vipChangeConfig);   // 输入兑换码
                            break;
                        }
                        try {

                            // Repeats the uid pref check already made in the outer condition, so
                            // in this path it always passes.
                            if (!TextUtils.equals("success", getStringPref(AppConstants.currentUser.uid, null))) {
                                // Reads a JSON file under the stored download path. Only an
                                // activitysetting of "1" starts the coupon request. A missing file
                                // or field leads to a caught exception or a silent no-op.
                                String content = CommonUtils.readFileContent(PrefsUtils.getString(this, "DownloadPath",
                                        "path", "") + "/change/comicCoupons.txt");
                                String activitysetting = CommonUtils.getJsonField(content, "activitysetting");
                                if (TextUtils.equals("1", activitysetting)) {
                                    // The flag is set before the request so the later reply in
                                    // handlePresentResult is allowed to show the coupon dialog.
                                    awaitingPresentResult = true;
                                    requestPresentActivity();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showResultDialog(getString(R.string.already_receive_a_gift));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.daodanLayout:   //倒蛋布局
                com.umeng.a.f.b(this, "vip_center", getString(R.string.daodan) + "click");
                Intent intent1 = new Intent(this, DaodanActivity.class);
                intent1.putExtra("type", "daodan");
                startActivity(intent1);

                break;
            case R.id.ticketLayout:  // 漫画券布局
                com.umeng.a.f.b(this, "vip_center", getString(R.string.mhjuan) + "click");
                Intent intent2 = new Intent(this, DaodanActivity.class);
                intent2.putExtra("type", "ticket");
                startActivity(intent2);

                break;

            case R.id.recharge:     //充值
                com.umeng.a.f.b(this, "vip_center", getString(R.string.user_center_recharge));
                Intent intent3 = new Intent(this, RechargeActivity.class);
                startActivity(intent3);
                break;
            case R.id.btnRight_tv:
                com.umeng.a.f.b(this, "vip_center", getString(R.string.buy_books_click));
                // An empty uid means nobody is signed in, so the login screen opens instead of the
                // buy-books screen.
                if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                    Intent loginIntent = new Intent(this,
                            LoginActivity.class);
                    startActivity(loginIntent);

                } else {
                    Intent intent5 = new Intent(this,
                            BuyBooksActivity.class);
                    startActivity(intent5);
                }
                break;

            default:
                break;

        }

    }

    // VIP 类型网格的点击监听器
    private class OnItemClickHandler implements
            AdapterView.OnItemClickListener {
        /**
         * Marks the tapped grid item as the only checked bean, checks its matching radio and shows
         * its explanation. For example, tapping position 2 sets only bean 2's isCheck, checks
         * trigonRadio3 and shows vip_explain_3.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            List<VipBean> beans = orderTypeAdapter.getList();
            if (beans != null) {
                for (int i = 0; i < beans.size(); i++) {
                    if (i == position) {
                        beans.get(i).isCheck = true;
                    } else {
                        beans.get(i).isCheck = false;
                    }
                }
                // Refreshes the grid so every cell redraws its isCheck state, not just the tapped
                // one.
                orderTypeAdapter.notifyDataSetChanged();
            }

            // Stays empty for a position outside 0 to 3, which clears the explanation text.
            String text1 = "";
            switch (position) {
                case 0:
                    trigonRadio1.setChecked(true);
                    text1 = getString(R.string.vip_explain_1);
                    com.umeng.a.f.b(UserAccountActivity.this, "vip_center", getString(R.string.vip_type_1));
                    break;
                case 1:
                    trigonRadio2.setChecked(true);
                    text1 = getString(R.string.vip_explain_2);
                    com.umeng.a.f.b(UserAccountActivity.this, "vip_center", getString(R.string.vip_type_2));

                    break;
                case 2:
                    trigonRadio3.setChecked(true);
                    text1 = getString(R.string.vip_explain_3);
                    com.umeng.a.f.b(UserAccountActivity.this, "vip_center", getString(R.string.vip_type_3));

                    break;
                case 3:
                    trigonRadio4.setChecked(true);
                    text1 = getString(R.string.vip_explain_4);
                    com.umeng.a.f.b(UserAccountActivity.this, "vip_center", getString(R.string.vip_type_4));

                    break;
                default:
                    break;
            }
            vipExplainText.setText(text1);

        }

    }


}
