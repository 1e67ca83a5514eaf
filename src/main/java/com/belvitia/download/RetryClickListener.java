/*
 * Handles the retry button of the dialog shown by showRetryDialog: type 0 resends the stored
 * images post, and any other type resends the stored JSON, after which the dialog is cancelled.
 */
package com.belvitia.download;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DownloadService service;
    final int retryType;

    RetryClickListener(DownloadService service, int retryType) {
        this.service =service;
        this.retryType = retryType;
    }
    @Override
    public void onClick(View v) {
        if (retryType==0){
            service.postDiscussWithImages(service.contentMap, service.imagePaths);
        }else {
            service.postDiscuss(service.pendingJson);
        }
        service.retryDialog.cancel();
    }
}
