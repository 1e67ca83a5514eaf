/*
 * Holds the signed-in user's level, roles and upgrade-prompt switch as static state that
 * LevelCheckTask and LoginRefreshTask overwrite from worker threads. The start methods launch
 * those tasks on new threads. fetchExpInfo is the request both tasks share, sent through the same
 * sign, post and retry-once path as ComicApi.
 */
package com.belvitia.account;

import android.content.Context;
import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.activity.BaseActivity;
import com.belvitia.bean.RoleBean;
import com.belvitia.token.AesTokenHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserSession {

    public static String level;
    /**
     * Starts empty rather than null, and the tasks replace the whole list only when the server
     * returns a non-empty role list.
     */
    public static List<RoleBean> roles = new ArrayList<RoleBean>();
    /** 是否允许弹出升级提示 */
    public static boolean upgradeEnabled = true;

    public static void startLevelCheck(final Context context) {
        // The context must be a BaseActivity, or the cast throws in the caller before any thread
        // starts. The flag is set before the thread starts, so the task reads the value meant for
        // this run.
        upgradeEnabled = !((BaseActivity) context).isFeatureEnabled("kqwbrw");
        new Thread(new LevelCheckTask(context)).start();
    }

    public static void startLoginRefresh(final Context context) {
        new Thread(new LoginRefreshTask(context)).start();
    }

    public static String fetchExpInfo(final Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("userid", AppConstants.currentUser.uid);
            return sendRequest(context,
                    "http://comic-api.example/comic_v2/expinfo",
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String sendRequest(Context context, String url, String plainJson) throws Exception {
        String response = signRequest(context, url, plainJson);
        String code = JsonUtils.getString(response, "code");
        if ("901".equals(code)) {
            TokenStore.saveToken(context, AesTokenHelper.getEncryptedToken(context));
            response = signRequest(context, url, plainJson);
        } else if ("902".equals(code)) {
            TokenStore.saveAesKey(context, AesTokenHelper.getAesKey(context));
            response = signRequest(context, url, plainJson);
        }
        return AesTokenHelper.buildSuccessResponse(
                AesTokenHelper.decryptResponse(response, context));
    }

    private static String signRequest(Context context, String url,
                                       String plainJson) throws Exception {
        String aesKey = TokenStore.getAesKey(context);
        if (TextUtils.isEmpty(aesKey))
            aesKey = AesTokenHelper.getAesKey(context);
        String token = TokenStore.getToken(context);
        if (TextUtils.isEmpty(token))
            token = AesTokenHelper.getEncryptedToken(context);
        String ak = aesKey.substring(0, 16);
        String iv = aesKey.substring(16);
        String encrypted = AesTokenHelper.buildUrlEncodedPacket(ak, iv, plainJson);
        // '?' is used here because the expinfo URL has no query string of its own, unlike the
        // ComicApi URLs.
        return HttpUtils.post(url + "?token=" + token, encrypted);
    }

}
