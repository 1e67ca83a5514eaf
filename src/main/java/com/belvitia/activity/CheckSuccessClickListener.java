/*
 * Handles the confirming click on a check-result dialog on the rank detail screen. It closes that
 * dialog, opens a GetDaodanDialog for the stored book id and title, and then posts the string
 * event "check_success" on the default EventBus.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.view.CheckResultDialog;
import com.belvitia.view.GetDaodanDialog;

import de.greenrobot.event.EventBus;

class CheckSuccessClickListener implements View.OnClickListener {
    final RankDetailActivity activity;
    final CheckResultDialog dialog;
    final String bookId;
    final String bookTitle;

    CheckSuccessClickListener(RankDetailActivity activity,
            CheckResultDialog dialog, String bookId, String bookTitle) {
        this.activity = activity;
        this.dialog = dialog;
        this.bookId = bookId;
        this.bookTitle = bookTitle;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        GetDaodanDialog daodanDialog = new GetDaodanDialog(this.activity,
                this.bookId, this.bookTitle);
        daodanDialog.show();
        EventBus.getDefault().post("check_success");
    }
}
