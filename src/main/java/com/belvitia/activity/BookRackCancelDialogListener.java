/*
 * Dialog button handler that dismisses the dialog and closes the cursor it was given, so the
 * cursor is released when the user backs out.
 */
package com.belvitia.activity;

import android.content.DialogInterface;
import android.database.Cursor;

class BookRackCancelDialogListener implements DialogInterface.OnClickListener {
    final BookRackActivity activity;
    final Cursor cursor;

    BookRackCancelDialogListener(BookRackActivity bookRackActivity, Cursor cursor) {
        this.activity = bookRackActivity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.cursor.close();
    }
}
