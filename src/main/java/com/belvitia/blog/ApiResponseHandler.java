/*
 * Handles the reply to a token request made for a pending post, and keeps that post's arguments so
 * it can be sent again. The reply's code field picks the path. With 200 and a non-empty info, the
 * token is saved through TokenStore and postSigned is called on the owning fragment. With 902,
 * fetchKeyAndPost is called while the fragment's aesKeyRetryCount is below 3. Any other code, and
 * any failure, does nothing.
 */
package com.belvitia.blog;

import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

/**
 * Callback for the token request. On code "200" it stores info as the token and resends the signed
 * post. On "902" it fetches the key again.
 */
class ApiResponseHandler extends HttpCallback {

    /**
     * Fragment that receives the replayed call; it also holds the retry counter, which every
     * handler built for the same fragment shares.
     */
    final BaseFragment owner;
    final String text;
    final String title;
    final boolean refresh;
    final int page;
    final boolean append;

    ApiResponseHandler(final BaseFragment fragment,
                       final String requestText,
                       final String requestTitle,
                       final boolean refreshFlag,
                       final int pageIndex,
                       final boolean appendFlag) {
        this.owner = fragment;
        this.text = requestText;
        this.title = requestTitle;
        this.refresh = refreshFlag;
        this.page = pageIndex;
        this.append = appendFlag;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(final Throwable error, final String message) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(final String response) {
        final String code = JsonUtils.getString(response, "code");
        if ("200".equals(code)) {
            final String info = JsonUtils.getString(response, "info");
            // An empty info ends here, with no token stored and no post sent.
            if (!TextUtils.isEmpty(info)) {

                TokenStore.saveToken(this.owner.getActivity(), info);

                // Replays the post with the saved arguments and passes true as the fifth one,
                // whatever the first request used.
                this.owner.postSigned(this.text, this.title, this.refresh, this.page, true, this.append);
            }
        } else {
            // AesKey 过期时重新请求，最多重试 3 次
            if ("902".equals(code)) {
                LogUtils.log("devuser", "=================AesKey 过期====");
                final BaseFragment current;
                current = this.owner;
                // The check runs before the increment. With a count starting at 0, the key is
                // fetched at counts 0, 1 and 2, and a fourth 902 reply stops here.
                if (current.aesKeyRetryCount < 3) {
                    final BaseFragment retrying;
                    retrying = this.owner;
                    retrying.aesKeyRetryCount++;
                    this.owner.fetchKeyAndPost(this.text, this.title, Boolean.valueOf(this.refresh), this.page, true, this.append);
                }
            }
        }

    }
}
