package com.belvitia.activity;

import com.belvitia.utils.CommonUtils;

/**
 * Deletes one download folder whose full path the caller has already built.
 */
class BookRackDeleteFolderTask implements Runnable {
    final BookRackDeleteDialogListener listener;
    final String path;

    BookRackDeleteFolderTask(BookRackDeleteDialogListener bookRackDeleteDialogListener, String path) {
        this.listener = bookRackDeleteDialogListener;
        this.path = path;
    }

    @Override
    public void run() {
        CommonUtils.deleteDirectory(this.path);
    }
}
