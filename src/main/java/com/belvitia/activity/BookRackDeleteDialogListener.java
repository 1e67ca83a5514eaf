/*
 * Handles the confirm button of the bookrack delete dialog, working on the shared
 * Constants.collections list, and on Constants.advertList for ad entries, at the stored position.
 * For a real book it unsubscribes push, removes history, the cached cover and the collection row.
 * When the passed BOOK_INFO cursor has rows, it also stops downloads and deletes the download
 * folder. An advert entry is only flagged deleted in ADVERT_INFO. Both paths drop the entry from
 * the in-memory lists and refresh the rack adapter, so the position must still match those lists
 * when the button is pressed.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.belvitia.bean.CollectionBean;
import com.belvitia.tools.Constants;
import com.belvitia.tools.Md5Utils;
import com.belvitia.tools.PrefsUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class BookRackDeleteDialogListener implements DialogInterface.OnClickListener {
    final BookRackItemLongClickListener holder;
    final CollectionBean collection;
    final Cursor cursor;
    final int position;
    final String title;

    BookRackDeleteDialogListener(BookRackItemLongClickListener bookRackItemLongClickListener, int position, CollectionBean collectionBean, Cursor cursor, String title) {
        this.holder = bookRackItemLongClickListener;
        this.position = position;
        this.collection = collectionBean;
        this.cursor = cursor;
        this.title = title;
    }

    @Override
    @SuppressLint({"SimpleDateFormat"})
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.holder.activity.dbHelper.close();
        // Advert entries sit at the front of the list and carry no MID
        if (this.position >= Constants.advertList.size() || this.collection.MID != 0) {
            // Example with two adverts: position 1 with MID 0 takes the advert branch below, while
            // position 2 or any entry with a nonzero MID lands here. The stored MID is looked up
            // by BIGMID and unsubscribed from push, but only if a row exists.
            Cursor curBook = this.holder.activity.dbHelper.query("select MID from MY_COLLECTION where BIGMID = " + Constants.collections.get(this.position).BIGMID, null);
            if (curBook.getCount() > 0) {
                curBook.moveToNext();
                MiPushClient.unsubscribe(this.holder.activity, curBook.getString(curBook.getColumnIndex("MID")), null);
            }
            curBook.close();
            // MID and BIGMID are read as strings now, while the position still points at this
            // book, for the where clauses and the service intent below.
            String MID = String.valueOf(Constants.collections.get(this.position).getMID());
            String bigMid = String.valueOf(Constants.collections.get(this.position).getBIGMID());
            this.holder.activity.dbHelper.delete("MY_HISTORY", "bigMid=?", new String[]{bigMid});
            // The cached cover is stored under VisitActivity on external storage, named by the MD5
            // of the logo URL.
            File file = new File(Environment.getExternalStorageDirectory() + "/VisitActivity/" + Md5Utils.md5(Constants.collections.get(this.position).getLOGOURL()));
            if (file.exists()) {
                file.delete();
            }
            // The cursor holds this book's BOOK_INFO rows from the long-click handler, and
            // download cleanup runs only when it has at least one row.
            if (this.cursor.getCount() > 0) {
                Intent intent = new Intent("com.belvitia.download.DownloadService");
                intent.setPackage(this.holder.activity.getPackageName());
                // The download service receives type 10 together with the MID, and the explicit
                // package keeps the intent inside this app.
                intent.putExtra("type", 10);
                intent.putExtra("MID", MID);
                this.holder.activity.startService(intent);
                this.holder.activity.dbHelper.delete("BOOK_INFO", "BIGMID = " + bigMid, null);
                try {
                    // The folder is deleted on its own thread, so this try only catches failures
                    // in creating or starting that thread, not in the delete itself.
                    new Thread(new BookRackDeleteFolderTask(this, PrefsUtils.getString(this.holder.activity, "DownloadPath", "path", "") + "/" + Constants.collections.get(this.position).getBIGMID() + "big")).start();
                } catch (Exception e) {
                    System.out.println("\u5751\u7239\u554a\u5220\u9664\uff33\uff24\u6587\u4ef6\u5939\u5931\u8d25\uff01\uff01" + e);
                }
            }
            // The result of this delete decides later whether the confirmation toast is shown.
            boolean deleted = this.holder.activity.dbHelper.delete("MY_COLLECTION", "BIGMID=?", new String[]{bigMid});
            // Collection rows with FIRST = 1 are queried again, and only the count is used to
            // decide whether the rack is now empty.
            Cursor tempCursor = this.holder.activity.dbHelper.query("select * from MY_COLLECTION where FIRST = 1 order by readtime desc", null);
            tempCursor.moveToFirst();
            // The entry is removed only after every lookup by position, since removing it shifts
            // later entries down by one.
            Constants.collections.remove(this.position);
            if (tempCursor.getCount() <= 0) {
                // The empty view and others-see area show,
                // the book grid and interest area hide.
                this.holder.activity.noBookGridView.setVisibility(View.VISIBLE);
                this.holder.activity.bookGridView.setVisibility(View.GONE);
                this.holder.activity.interestBar.setVisibility(View.GONE);
                this.holder.activity.interestGridView.setVisibility(View.GONE);
                this.holder.activity.otherSeeGridView.setVisibility(View.VISIBLE);
                this.holder.activity.othersee_bar.setVisibility(View.VISIBLE);
            }
            tempCursor.close();
            this.holder.activity.refreshRackAdapter();
            if (deleted) {
                // The toast shows only if the delete reported success.
                Toast.makeText(this.holder.activity, this.title + this.holder.activity.getResources().getString(R.string.bookrack_delect), Toast.LENGTH_SHORT).show();
            }
            // This listener closes the passed BOOK_INFO cursor at the end of the book branch.
            this.cursor.close();
            return;
        }
        // Advert branch: the ad is soft-deleted by setting ISDELETE to 1 with a DELETETIME stamp,
        // and its ADVERT_INFO row stays.
        ContentValues values = new ContentValues();
        values.put("ISDELETE", Integer.valueOf(1));
        values.put("DELETETIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The ADID comes from the advert at the same position, which lines up because adverts fill
        // the front of collections.
        this.holder.activity.dbHelper.update("ADVERT_INFO", values, "ADID = " + Constants.advertList.get(this.position).id, null);
        System.out.println("\u540d\u5b57\uff1d\uff1d\uff1d\uff1d" + Constants.advertList.get(this.position).title);
        // Both lists drop the same index, so the adverts stay aligned with the front of
        // collections.
        Constants.advertList.remove(this.position);
        Constants.collections.remove(this.position);
        this.holder.activity.refreshRackAdapter();
        // Unlike the book branch, emptiness is judged on the in-memory list, and the others-see
        // views are not switched on.
        if (Constants.collections.size() <= 0) {
            this.holder.activity.noBookGridView.setVisibility(View.VISIBLE);
            this.holder.activity.bookGridView.setVisibility(View.GONE);
            this.holder.activity.interestBar.setVisibility(View.GONE);
            this.holder.activity.interestGridView.setVisibility(View.GONE);
        }
    }
}
