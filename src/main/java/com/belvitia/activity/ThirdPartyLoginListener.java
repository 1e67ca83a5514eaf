package com.belvitia.activity;

import android.os.Build;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

import java.util.HashMap;

/**
 * Maps a third-party profile into the app's common user fields and hands the map to the activity
 * handler.
 */
class ThirdPartyLoginListener implements PlatformActionListener {
    final FirstLoginActivity activity;

    @Override
    public void onError(Platform platform, int i, Throwable th) {
    }

    ThirdPartyLoginListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only action code 8 with a non-null profile is handled. Other results are ignored.
        if (i == 8 && hashMap != null) {
            // Each profile key read below must be present, since a missing key throws on toString.
            this.activity.putStringPref("login_platform", platform.getName());
            HashMap hashMap2 = new HashMap();
            String str = "screen_name";
            // QQ is platform "1", Wechat "3" and any other platform "2". Gender becomes "1" or
            // "2": QQ "男" and any value except "f" on other platforms give "1". Wechat "sex" is
            // passed through unchanged.
            if (CommonUtils.isEqual(platform.getName(), "QQ")) {
                if (CommonUtils.isEqual(hashMap.get("gender").toString(), "男")) {
                    hashMap2.put("gender", "1");
                } else {
                    hashMap2.put("gender", "2");
                }
                hashMap2.put("platform", "1");
                hashMap2.put("location", hashMap.get("province").toString());
                hashMap2.put(str, hashMap.get("nickname").toString());
                hashMap2.put("profile_image_url", hashMap.get("figureurl_qq_2").toString());
            } else if (CommonUtils.isEqual(platform.getName(), "Wechat")) {
                hashMap2.put("gender", hashMap.get("sex"));
                hashMap2.put("platform", "3");
                hashMap2.put("location", hashMap.get("province").toString());
                hashMap2.put(str, hashMap.get("nickname").toString());
                hashMap2.put("profile_image_url", hashMap.get("headimgurl").toString());
            } else {
                if (CommonUtils.isEqual(hashMap.get("gender").toString(), "f")) {
                    hashMap2.put("gender", "2");
                } else {
                    hashMap2.put("gender", "1");
                }
                hashMap2.put("platform", "2");
                hashMap2.put("location", hashMap.get("location").toString());
                hashMap2.put(str, hashMap.get("name").toString());
                hashMap2.put("profile_image_url", hashMap.get("profile_image_url").toString());
            }
            StringBuilder sb = new StringBuilder();
            // logininfo joins every raw profile value, each followed by "，". The order follows
            // HashMap iteration, so it is unspecified.
            for (String str2 : hashMap.keySet()) {
                sb.append(hashMap.get(str2) + "，");
            }
            hashMap2.put("islogout", "1");
            hashMap2.put("lastlogindevicename", Build.MANUFACTURER);
            hashMap2.put("lastloginsystemversion", Build.VERSION.RELEASE);
            hashMap2.put("uid", platform.getDb().getUserId());
            // access_token is always sent as an empty string.
            hashMap2.put("access_token", "");
            hashMap2.put("logininfo", sb.toString());
            // currentUser is filled before the message is sent, so the handler already sees the
            // new values.
            AppConstants.currentUser.otherUid = hashMap2.get("uid").toString();
            AppConstants.currentUser.islogout = hashMap2.get("islogout").toString();
            AppConstants.currentUser.screenname = hashMap2.get(str).toString();
            AppConstants.currentUser.profileimageurl = hashMap2.get("profile_image_url").toString();
            AppConstants.currentUser.gender = hashMap2.get("gender").toString();
            AppConstants.currentUser.accesstoken = hashMap2.get("access_token").toString();
            AppConstants.currentUser.platform = hashMap2.get("platform").toString();
            AppConstants.currentUser.lastlogindevicename = hashMap2.get("lastlogindevicename").toString();
            AppConstants.currentUser.lastloginsystemversion = hashMap2.get("lastloginsystemversion").toString();
            AppConstants.currentUser.logininfo = hashMap2.get("logininfo").toString();
            Message message = new Message();
            message.obj = hashMap2;
            this.activity.handler.sendMessage(message);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }
}
