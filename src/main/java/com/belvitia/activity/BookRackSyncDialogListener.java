/*
 * Confirm handler that copies each remaining row of the given cursor into BOOK_INFO with its MID,
 * CID and a remapped STATES value. It then resumes downloads on a background thread. Rows are read
 * from the cursor's current position onward, and the cursor is closed once they are copied.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class BookRackSyncDialogListener implements DialogInterface.OnClickListener {
    final BookRackActivity activity;
    final Cursor cursor;

    BookRackSyncDialogListener(BookRackActivity bookRackActivity, Cursor cursor) {
        this.activity = bookRackActivity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<ContentValues> values = new ArrayList<>();
        // moveToNext starts from the current position, so a fresh cursor is read from its first
        // row, while one already advanced skips the rows before.
        while (this.cursor.moveToNext()) {
            String MID = this.cursor.getString(this.cursor.getColumnIndex("MID"));
            String CID = this.cursor.getString(this.cursor.getColumnIndex("CID"));
            ContentValues bookValues = new ContentValues();
            int state = this.cursor.getInt(this.cursor.getColumnIndex("STATES"));
            // States 3/4 are stored back as 1, states 5/6 as 2
            switch (state) {
                case 3:
                case 4:
                    state = 1;
                    break;
                case 5:
                case 6:
                    state = 2;
                    break;
            }
            // Any other state is written unchanged; for example 2 stays 2, and 4 becomes 1.
            bookValues.put("STATES", Integer.valueOf(state));
            bookValues.put("MID", MID);
            bookValues.put("CID", CID);
            values.add(bookValues);
        }
        // All rows are written in a single insertAll call after the loop, so an empty cursor
        // passes an empty list.
        this.activity.dbHelper.insertAll("BOOK_INFO", values);
        dialog.dismiss();
        // Downloads are resumed only after the rows have been inserted.
        new Thread(new BookRackSyncThread(this)).start();
        // The cursor is closed on the UI thread once the loop is done, and the background thread
        // does not touch it.
        this.cursor.close();
    }
}
