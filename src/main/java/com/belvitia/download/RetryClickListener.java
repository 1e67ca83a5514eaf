package com.belvitia.download;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DownloadService service;
    final int position;

    RetryClickListener(DownloadService service, int position) {
        this.service =service;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if (position==0){
            service.postDiscussWithImages(service.contentMap, service.imagePaths);
        }else {
            service.postDiscuss(service.pendingJson);
        }
        service.retryDialog.cancel();
    }
}
