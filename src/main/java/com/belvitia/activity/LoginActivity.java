/*
 * Signs a user in, either by email and password or through a ShareSDK platform (QQ, WeChat, Sina
 * Weibo), then fetches the profile and collection lists and stores them. Email login runs
 * validateInput, then loginByPostbox with request code 0xA2. A platform button runs
 * authorizePlatform; the SDK callbacks hand off to the Handler, and handleMessage runs
 * buildThirdPartyUser, then postLogin with code 0x10. Every response returns through
 * onStatUploaded, which dispatches on that code. A successful login fills the shared
 * AppConstants.currentUser and requests the big-book list (0x72) and user info (0x04); the
 * user-info handler writes the USER row and requests the collect list (0x6F).
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belvitia.activity.R;
import com.belvitia.bean.SyncNewCollectionBean;
import com.belvitia.bean.UserInfoBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.rongcloud.RongCloudHelper;
import com.belvitia.account.UserSession;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
    /**
     * Codes posted by the ShareSDK callbacks and switched on in handleMessage; they only need to
     * differ from each other.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    /**
     * Built in onCreate with this activity as its Callback on the main thread's Looper, so
     * platform results that arrive on other threads are handled on the UI thread.
     */
    private Handler handler;

    /**
     * Stored in currentUser.islogintype. parseUserInfo compares it with LOGIN_TYPE_POSTBOX to
     * decide whether device fields or third-party token fields go into the USER row.
     */
    public static final String LOGIN_TYPE_THIRD_PARTY = "1";
    public static final String LOGIN_TYPE_POSTBOX = "2";
    /**
     * Opened in onCreate before any response can arrive. Each success parser either clears or
     * inserts into its "USER" table, and saveCollections merges into it.
     */
    DatabaseHelper userDbHelper;
    private EditText postboxEdit;
    private EditText passwordEdit;
    private TextView forgetPasswordText;
    private Button loginButton;
    private TextView registerText;
    /**
     * Filled either by validateInput from the edit fields or by handleRegisterResult from the
     * register screen's result; loginByPostbox sends whatever is here.
     */
    private String postbox;
    private String password;
    private String userId;
    private String emailPattern = "^[a-z0-9A-Z]+([._\\-]*[a-z0-9A-Z])*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    /**
     * Six to sixteen ASCII letters or digits and nothing else: "abc12" fails on length and
     * "abc_123" fails on the underscore.
     */
    private String passwordPattern = "^[a-zA-Z0-9]{6,16}$";
    /**
     * Set by parsePostboxLoginResponse or handleRegisterResult. parseUserInfo writes the
     * discussCount field, not currentUser.discusscount, into the USER row.
     */
    private String loginToken = "";
    private String discussCount;
    ImageView topImage;
    /**
     * Taken from the "checklogin" intent extra, so it may be null. The comparisons call equals on
     * the literal, so null simply matches neither value. A value of "vipchangelogin" or
     * "checklogin" is reposted on EventBus after a successful login.
     */
    private String checkFlag = "";
    public static final String APP_PACKAGE = "com.belvitia";

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // Lets the layout resize when the keyboard opens, and keeps the keyboard hidden when the
        // screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Errors as well as Exceptions from SDK setup are only printed, so the screen still opens
        // and email login stays usable.
        try {
            ShareSDK.initSDK(this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        // Must exist before any platform authorization starts, because the SDK callbacks post to
        // it.
        handler = new Handler(this);
        userDbHelper = DatabaseHelper.getInstance(this);
        userDbHelper.open();
        // Read once here; the success parsers compare it later to decide which EventBus notices to
        // send.
        checkFlag = getIntent().getStringExtra("checklogin");
        LogUtils.log("testdev", "checklogin=====login========" + checkFlag);
        loadClicksInfo();
    }

    /**
     * Acts only when the register screen returned flag "register". It copies the new account's
     * email, password, token, count and id into the fields, then logs in by email right away so
     * the user does not retype. A successful login response overwrites loginToken, discussCount
     * and userId again.
     */
    private void handleRegisterResult(Intent data) {
        if (data != null) {
            String flag = data.getStringExtra("flag");
            if ("register".equals(flag)) {
                postbox = data.getStringExtra("postBox");
                password = data.getStringExtra("password");
                discussCount = data.getStringExtra("discusscount");
                loginToken = data.getStringExtra("logintoken");
                userId = data.getStringExtra("id");
                loginByPostbox();
            }
        }
    }

    /**
     * Only the register, forgot-password and login views get this activity as click listener here.
     * The password field also gets a focus listener constructed with this activity.
     */
    private void loadClicksInfo() {
        registerText = (TextView) findViewById(R.id.register);
        topImage = (ImageView) findViewById(R.id.top_image);
        postboxEdit = (EditText) findViewById(R.id.edit_postbox);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        passwordEdit.setOnFocusChangeListener(new LoginFocusChangeListener(this));
        forgetPasswordText = (TextView) findViewById(R.id.text_forget_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        this.registerText.setOnClickListener(this);
        this.forgetPasswordText.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
    }

    /**
     * 检查输入的数据
     *
     * @return 是否是合法的数据
     */
    private boolean validateInput() {
        // Checks run in order: email empty, email format, password empty, password format. The
        // first failure shows one message and returns false. The trimmed values stay in postbox
        // and password for loginByPostbox, so " abc123 " is accepted as "abc123".
        postbox = postboxEdit.getText().toString().trim();
        if (TextUtils.isEmpty(postbox)) {
            showMessage(getString(R.string.postbox_empty));
            return false;
        }
        if (!Pattern.compile(emailPattern).matcher(postbox).matches()) {
            showMessage(getString(R.string.postbox_rule));
            return false;
        }
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.password_empty));
            return false;
        }
        if (!Pattern.compile(passwordPattern).matcher(password).matches()) {
            showMessage(getString(R.string.password_rule));
            return false;
        }

        return true;
    }

    /**
     * Copies every map entry into a JSON object and posts it encrypted with code 0x10, so the
     * reply goes to parseLoginResponse. extraParams is emptied first because every request method
     * here reuses the same inherited map. When offline, only a network-error message is shown.
     */
    private void postLogin(Map<String, Object> map) {
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : map.keySet()) {
                    jsonObject.put(key, map.get(key));
                }
                requestEncryptedPost("http://api.comics.example/comic_v2/userlogin", jsonObject.toString(), true, 0x10);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            showMessage(getString(R.string.detail_net_error));
        }
    }

    //用邮箱登录
    private void loginByPostbox() {
        // Sends the email, the password and the device model and OS version with type 2, which
        // matches LOGIN_TYPE_POSTBOX. Code 0xA2 routes the reply to parsePostboxLoginResponse.
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                // 登录的类型 2为邮箱登录
                jsonObject.put("type", 2);
                jsonObject.put("email", postbox);
                jsonObject.put("password", password);
                jsonObject.put("lastlogindevicename", DeviceInfo.getModel(this));
                jsonObject.put("lastloginsystemversion", DeviceInfo.getOsVersion(this));
                requestEncryptedPost("http://api.comics.example/comic_v2/userlogin_v2", jsonObject.toString(), true, 0xA2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            showMessage(getString(R.string.detail_net_error));
        }
    }

    /**
     * 请求大部头收藏列表
     */
    private void requestBigBookList() {
        // Skipped when offline or when no uid is set yet. The uid goes into extraParams rather
        // than a JSON body, and code 0x72 routes the reply to parseCollectList.
        if (CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(AppConstants.currentUser.uid)) {
            extraParams.clear();
            extraParams.put("userid", AppConstants.currentUser.uid);
            sendRequestWithToken("http://api.comics.example/comic_v2/collectlist_bigbook", false, 0x72);
        }
    }

    /**
     * 请求同步收藏列表
     */
    private void requestCollectList() {
        // Called from parseUserInfo once a uid is stored. The silent variant posts with code 0x6F,
        // so the reply reaches saveBlogCollect.
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", AppConstants.currentUser.uid);
                requestEncryptedPostSilent("http://api.comics.example/comic_v2/collectlist", jsonObject.toString(), false, 0x6F);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Code 0x04 routes the reply to parseUserInfo. When offline nothing happens and no message is
     * shown.
     */
    private void requestUserInfo(String userid) {
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", userid);
                requestEncryptedPost("http://api.comics.example/comic_v2/userinfo", jsonObject.toString(), true, 0x04);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStatUploaded(final String json, final int which) {
        super.onStatUploaded(json, which);
        // Each case must match the code passed when the request was sent; replies with any other
        // code reach only the superclass.
        switch (which) {
            case 0x04:
                parseUserInfo(json);
                break;
            case 0x10:
                parseLoginResponse(json);
                break;
            case 0x6F:
                saveBlogCollect(json);
                break;
            case 0x72:
                parseCollectList(json);
                break;
            case 0xA2:
                parsePostboxLoginResponse(json);
                break;
        }
    }

    /**
     * Acts only on code "200" with a non-empty "blogs" array. It then writes the whole response,
     * not just the blogs, to "BlogCollectjson" under "/VisitActivity/" in external storage.
     */
    private void saveBlogCollect(String json) {
        String code = CommonUtils.getJsonValue(json, "code");
        if (TextUtils.equals("200", code)) {
            try {
                String info = CommonUtils.getJsonValue(json, "info");
                String blogsJson = CommonUtils.getJsonValue(info, "blogs");
                if (!CommonUtils.isEmptyJson(blogsJson)) {
                    CommonUtils.saveToFile(Environment.getExternalStorageDirectory() + "/VisitActivity/", "BlogCollectjson", json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.back == view.getId()) {
            finish();
        } else if (R.id.loginLayout == view.getId()) {//点击空白区域关闭键盘
            // A tap on the background layout closes the keyboard, using the password field to
            // reach it.
            KeyboardUtils.hideKeyboard(passwordEdit, this);
        } else if (R.id.text_forget_password == view.getId()) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (R.id.btn_login == view.getId()) {
            // Nothing is sent unless every check in validateInput passes; each failure has already
            // shown its own message.
            if (validateInput()) {
                loginByPostbox();
            }
        } else if (R.id.qq == view.getId()) {
            // Removes any earlier authorization first so showUser asks the user again. Any
            // exception is swallowed and the tap does nothing.
            try {
                logoutPlatform(QQ.NAME);
                authorizePlatform(ShareSDK.getPlatform(QQ.NAME));
            } catch (Exception e) {

            }

        } else if (R.id.weixin == view.getId()) {
            try {
                logoutPlatform(Wechat.NAME);
                authorizePlatform(ShareSDK.getPlatform(Wechat.NAME));
            } catch (Exception e) {

            }

        } else if (R.id.sina == view.getId()) {
            try {
                logoutPlatform(SinaWeibo.NAME);
                authorizePlatform(ShareSDK.getPlatform(SinaWeibo.NAME));
            } catch (Exception e) {

            }

        } else if (R.id.register == view.getId()) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // Request code 1 matches case 1 in onActivityResult, which passes the result to
            // handleRegisterResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Handles the third-party login reply. logintoken and rotateArgs are saved before the id is
     * checked. An id of "1" triggers an extra call tagged "loginuserid". Any id of 20 or less,
     * such as "15", clears the USER table and keeps the screen open, while "21" proceeds. A
     * non-numeric id makes parseInt throw; the outer catch takes it, after uid has already been
     * set.
     */
    private void parseLoginResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                if ("200".equals(JsonUtils.getValue(response, "code"))) {
                    String info = CommonUtils.getJsonValue(response, "info");
                    String id = CommonUtils.getJsonValue(info, "id");
                    String discusscount = CommonUtils.getJsonValue(info, "discusscount");
                    String logintoken = CommonUtils.getJsonValue(info, "logintoken");
                    String rotateArgs = CommonUtils.getJsonValue(info, "rotateArgs");
                    putStringPref("logintoken", logintoken);
                    putStringPref("rotateArgs", rotateArgs);
                    if (!TextUtils.isEmpty(id)) {
                        // Shown before the numeric check, so it also appears for ids of 20 or
                        // less.
                        showCenterToast(getString(R.string.login_success), 2);
                        AppConstants.currentUser.uid = id;
                        if (TextUtils.equals(id, "1")) {
                            com.umeng.a.f.b(this, "loginuserid", "userid is 1");
                        }
                        if (Integer.parseInt(id) <= 20) {
                            com.umeng.a.f.b(this, "useridunnormal", "LoginActivity parserLoginJson" + id);
                            userDbHelper.clearTable("USER");
                        } else {
                            AppConstants.currentUser.discusscount = discusscount;
                            AppConstants.currentUser.islogintype = LOGIN_TYPE_THIRD_PARTY;

                            // Tells whichever screen asked for the login, via checkFlag, that it
                            // succeeded.
                            if ("vipchangelogin".equals(checkFlag)) {
                                EventBus.getDefault().post("vipchangelogin");
                            }
                            if ("checklogin".equals(checkFlag)) {
                                EventBus.getDefault().post("checklogin");
                            }
                            // Both requests are sent before finish(); their replies still arrive
                            // through onStatUploaded.
                            requestBigBookList();
                            requestUserInfo(id);
                            EventBus.getDefault().post("log_success");
                            finish();
                        }
                    } else {
                        showMessage(getString(R.string.login_fail));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //用邮箱登录json
    private void parsePostboxLoginResponse(String response) {
        // Handles the email login reply. It stores the token and an argument string such as
        // "userid=42&screenname=Ann", where the screen name is whatever currentUser held
        // beforehand. The same id rules apply as for third-party login: ids of 20 or less clear
        // the USER table, larger ones proceed.
        if (!TextUtils.isEmpty(response)) {
            try {
                String code = CommonUtils.getJsonValue(response, "code");
                if ("200".equals(code)) {
                    String json = CommonUtils.getJsonValue(response, "info");
                    if (!CommonUtils.isEmptyJson(json)) {
                        loginToken = CommonUtils.getJsonValue(json, "logintoken");
                        discussCount = CommonUtils.getJsonValue(json, "discusscount");
                        userId = CommonUtils.getJsonValue(json, "id");
                        putStringPref("logintoken", loginToken);
                        putStringPref("rotateArgs", "userid=" + userId + "&screenname=" + AppConstants.currentUser.screenname);
                        if (!TextUtils.isEmpty(userId)) {
                            AppConstants.currentUser.uid = userId;
                            if (TextUtils.equals(userId, "1")) {
                                com.umeng.a.f.b(this, "loginuserid", "userid is 1");
                            }
                            if (Integer.parseInt(userId) <= 20) {
                                com.umeng.a.f.b(this, "useridunnormal", "LoginActivity parserPostBoxLoginJson" + userId);
                                userDbHelper.clearTable("USER");
                            } else {
                                AppConstants.currentUser.discusscount = discussCount;
                                // These fields of currentUser are read later by parseUserInfo when
                                // it builds the USER row.
                                AppConstants.currentUser.islogout = "1";
                                AppConstants.currentUser.islogintype = LOGIN_TYPE_POSTBOX;
                                AppConstants.currentUser.postbox = postbox;
                                requestBigBookList();
                                requestUserInfo(userId);
                                if ("vipchangelogin".equals(checkFlag)) {
                                    EventBus.getDefault().post("vipchangelogin");
                                }
                                if ("checklogin".equals(checkFlag)) {
                                    EventBus.getDefault().post("checklogin");
                                }
                                EventBus.getDefault().post("log_success");
                                // Unlike the third-party path, this path does not finish here;
                                // parseUserInfo finishes after saving the USER row.
                                showMessage(getString(R.string.login_success));
                            }
                        }
                    }

                } else {
                    // "822" means the email or password was wrong; any other non-200 code shows a
                    // generic server-error toast.
                    if ("822".equals(code)) {
                        showToast(getString(R.string.postbox_or_password_error), Toast.LENGTH_SHORT);
                    } else {
                        showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //解析用户信息json
    private void parseUserInfo(String response) {
        // Logs only the response length. The Rong token is stored and connected before the id
        // check, so it happens even for ids of 20 or less.
        LogUtils.log("用户信息", "length=" + (response == null ? 0 : response.length()));
        if (!TextUtils.isEmpty(response)) {
            String info = CommonUtils.getJsonValue(response, "info");
            if (!TextUtils.isEmpty(info)) {
                try {
                    UserInfoBean bean = JsonUtils.parseObject(info, UserInfoBean.class);
                    putStringPref("rongtoken", bean.rongtoken);
                    //连接云融合服务器
                    RongCloudHelper.connect(bean.rongtoken, this);
                    if (!TextUtils.isEmpty(bean.id)) {//一有数据，我就把它存起来
                        AppConstants.currentUser.uid = bean.id;
                        if (TextUtils.equals(bean.id, "1")) {
                            com.umeng.a.f.b(this, "loginuserid", "userinfo userid is 1");
                        }
                        if (Integer.parseInt(bean.id) <= 20) {
                            com.umeng.a.f.b(this, "useridunnormal", "LoginActivity parserUserInfoJson" + bean.id);
                            userDbHelper.clearTable("USER");
                        } else {
                            // Only ids above 20 reach this point: it starts the session refresh,
                            // requests the collect list and then copies the profile into
                            // currentUser.
                            UserSession.startLoginRefresh(this);
                            requestCollectList();
                            AppConstants.currentUser.profileimageurl = bean.profileimageurl;
                            AppConstants.currentUser.signatures = bean.signature;
                            AppConstants.currentUser.screenname = bean.screenname;
                            AppConstants.currentUser.fromarea = bean.fromarea;
                            AppConstants.currentUser.birthday = bean.birthday;
                            AppConstants.currentUser.gender = bean.gender;
                            AppConstants.currentUser.userlevel = bean.userlevel;
                            AppConstants.currentUser.userno = bean.userno;
                            AppConstants.currentUser.newusertime = bean.newusertime;
                            ContentValues values = new ContentValues();
                            // Email logins record the current device model and OS version.
                            // Third-party logins instead carry the token, platform, raw info and
                            // platform uid that buildThirdPartyUser set earlier.
                            if (TextUtils.equals(LOGIN_TYPE_POSTBOX, AppConstants.currentUser.islogintype)) {
                                AppConstants.currentUser.lastlogindevicename = DeviceInfo.getModel(this);
                                AppConstants.currentUser.lastloginsystemversion = DeviceInfo.getOsVersion(this);
                            } else {
                                values.put("accesstoken", AppConstants.currentUser.accesstoken);
                                values.put("platform", AppConstants.currentUser.platform);
                                values.put("logininfo", AppConstants.currentUser.logininfo);
                                values.put("otheruid", AppConstants.currentUser.otherUid);
                            }
                            values.put("userno", AppConstants.currentUser.userno);
                            values.put("uid", AppConstants.currentUser.uid);
                            values.put("islogout", AppConstants.currentUser.islogout);
                            values.put("islogintype", AppConstants.currentUser.islogintype);
                            values.put("postbox", AppConstants.currentUser.postbox);
                            values.put("screenname", AppConstants.currentUser.screenname);
                            values.put("profileimageurl", AppConstants.currentUser.profileimageurl);
                            values.put("gender", AppConstants.currentUser.gender);
                            values.put("lastlogindevicename", AppConstants.currentUser.lastlogindevicename);
                            values.put("lastloginsystemversion", AppConstants.currentUser.lastloginsystemversion);
                            // Set by parsePostboxLoginResponse or handleRegisterResult.
                            // parseLoginResponse keeps its count in a local variable and does not
                            // assign this field.
                            values.put("discusscount", discussCount);
                            values.put("address", AppConstants.currentUser.fromarea);
                            values.put("birthday", AppConstants.currentUser.birthday);
                            values.put("signatures", AppConstants.currentUser.signatures);
                            values.put("userlevel", AppConstants.currentUser.userlevel);
                            values.put("newusertime", AppConstants.currentUser.newusertime);
                            // The screen closes only after the row is written, which ends the
                            // email login flow.
                            userDbHelper.insert("USER", values);
                            finish();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 解析收藏列表的json
     *
     * @param response 云端收藏列表json
     */
    private void parseCollectList(String response) {
        // Accepts only code "200". The "info" array is parsed into beans using the type from
        // SyncCollectionListToken, and only a non-empty list is merged, so the empty ArrayList
        // created first is always replaced.
        if (!TextUtils.isEmpty(response)) {
            String code = JsonUtils.getValue(response, "code");
            if ("200".equals(code)) {
                try {
                    List<SyncNewCollectionBean> serverDatas = new ArrayList<SyncNewCollectionBean>();
                    String info = CommonUtils.getJsonValue(response, "info");
                    serverDatas = JsonUtils.parseList(info, new SyncCollectionListToken(this).getType());
                    if (serverDatas != null && !serverDatas.isEmpty()) {
                        saveCollections(serverDatas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 注销账号
     *
     * @param platformName 平台的名字
     */
    public void logoutPlatform(String platformName) {
        // Acts only when the platform has a valid authorization: the account is removed and
        // cookies are cleared on the next authorize. All exceptions are ignored.
        try {
            Platform platform = ShareSDK.getPlatform(this, platformName);
            if (platform != null && platform.isValid()) {
                platform.removeAccount();
                ShareSDK.removeCookieOnAuthorize(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 执行授权,获取用户信息
     */
    private void authorizePlatform(Platform platform) {
        // The listener is set before showUser so the user-info result reaches onComplete, onError
        // or onCancel.
        platform.setPlatformActionListener(this);
        if (platform.getName().equals(SinaWeibo.NAME)) {
            platform.SSOSetting(false);
        } else {
            platform.SSOSetting(false);
        }
        // Requests the authorized user's own profile; its result comes back with action
        // ACTION_USER_INFOR.
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only user-info results are forwarded. The platform name and the raw map are packed into
        // an Object[] so handleMessage can unpack them in the same order.
        if (action == Platform.ACTION_USER_INFOR) {

            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The stack trace is printed for every action, not only user-info failures.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_COMPLETE: {
                //成功
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                Object[] objs = (Object[]) msg.obj;
                String platName = (String) objs[0];
                // Returns null when no platform uid can be read; the toast then names the platform
                // and no login request is sent.
                @SuppressWarnings("unchecked") Map<String, Object> userInfo = buildThirdPartyUser(platName, (HashMap<String, Object>) objs[1]);
                if (null == userInfo) {
                    ToastUtils.showShort(this, String.format(getString(R.string.login_oauth), (platName + "")));
                    break;
                }
                postLogin(userInfo);
            }
            break;
            case MSG_AUTH_ERROR: {
                //失败
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_CANCEL: {
                //取消
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    /**
     * 构建第三方参数
     *
     * @param name    第三方名称
     * @param mapUser 第三方原始用户信息
     * @return 统一之后的提交参数
     */
    private Map<String, Object> buildThirdPartyUser(String name, HashMap<String, Object> mapUser) {
        // For QQ, gender "男" becomes "1" and anything else "2", with platform "1". For WeChat the
        // raw "sex" value is passed through, with platform "3". Any other name is read with
        // Weibo-style keys: "f" becomes "2" and anything else "1", with platform "2".
        Map<String, Object> user = new HashMap<String, Object>();
        if ("QQ".equals(name)) {
            String gender = mapUser.get("gender").toString();
            if ("男".equals(gender)) {
                user.put("gender", "1");
            } else {
                user.put("gender", "2");
            }
            user.put("platform", "1");
            user.put("location", mapUser.get("province").toString());
            user.put("screen_name", mapUser.get("nickname").toString());
            user.put("profile_image_url", mapUser.get("figureurl_qq_2").toString());
        } else if ("Wechat".equals(name)) {
            user.put("gender", mapUser.get("sex"));
            user.put("platform", "3");
            user.put("location", mapUser.get("province").toString());
            user.put("screen_name", mapUser.get("nickname").toString());
            user.put("profile_image_url", mapUser.get("headimgurl").toString());
        } else {
            String gender = mapUser.get("gender").toString();
            if ("f".equals(gender)) {
                user.put("gender", "2");
            } else {
                user.put("gender", "1");
            }
            user.put("platform", "2");
            user.put("location", mapUser.get("location").toString());
            user.put("screen_name", mapUser.get("name").toString());
            user.put("profile_image_url", mapUser.get("profile_image_url").toString());
        }
        // Joins every raw value, each followed by a full-width comma, in HashMap iteration order:
        // values a and b give "a，b，".
        StringBuilder sb = new StringBuilder();
        for (String key : mapUser.keySet()) {
            sb.append(mapUser.get(key)).append("，");
        }
        user.put("logininfo", sb.toString());
        user.put("islogout", "1");
        user.put("lastlogindevicename", android.os.Build.MANUFACTURER);
        user.put("lastloginsystemversion", android.os.Build.VERSION.RELEASE);
        // The uid comes from the platform's stored authorization. If it is empty, null is returned
        // and currentUser is left untouched. Otherwise the fields are copied into currentUser so
        // parseUserInfo can later write them to the USER row; access_token is always empty.
        String uid = "";
        try {
            uid = ShareSDK.getPlatform(name).getDb().getUserId();
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(uid)) {
            user = null;
        } else {
            user.put("uid", uid);
            user.put("access_token", "");
            AppConstants.currentUser.otherUid = user.get("uid").toString();
            AppConstants.currentUser.islogout = user.get("islogout").toString();
            AppConstants.currentUser.screenname = user.get("screen_name").toString();
            AppConstants.currentUser.profileimageurl = user.get("profile_image_url").toString();
            AppConstants.currentUser.gender = user.get("gender").toString();
            AppConstants.currentUser.accesstoken = user.get("access_token").toString();
            AppConstants.currentUser.platform = user.get("platform").toString();
            AppConstants.currentUser.lastlogindevicename = user.get("lastlogindevicename").toString();
            AppConstants.currentUser.lastloginsystemversion = user.get("lastloginsystemversion").toString();
            AppConstants.currentUser.logininfo = user.get("logininfo").toString();
        }
        return user;
    }

    //	保存同步收藏列表
    private void saveCollections(List<SyncNewCollectionBean> serverCollections) {
        try {
            // mergeCollections combines the server list with local data and returns a list. If
            // that list is non-empty, CollectionSyncTask runs on a new thread so the work stays
            // off the UI thread.
            List<SyncNewCollectionBean> clientCollections = userDbHelper.mergeCollections(serverCollections);
            if (clientCollections != null && !clientCollections.isEmpty()) {
                Thread thread = new Thread(new CollectionSyncTask(this, clientCollections));
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any result that carries data is handled. Code 0 updates the
        // signature and code 1 comes from the register screen.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    String signature = data.getStringExtra("signature");
                    AppConstants.currentUser.signatures = signature;
                    break;
                case 1:
                    handleRegisterResult(data);
                    break;
            }
        }
    }

}
