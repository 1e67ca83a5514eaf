/*
 * Runnable that calls ComicDownloader.downloadChapterFiles with the activity, its bigBookExtraId
 * and its bookId. These are read through the owning confirm listener when the task runs, not when
 * it is built.
 */
package com.belvitia.activity;

import com.belvitia.download.ComicDownloader;

class DownloadStartTask implements Runnable {
    final ComicLandscapeViewActivity.PrestReadConfirmListener owner;

    DownloadStartTask(ComicLandscapeViewActivity.PrestReadConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ComicDownloader.downloadChapterFiles(this.owner.activity, this.owner.activity.bigBookExtraId, this.owner.activity.bookId);
    }
}
