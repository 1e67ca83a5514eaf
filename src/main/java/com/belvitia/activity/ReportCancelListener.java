/*
 * Negative-button handler for the report confirmation. It only cancels the dialog, so nothing is
 * reported.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class ReportCancelListener
        implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }

    ReportCancelListener(ReportClickListener reportclicklistener)
    {
        parent = reportclicklistener;
    }

    final ReportClickListener parent;
}
