/*
 * Negative button of the report dialog; it only cancels the dialog and does not touch the
 * ReportDialogListener it holds.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class ReportCancelListener2 implements DialogInterface.OnClickListener {
    final ReportDialogListener report;

    ReportCancelListener2(ReportDialogListener report) {
        this.report = report;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
