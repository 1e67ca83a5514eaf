/*
 * Cancel button of the bookrack delete dialog: it dismisses the dialog and closes the BOOK_INFO
 * cursor opened by the long-click handler, so the cursor is released when deletion is declined.
 */
package com.belvitia.activity;

import android.content.DialogInterface;
import android.database.Cursor;

class BookRackNegativeListener implements DialogInterface.OnClickListener {
    final BookRackItemLongClickListener holder;
    final Cursor cursor;

    BookRackNegativeListener(BookRackItemLongClickListener bookRackItemLongClickListener, Cursor cursor) {
        this.holder = bookRackItemLongClickListener;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.cursor.close();
    }
}
