/*
 * HTTP callback that captures a list request's arguments and hands the outcome back to the owning
 * fragment. A success passes the response to handleResult, with page, refresh, url, title, append
 * and hasMore. A failure passes the error and message to handleError, with page and errorTag.
 * Start and finish do nothing.
 */
package com.belvitia.blog;

import com.belvitia.http.HttpCallback;

class ForwardingCallback extends HttpCallback {

    final BaseFragment owner;
    final  int page;
    final boolean refresh;
    final String url;
    final String title;
    final boolean append;
    final boolean hasMore;
    final String errorTag;


    ForwardingCallback(final BaseFragment fragment,
                       final int pageIndex,
                       final boolean refreshFlag,
                       final String requestUrl,
                       final String requestTitle,
                       final boolean appendFlag,
                       final boolean hasMoreFlag,
                       final String errorMessageTag) {
        this.owner = fragment;
        this.page = pageIndex;
        this.refresh = refreshFlag;
        this.url = requestUrl;
        this.title = requestTitle;
        this.append = appendFlag;
        this.hasMore = hasMoreFlag;
        this.errorTag = errorMessageTag;

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(final Throwable error, final String message) {
        // Only page and errorTag go along on failure; the other captured values are used on
        // success alone.
        this.owner.handleError(error, message, page, errorTag );
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(final String response) {
        // 调用 handleResult
        this.owner.handleResult(response, page, refresh, url, title, append, hasMore);

    }
}
