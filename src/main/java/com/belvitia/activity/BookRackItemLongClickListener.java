/*
 * A long press on a bookrack item opens a confirmation dialog for deleting that book. It reads the
 * entry from Constants.collections, queries the book's BOOK_INFO rows, and picks the dialog
 * message by whether any rows exist. The open cursor is handed to both button listeners, and each
 * of them closes it when pressed.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.CollectionBean;
import com.belvitia.tools.Constants;

class BookRackItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookRackActivity activity;

    BookRackItemLongClickListener(BookRackActivity bookRackActivity) {
        this.activity = bookRackActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int postion, long id) {
        CollectionBean bean = Constants.collections.get(postion);
        String MNAME = Constants.collections.get(postion).getMNAME();
        int MID = Constants.collections.get(postion).getMID();
        // The cursor is not closed here; its row count also decides later whether the delete
        // listener clears downloads.
        Cursor tempCursor = this.activity.dbHelper.query("select * from BOOK_INFO where MID = " + MID, null);
        AlertDialog.Builder ab = new AlertDialog.Builder(this.activity);
        ab.setTitle(this.activity.getResources().getString(R.string.app_name));
        // Both format strings receive the book name as their only argument.
        if (tempCursor.getCount() <= 0) {
            ab.setMessage(String.format(this.activity.getResources().getString(R.string.bookrack_delete_not), new Object[]{MNAME}));
        } else {
            ab.setMessage(String.format(this.activity.getResources().getString(R.string.bookrack_delete_sure), new Object[]{MNAME}));
        }
        // Position, bean, cursor and title are captured now, and the delete listener later indexes
        // the shared lists with this same position.
        ab.setPositiveButton(this.activity.getResources().getString(R.string.bookrack_sure), new BookRackDeleteDialogListener(this, postion, bean, tempCursor, MNAME));
        ab.setNegativeButton(this.activity.getResources().getString(R.string.cancle), new BookRackNegativeListener(this, tempCursor));
        ab.show();
        // Returning true consumes the long press, so a normal item click does not also fire.
        return true;
    }
}
