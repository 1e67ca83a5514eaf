/*
 * Positive button of the report dialog: closes it, then passes the reported discussion id and
 * operation code "4" to needsRealtimeStat.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class ReportConfirmListener2 implements DialogInterface.OnClickListener {
    final ReportDialogListener report;

    ReportConfirmListener2(ReportDialogListener report) {
        this.report = report;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        report.activity.needsRealtimeStat(report.discussId, "4");
    }

}
