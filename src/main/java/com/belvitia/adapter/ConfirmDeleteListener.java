/*
 * Deletes one download entry after the user confirms. It asks the download service to act on that
 * item's MID and CID and drops the row from the adapter. When the list becomes empty, it sends a
 * second request and removes the group folder if the database has no more rows for its BIGMID.
 */
package com.belvitia.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.belvitia.tools.PrefsUtils;

import java.io.File;

/**
 * 点击confirm时的事件
 *
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DownloadEditAdapter adapter;
    final int position;

    ConfirmDeleteListener(DownloadEditAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface confirm, int which) {
        // The dialog is closed first, so it goes away even when the position is out of range.
        confirm.cancel();
        // The position was captured when the dialog was built; if items has shrunk since then,
        // nothing is done.
        if (position < adapter.items.size()) {
            // MID and BIGBOOKID are read before the remove below, because afterwards position may
            // point to another item or past the end.
            String mid = adapter.items.get(position).getMID();
            String bigMID = adapter.items.get(position).getBIGBOOKID();
            Intent intent = new Intent("com.belvitia.download.DownloadService");
            intent.setPackage(adapter.activity.getPackageName());
            intent.putExtra("type", 4);
            intent.putExtra("MID", mid);
            intent.putExtra("CID", adapter.items.get(position).getCID());
            adapter.activity.startService(intent);
            // The row is removed right after the service request is started; the service's work is
            // not awaited.
            adapter.items.remove(position);
            adapter.notifyDataSetChanged();
            // This runs only once the last row is gone: the service gets type 10 with the MID of
            // the item just removed.
            if (adapter.items.isEmpty()) {
                Intent itt = new Intent("com.belvitia.download.DownloadService");
                itt.setPackage(adapter.activity.getPackageName());
                itt.putExtra("type", 10);
                itt.putExtra("MID", mid);
                adapter.activity.startService(itt);
                // Counts the rows still linked to the same BIGMID, with the id placed straight
                // into the SQL text.
                String selectS = "select * from BOOK_INFO where BIGMID = " + bigMID;
                Cursor cursor = adapter.database.rawQuery(selectS, (String[])null);
                if (cursor.getCount() <= 0) {
                    String DownloadPath = PrefsUtils.getString(adapter.activity, "DownloadPath", "path", "");
                    // The folder name is the big id followed by big, so bigMID 12 under
                    // DownloadPath /sd/dl gives /sd/dl/12big/.
                    File delSmallFile = new File(DownloadPath + "/" + bigMID + "big" + "/");
                    PrefsUtils.deleteFile(delSmallFile);
                }
                cursor.close();
            }
        }
    }

}
