/*
 * Positive-button handler: it closes the dialog, then sends the parent's targetId with code "4" to
 * needsRealtimeStat on the detail screen.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class ReportConfirmListener
        implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        // Reads activity and targetId from the ReportClickListener that built this dialog.
        parent.activity.needsRealtimeStat(parent.targetId, "4");
    }

    ReportConfirmListener(ReportClickListener reportclicklistener)
    {
        parent = reportclicklistener;
    }

    final ReportClickListener parent;
}
