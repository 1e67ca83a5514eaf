/*
 * Handles the reply to a key request for one book page. The reply counts only when the HTTP status
 * and the JSON code are both 200. Then a non-empty info key goes to com.c.a.f.b, and the request
 * resumes through postEncryptedJson with that key if fromCache is set, otherwise through
 * requestWithToken. In the same case, a code_msg of 818, 819 or 820 sends the device fields and
 * key to CrashLogger under the book id. Any other status or code is ignored, and a failure goes to
 * handleError with the page index and book id.
 */
package com.belvitia.blog;

import android.text.TextUtils;

import com.belvitia.common.CrashLogger;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;

class KeyRetryCallback extends HttpCallback {
    final boolean fromCache;
    final BaseFragment host;
    final String bookId;
    final Boolean isLatest;
    final int pageIndex;
    final String imei;
    final String mac;
    final String unicode;
    final String key;

    KeyRetryCallback(BaseFragment baseFragment, boolean fromCache, String bookId, Boolean isLatest, int pageIndex, String imei, String mac, String unicode, String key) {
        super();
       host=baseFragment;
        this.fromCache = fromCache;
        this.bookId = bookId;
        this.isLatest = isLatest;
        this.pageIndex = pageIndex;
        this.imei = imei;
        this.mac = mac;
        this.unicode = unicode;
        this.key = key;

    }

    @Override
    public void onResponse(int statusCode, String responseBody) {
        if (statusCode == 200 && "200".equals(JsonUtils.getField(responseBody, "code"))) {
            String aesKey = JsonUtils.getField(responseBody, "info");
            if (!TextUtils.isEmpty(aesKey)) {
                com.c.a.f.b(host.getActivity(), aesKey);
                if (fromCache) {
                    host.postEncryptedJson(aesKey, bookId, isLatest, pageIndex);
                } else {
                    host.requestWithToken(bookId, isLatest, pageIndex);
                }

            }
            // Checked even when info was empty, so a 200 reply that carries no key can still be
            // logged.
            String codetemp = JsonUtils.getField(responseBody, "code_msg");
            if ("820".equals(codetemp) || "819".equals(codetemp) || "818".equals(codetemp)) {
                StringBuilder buffer = new StringBuilder();
                buffer.append("code_msg=820");
                buffer.append("imei=").append(imei);
                buffer.append("mac=").append(mac);
                buffer.append("unicode=").append(unicode);
                buffer.append("key=").append(key);
                CrashLogger.logError(host.getActivity(), "getAesKeyError" + buffer.toString(), "1", bookId);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, String errorMsg) {
        host.handleError(new Throwable(), errorMsg, pageIndex, bookId);
    }


}
