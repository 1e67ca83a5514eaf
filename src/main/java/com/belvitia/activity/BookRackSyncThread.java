/*
 * Background runnable that prepares a Looper on its own thread, then asks the DownloadManager
 * singleton to resume all downloads with a network check.
 */
package com.belvitia.activity;

import android.os.Looper;

import com.belvitia.download.DownloadManager;

class BookRackSyncThread implements Runnable {
    final BookRackSyncDialogListener listener;

    BookRackSyncThread(BookRackSyncDialogListener bookRackSyncDialogListener) {
        this.listener = bookRackSyncDialogListener;
    }

    @Override
    public void run() {
        Looper.prepare();
        DownloadManager.getInstance(this.listener.activity).resumeAllWithNetworkCheck();
    }
}
