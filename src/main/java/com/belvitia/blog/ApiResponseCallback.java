/*
 * Callback for a request that fetches an AES key. When both the HTTP status and the body's "code"
 * are 200, it saves the body's "info" value through TokenStore and sends the request again through
 * the fragment. The fields captured by the constructor carry the original request's settings, plus
 * device identifiers that are only written to an error log when code_msg is 818, 819 or 820.
 */
package com.belvitia.blog;

import android.text.TextUtils;

import com.belvitia.common.CrashLogger;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.crypto.util.TokenStore;

/**
 * Handles a key request. On success it stores the key and resends the original request with
 * the same URL, tag, refresh and type.
 */
class ApiResponseCallback extends HttpCallback {
    final BaseFragment fragment;
    /**
     * Chooses the path after the key is saved: true posts at once with the stored key, and false
     * calls fetchKeyAndPost with its fifth argument set to true.
     */
    final boolean fromCache;
    final String apiUrl;
    final String requestTag;
    /**
     * Boxed, and unboxed with booleanValue() on the resend, so a null here throws
     * NullPointerException once a key arrives.
     */
    final Boolean refresh;
    final int type;
    final boolean flag;
    final String imei;
    final String mac;
    final String unicode;
    final String key;
    
    ApiResponseCallback(BaseFragment fragment, boolean fromCache, String apiUrl, String requestTag,
            Boolean refresh, int type, boolean flag, String imei, String mac, String unicode,
            String key) {
        this.fragment = fragment;
        this.fromCache = fromCache;
        this.apiUrl = apiUrl;
        this.requestTag = requestTag;
        this.refresh = refresh;
        this.type = type;
        this.flag = flag;
        this.imei = imei;
        this.mac = mac;
        this.unicode = unicode;
        this.key = key;
    }
    
    @Override
    public void onSuccess(int statusCode, String content) {
        // A 200 HTTP status alone is not enough. The JSON code must also be the string "200", or
        // nothing is saved, resent or logged.
        if(statusCode == 200 && "200".equals(JsonUtils.getValue(content, "code"))) {
            String token = JsonUtils.getValue(content, "info");
            // With an empty key, the original request is not resent.
            if(!TextUtils.isEmpty(token)) {
                TokenStore.saveAesKey(fragment.getActivity(), token);
                // fromCache decides between fetching a token with the stored key and fetching a key
                // again before posting.
                if(fromCache) {
                    fragment.postEncrypted(TokenStore.getAesKey(fragment.getActivity()), apiUrl, requestTag, refresh
                            .booleanValue(), type, flag);
                } else {
                    fragment.fetchKeyAndPost(apiUrl, requestTag, refresh.booleanValue(), type, true,
                            flag);
                }
            }
            // This check runs whether or not a key was saved.
            String msg = JsonUtils.getValue(content, "code_msg");
            if("820".equals(msg) || "819".equals(msg) || "818".equals(msg)) {
                StringBuilder sb = new StringBuilder();
                sb.append("code_msg=820");
                sb.append("imei=");
                sb.append(imei);
                sb.append("mac=");
                sb.append(mac);
                sb.append("unicode=");
                sb.append(unicode);
                sb.append("key=");
                sb.append(key);
                // The text always starts with code_msg=820, whichever of the three codes matched,
                // followed by each captured value right after its label.
                CrashLogger.logError(fragment.getActivity(), "getAesKeyError" + sb.toString(), "1", apiUrl);
            }
        }
    }
    
    @Override
    public void onFailure(Throwable error, String content) {
        // The received error is not passed on. A new empty Throwable goes to handleError with the
        // captured type in the status-code position, so the fragment handles the failure by
        // request type.
        fragment.handleError(new Throwable(), content, type, apiUrl);
    }
}
