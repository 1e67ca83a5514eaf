/*
 * HTTP callback that carries a page number, category id and refresh flag from a chapter-list
 * request back to BaseFragment. Success passes all three to handleResultWithRetry. Failure calls
 * handleError with the page in the api-type slot and the category id as the tag. onStart and
 * onFinish do nothing.
 */
package com.belvitia.blog;

import com.belvitia.http.HttpCallback;

class ChapterListCallback extends HttpCallback {
    final int page;
    final String categoryId;
    final boolean refresh;
    final BaseFragment host;

    ChapterListCallback(BaseFragment baseFragment, int page, String categoryId, boolean refresh) {
        super();
        host=baseFragment;
        this.page = page;
        this.categoryId = categoryId;
        this.refresh = refresh;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String result) {
        host.handleResultWithRetry(result, page, categoryId, refresh);
    }

    @Override
    public void onFailure(Throwable throwable, String errorMsg) {
       host.handleError(throwable, errorMsg, page, categoryId);
    }

    @Override
    public void onFinish() {

    }
}
