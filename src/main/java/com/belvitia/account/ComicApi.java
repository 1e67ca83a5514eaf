/*
 * Fetches comic data from a remote JSON service: each public method builds a small JSON body, adds
 * channel, app version and a fixed apptype of 5 to the URL, and passes both to sendRequest.
 * sendRequest calls signRequest, which encrypts the body with a stored or newly obtained AES key
 * and posts it with a token query parameter. If the reply's code is 901 or 902, a new token or key
 * is stored and the request is sent once more before the reply is decrypted. Any exception makes a
 * public method print the stack trace and return null.
 */
package com.belvitia.account;

import android.content.Context;
import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.token.AesTokenHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

import org.json.JSONObject;

public class ComicApi {

    /**
     * Sends the book id and the current user's uid, or an empty string when the uid is empty, and
     * returns the decrypted reply.
     */
    public static String fetchPartList(Context context, String bookId) {
        try {
            JSONObject json = new JSONObject();
            json.put("bookid", bookId);
            json.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? "" : AppConstants.currentUser.uid);
            return sendRequest(context,
                    "https://comic-api.example/comic_v2/partlistbybook_v4?channel="
                            + ChannelUtils.getChannel(context) + "&appversion="
                            + AppUtils.getVersionName(context) + "&apptype=5",
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other calls, this one also repeats apptype, channel and app version inside the
     * encrypted body.
     */
    public static String fetchBigBookSource(Context context, String bigBookId) {
        try {
            JSONObject json = new JSONObject();
            json.put("bigbookid", bigBookId);
            json.put("apptype", "5");
            json.put("channel", ChannelUtils.getChannel(context));
            json.put("appversion", AppUtils.getVersionName(context));
            return sendRequest(context,
                    "https://comic-api.example/comic_v2/bigbooksource_v3?channel="
                            + ChannelUtils.getChannel(context) + "&appversion="
                            + AppUtils.getVersionName(context) + "&apptype=5",
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String fetchComicDetail(Context context, String bigBookId) {
        try {
            JSONObject json = new JSONObject();
            json.put("bigbookid", bigBookId);
            return sendRequest(context,
                    "https://comic-api.example/comic_v2/comicsdetail_v2?channel="
                            + ChannelUtils.getChannel(context) + "&appversion="
                            + AppUtils.getVersionName(context) + "&apptype=5",
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Retries at most once: the second response is decrypted whatever its code, so a repeated 901
     * or 902 is not handled again.
     */
    private static String sendRequest(Context context, String url, String plainJson) throws Exception {
        String response = signRequest(context, url, plainJson);
        String code = JsonUtils.getString(response, "code");
        if ("901".equals(code)) {
            LogUtils.debug("jdoe", "=================token 过期====");
            TokenStore.saveToken(context, AesTokenHelper.getEncryptedToken(context));
            response = signRequest(context, url, plainJson);
        } else if ("902".equals(code)) {
            TokenStore.saveAesKey(context, AesTokenHelper.getAesKey(context));
            response = signRequest(context, url, plainJson);
        }
        return AesTokenHelper.buildSuccessResponse(
                AesTokenHelper.decryptResponse(response, context));
    }

    /**
     * Stored values come first; AesTokenHelper is called only when the stored key or token is
     * empty, and its results are not saved here.
     */
    private static String signRequest(Context context, String url,
                                       String plainJson) throws Exception {
        String aesKey = TokenStore.getAesKey(context);
        if (TextUtils.isEmpty(aesKey))
            aesKey = AesTokenHelper.getAesKey(context);
        String token = TokenStore.getToken(context);
        if (TextUtils.isEmpty(token))
            token = AesTokenHelper.getEncryptedToken(context);
        // The first 16 characters become the cipher key and the rest the IV, so a key shorter than
        // 16 characters makes substring throw.
        String ak = aesKey.substring(0, 16);
        String iv = aesKey.substring(16);
        String encrypted = AesTokenHelper.buildUrlEncodedPacket(ak, iv, plainJson);
        return HttpUtils.post(url + "&token=" + token, encrypted);
    }

}
