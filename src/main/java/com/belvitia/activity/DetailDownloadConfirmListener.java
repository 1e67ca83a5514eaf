/*
 * Confirm button of a detail-screen dialog. After dismissing the dialog it either reopens the
 * reader from the activity's stored history or goes through source selection, carrying the same
 * source, part and part info either way.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;

class DetailDownloadConfirmListener implements DialogInterface.OnClickListener {
    final BookDetailActivity activity;
    final boolean forceReload;
    final BookPartBean part;
    final PartInfoBean partInfo;
    final SourceBean source;

    DetailDownloadConfirmListener(BookDetailActivity bookDetailActivity, boolean forceReload, SourceBean sourceBean, BookPartBean bookPartBean, PartInfoBean partInfoBean) {
        this.activity = bookDetailActivity;
        this.forceReload = forceReload;
        this.source = sourceBean;
        this.part = bookPartBean;
        this.partInfo = partInfoBean;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // When forceReload is true, openReader gets the activity's current history and true.
        // Otherwise selectSourceAndRead gets source, partInfo and part, in an order different from
        // openReader's.
        if (this.forceReload) {
            this.activity.openReader(this.activity.history, true, this.source, this.part, this.partInfo);
        } else {
            this.activity.selectSourceAndRead(this.source, this.partInfo, this.part);
        }
    }
}
