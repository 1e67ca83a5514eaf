/*
 * Swaps the search screen's compress button icon to match whether page data is loaded; as a
 * Runnable it can be posted to run on the UI thread.
 */
package com.belvitia.activity;

class BaiduSearchPageRunnable implements Runnable {
    final WebViewBaiduSearchActivity.PageUrl pageUrl;
    
    BaiduSearchPageRunnable(WebViewBaiduSearchActivity.PageUrl pageUrl) {
        this.pageUrl = pageUrl;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        // A non-null pageBeans selects the can_compress drawable, while null selects compress.
        if (pageUrl.activity.pageBeans != null) {
            pageUrl.activity.compressButton.setImageDrawable(pageUrl.activity.getResources().getDrawable(R.drawable.can_compress));
        } else {
            pageUrl.activity.compressButton.setImageDrawable(pageUrl.activity.getResources().getDrawable(R.drawable.compress));
        }
    }
}
