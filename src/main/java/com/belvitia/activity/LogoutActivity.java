/*
 * Shows the signed-in user's profile from the shared AppConstants.currentUser and signs the user
 * out. onCreate opens the DatabaseHelper, builds the avatar image options, finds the views and
 * then wires the back, edit and logout controls. onResume refills the views each time the screen
 * returns, so changes made in UserInfoEditActivity appear here. The logout button only opens a
 * CommonDialog with a LogoutConfirmListener. The two request methods tag their encrypted POSTs 17
 * and 163, and onStatUploaded uses that tag to route each reply to a handler that clears the
 * in-memory user, a stored preference and the local USER table before closing the screen.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.CommonDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出登录
 */
public class LogoutActivity extends BaseActivity implements View.OnClickListener {

    // 导航栏
    private Button         backButton;
    private TextView       editButton;
    // Content
    private ImageView      avatarView; // 用户头像
    private TextView       nicknameView; // 用户昵称
    private TextView       sexView; // 性别
    private TextView       birthdayView; // 生日
    private TextView       countryView; // 出生地
    private TextView       signatureView; // 签名
    private ImageView      qqIcon;
    private ImageView      weixinIcon;
    private ImageView      weiboIcon;
    private TextView       userIdView;
    private DisplayImageOptions   imageOptions;
    /**
     * Package-visible and replaced by a new CommonDialog on every tap of the logout button.
     */
    Dialog            logoutDialog; // 登出提示框
    /**
     * Shared helper obtained through getInstance; the logout handlers clear its USER table.
     */
    private DatabaseHelper        dataStore;

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logout);
        
        // Opened here so that either response handler can later call clearTable on it.
        dataStore = DatabaseHelper.getInstance(this);
        dataStore.open();
        
        // Every avatar load in onResume reuses these options; RGB_565 stores 2 bytes per pixel
        // instead of 4 for ARGB_8888, at the cost of transparency.
        imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.log_icon_normal, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        
        // The views must be found before bindListeners runs, otherwise the setOnClickListener
        // calls would hit null fields.
        loadClicksInfo();
        bindListeners();
    }

    /**
     * 查找导航按钮和用户信息控件
     */
    private void loadClicksInfo() {
        /* 导航栏 */
        backButton = (Button) findViewById(R.id.bt_back);
        editButton = (TextView) findViewById(R.id.tv_edit);
        /* 用户信息 */
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        sexView = (TextView) findViewById(R.id.tv_sex);
        birthdayView = (TextView) findViewById(R.id.tv_birth);
        countryView = (TextView) findViewById(R.id.tv_country);
        signatureView = (TextView) findViewById(R.id.tv_signatures);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        weixinIcon = (ImageView) findViewById(R.id.iv_weixin);
        weiboIcon = (ImageView) findViewById(R.id.iv_weibo);
        userIdView = (TextView) findViewById(R.id.userid);
    }
    
    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // The logout button is not kept in a field because only its click listener is needed.
        findViewById(R.id.bt_logout).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When uid is empty or null, every view keeps whatever it already shows.
        if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
            userIdView.setText(AppConstants.currentUser.userno);
            imageLoader.displayImage(AppConstants.currentUser.profileimageurl, avatarView, imageOptions, null);
            nicknameView.setText(AppConstants.currentUser.screenname);
            // Gender "1" maps to gender_boy and "2" to gender_girl; any other value, including
            // null, falls through to gender_gay.
            sexView.setText("1".equals(AppConstants.currentUser.gender) ? getString(R.string.gender_boy) 
                    : "2".equals(AppConstants.currentUser.gender) ? getString(R.string.gender_girl) : getString(R.string.gender_gay));
            // Both an empty value and the literal text "null" are shown as blank. For example, a
            // birthday of "null" yields "".
            birthdayView.setText(!TextUtils.isEmpty(AppConstants.currentUser.birthday) && !"null".equals(AppConstants.currentUser.birthday) ?
                    AppConstants.currentUser.birthday : "");
            countryView.setText(!TextUtils.isEmpty(AppConstants.currentUser.fromarea) && !"null".equals(AppConstants.currentUser.fromarea) ?
                    AppConstants.currentUser.fromarea : "");
            signatureView.setText(!TextUtils.isEmpty(AppConstants.currentUser.signatures) && !"null".equals(AppConstants.currentUser.signatures) ?
                    AppConstants.currentUser.signatures : "");
            // Platform "1" marks the QQ icon, "3" WeChat and "2" Weibo. Only the matching icon
            // gets a new background, and the others keep their layout default.
            if ("1".equals(AppConstants.currentUser.platform)) {
                qqIcon.setBackgroundResource(R.drawable.binding_qq);
            } else if ("3".equals(AppConstants.currentUser.platform)) {// 微信
                weixinIcon.setBackgroundResource(R.drawable.binding_weixin);
            } else if ("2".equals(AppConstants.currentUser.platform)) {
                weiboIcon.setBackgroundResource(R.drawable.binding_weibo);
            }
        }
    }


    /**
     * Builds the body from the given user rather than from currentUser, always with islogout "0"
     * and an empty logininfo. The reply comes back through onStatUploaded with tag 17.
     */
    void requestUserLogin(User user) {
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("islogout", "0");
                jsonObject.put("uid", user.otherUid);
                jsonObject.put("screen_name", user.screenname);
                jsonObject.put("profile_image_url", user.profileimageurl);
                jsonObject.put("gender", user.gender);
                jsonObject.put("access_token", user.accesstoken);
                jsonObject.put("platform", user.platform);
                jsonObject.put("lastlogindevicename", user.lastlogindevicename);
                jsonObject.put("lastloginsystemversion", user.lastloginsystemversion);
                jsonObject.put("logininfo", "");
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            try {
                requestEncryptedPost("http://api.example/comic_v2/userlogin", jsonObject.toString(), true, 17);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            // When offline, no request is sent and only the network error text is shown.
            showMessage(getString(R.string.detail_net_error));
        }
    }
    
    /**
     * The user parameter is ignored: the email comes from currentUser.postbox, and the device
     * model and OS version are read live. Because the post is inside the same try, a JSONException
     * skips sending entirely.
     */
    void requestLoginV2(User user) {
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 3);
                jsonObject.put("email", AppConstants.currentUser.postbox);
                jsonObject.put("lastlogindevicename", DeviceInfo.getModel(this));
                jsonObject.put("lastloginsystemversion", DeviceInfo.getOsVersion(this));
                requestEncryptedPost("http://api.example/comic_v2/userlogin_v2", jsonObject.toString(), true, 163);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        } else {
            showMessage(getString(R.string.detail_net_error));
        }
    }
    
    @Override
    protected void onStatUploaded(String dataCallBackString, int requestType) {
        super.onStatUploaded(dataCallBackString, requestType);
        // Any other tag is handled only by the superclass.
        if (17 == requestType) {
            handleUserInfoResponse(dataCallBackString);
        } else if (163 == requestType) {
            handleLogoutResponse(dataCallBackString);
        }
    }

    /**
     * Reads the "info" object from the reply and then its "id". An empty id leaves everything as
     * it is and keeps the screen open.
     */
    private void handleUserInfoResponse(String dataCallBackString) {
        String userInfo = JsonUtils.getString(dataCallBackString, "info");
        String userId = CommonUtils.getJsonValue(userInfo, "id");
        if (CommonUtils.isEmpty(userId))
            return;
        // Platform "1" removes the QQ account and "3" the WeChat account. Every other value,
        // including "2" and null, removes the SinaWeibo account.
        if (CommonUtils.isEqual("1", AppConstants.currentUser.platform)) {
            removeThirdPartyAccount(QQ.NAME);
        } else if (CommonUtils.isEqual("3", AppConstants.currentUser.platform)) {
            removeThirdPartyAccount(Wechat.NAME);
        } else {
            removeThirdPartyAccount(SinaWeibo.NAME);
        }
        AppConstants.currentUser.cleanUser();
        putStringPref("rotateArgs", null);
        dataStore.clearTable("USER");
        AppConstants.currentUser.cleanUser();
        // finish() only schedules the close, so the toast, event and new activity below still run
        // in this call.
        finish(); // 退出当前界面
        showCenterToast(getString(R.string.exit_success), 2);
        // Posts a plain String on the default EventBus, so only subscribers that accept String
        // events receive it.
        EventBus.getDefault().post("logout_success");
        startActivity(new Intent(LogoutActivity.this, TabSelectActivity.class));
        // Uses a static call so that the TabSelectActivity just started shows the mine tab.
        TabSelectActivity.selectTab(TabSelectActivity.mineTag);
    }
    
    /**
     * Acts only when the reply code is exactly "200"; any other code is ignored without a message.
     * Unlike handleUserInfoResponse, it neither unbinds a third-party account nor opens
     * TabSelectActivity.
     */
    private void handleLogoutResponse(String dataCallBackString) {
        String code = JsonUtils.getString(dataCallBackString, "code");
        if ("200".equals(code)) {
            AppConstants.currentUser.cleanUser();
            putStringPref("rotateArgs", null);
            dataStore.clearTable("USER");
            finish(); // 退出当前界面
            showCenterToast(getString(R.string.exit_success), 2);
            EventBus.getDefault().post("logout_success");
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back: // 返回
                finish();
                break;
            case R.id.tv_edit: // 编辑资料
                startActivity(new Intent(LogoutActivity.this, UserInfoEditActivity.class));
                break;
            case R.id.bt_logout: // 退出登录
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    // 退出登录提示框
    private void showLogoutDialog() {
        logoutDialog = new CommonDialog(this, getString(R.string.discuss_login_out_ok), new LogoutConfirmListener(this));
        logoutDialog.show();
    }
    
    /**
     * Unbinds the named ShareSDK platform only when it holds a valid authorization, and also drops
     * cookies on the next authorize. Any exception is only logged, so the logout steps that follow
     * still run.
     */
    public void removeThirdPartyAccount(String name) {
        try {
            Platform p = ShareSDK.getPlatform(this, name);
            if (p != null && p.isValid()) {
                p.removeAccount();
                ShareSDK.removeCookieOnAuthorize(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
