/*
 * Turns a third-party login profile into the app's user fields. On a user-info completion, it
 * records the platform name and maps the profile into a userInfo map with a platform code: QQ is
 * 1, Wechat is 3 and any other platform is 2. It then copies the map's values onto
 * AppConstants.currentUser and sends the map to the activity's handler. Errors and cancels reach
 * neither the user fields nor the handler.
 */
package com.belvitia.activity;

import android.os.Build;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

import java.util.HashMap;

class ThirdPartyLoginListener implements PlatformActionListener {
    final FirstLoginActivity activity;

    @Override
    public void onError(Platform platform, int action, Throwable t) {
    }

    ThirdPartyLoginListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> profile) {
        // Only the user-info action with a non-null profile is handled. Other results are ignored.
        if (action == Platform.ACTION_USER_INFOR && profile != null) {
            this.activity.putStringPref("login_platform", platform.getName());
            HashMap userInfo = new HashMap();
            String str = "screen_name";
            // Each platform reads different profile keys, and every key read here must be present
            // because its value is converted with toString.
            if (CommonUtils.isEqual(platform.getName(), "QQ")) {
                // For QQ, a gender equal to the literal stores 1, and anything else stores 2.
                if (CommonUtils.isEqual(profile.get("gender").toString(), "男")) {
                    userInfo.put("gender", "1");
                } else {
                    userInfo.put("gender", "2");
                }
                userInfo.put("platform", "1");
                userInfo.put("location", profile.get("province").toString());
                userInfo.put(str, profile.get("nickname").toString());
                userInfo.put("profile_image_url", profile.get("figureurl_qq_2").toString());
            } else if (CommonUtils.isEqual(platform.getName(), "Wechat")) {
                // Wechat's sex value is stored as it arrives, and it is read back later through
                // toString.
                userInfo.put("gender", profile.get("sex"));
                userInfo.put("platform", "3");
                userInfo.put("location", profile.get("province").toString());
                userInfo.put(str, profile.get("nickname").toString());
                userInfo.put("profile_image_url", profile.get("headimgurl").toString());
            } else {
                // For other platforms, gender "f" stores 2 and any other value stores 1.
                if (CommonUtils.isEqual(profile.get("gender").toString(), "f")) {
                    userInfo.put("gender", "2");
                } else {
                    userInfo.put("gender", "1");
                }
                userInfo.put("platform", "2");
                userInfo.put("location", profile.get("location").toString());
                userInfo.put(str, profile.get("name").toString());
                userInfo.put("profile_image_url", profile.get("profile_image_url").toString());
            }
            // logininfo holds every profile value followed by a full-width comma, in the map's
            // iteration order. For example, values a and b give "a，b，".
            StringBuilder sb = new StringBuilder();
            for (String key : profile.keySet()) {
                sb.append(profile.get(key) + "，");
            }
            userInfo.put("islogout", "1");
            userInfo.put("lastlogindevicename", Build.MANUFACTURER);
            userInfo.put("lastloginsystemversion", Build.VERSION.RELEASE);
            // uid comes from the platform's stored user id, and access_token is always empty here.
            userInfo.put("uid", platform.getDb().getUserId());
            userInfo.put("access_token", "");
            userInfo.put("logininfo", sb.toString());
            // The platform uid goes into otherUid. The user's own uid field is not touched.
            AppConstants.currentUser.otherUid = userInfo.get("uid").toString();
            AppConstants.currentUser.islogout = userInfo.get("islogout").toString();
            AppConstants.currentUser.screenname = userInfo.get(str).toString();
            AppConstants.currentUser.profileimageurl = userInfo.get("profile_image_url").toString();
            AppConstants.currentUser.gender = userInfo.get("gender").toString();
            AppConstants.currentUser.accesstoken = userInfo.get("access_token").toString();
            AppConstants.currentUser.platform = userInfo.get("platform").toString();
            AppConstants.currentUser.lastlogindevicename = userInfo.get("lastlogindevicename").toString();
            AppConstants.currentUser.lastloginsystemversion = userInfo.get("lastloginsystemversion").toString();
            AppConstants.currentUser.logininfo = userInfo.get("logininfo").toString();
            // The message carries no what code, only the userInfo map in obj.
            Message message = new Message();
            message.obj = userInfo;
            this.activity.handler.sendMessage(message);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
