/*
 * Runnable that passes the detail activity and its bookId to ComicDownloader.downloadAllBooks;
 * bookId is read when run, not when the task is built.
 */
package com.belvitia.activity;

import com.belvitia.download.ComicDownloader;

class BookDetailDownloadTask implements Runnable {
    final BookDetailActivity activity;

    BookDetailDownloadTask(BookDetailActivity bookDetailActivity) {
        this.activity = bookDetailActivity;
    }

    @Override
    public void run() {
        ComicDownloader.downloadAllBooks(this.activity, this.activity.bookId);
    }
}
