/*
 * Confirm-button handler for a BookPartFragment dialog. It dismisses the clicked dialog, then asks
 * the fragment to open the comic viewer with the stored history and part.
 */
package com.belvitia.blog;

import android.content.DialogInterface;

import com.belvitia.bean.HistoryBean;
import com.belvitia.bean.PartInfoBean;

class HistoryConfirmClickListener implements  DialogInterface.OnClickListener {
    final BookPartFragment dialog;
    final HistoryBean history;
    final PartInfoBean partInfo;

    HistoryConfirmClickListener(BookPartFragment dialog, HistoryBean history, PartInfoBean partInfo){
        this.dialog = dialog;
        this.history = history;
        this.partInfo = partInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // This.dialog is needed to reach the fragment because the parameter named dialog shadows
        // the field.
        this.dialog.openComicViewer(history, partInfo);
    }
}
