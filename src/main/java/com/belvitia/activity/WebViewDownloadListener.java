/*
 * Passes each web view download to the activity's startDownload.
 */
package com.belvitia.activity;

import android.webkit.DownloadListener;

class WebViewDownloadListener implements DownloadListener {
    final WebViewActivity activity;
    
    WebViewDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Keeps the text after the last slash, e.g. .../files/app.apk gives app.apk; with no
        // slash, -1 + 1 = 0 keeps the whole URL.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        activity.startDownload(url, fileName);
    }
}
