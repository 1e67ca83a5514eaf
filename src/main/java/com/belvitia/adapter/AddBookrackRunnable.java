/*
 * Runs on the UI thread after SaveBookRunnable's MY_COLLECTION insert succeeds, adding a SYNC_INFO
 * row for the book and then showing the add_bookrack toast.
 */
package com.belvitia.adapter;

import android.content.ContentValues;

import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

class AddBookrackRunnable implements Runnable {
    final SaveBookRunnable owner;

    AddBookrackRunnable(SaveBookRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // MID is read from the adapter's pendingBlogId when this runs, which SaveBookRunnable may
        // set from the first source entry before posting this; CID and PAGEINDEX start at "0" and
        // CNAME is empty.
        ContentValues values2 = new ContentValues();
        values2.put("BIGMID", this.owner.bookId);
        values2.put("CID", "0");
        values2.put("TYPE", 0);
        values2.put("PAGEINDEX", "0");
        values2.put("LASTREADTIME", CommonUtils.getCurrentTime());
        values2.put("MID",
                this.owner.adapter.pendingBlogId);
        values2.put("CNAME", "");
        this.owner.adapter.dbHelper.insert("SYNC_INFO", values2);
        ToastUtils.showShort(
                this.owner.adapter.context,
                this.owner.adapter.context.getString(R.string.add_bookrack));
    }
}
