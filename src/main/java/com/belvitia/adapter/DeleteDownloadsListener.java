/*
 * Deletes the downloads the user selected in DownloadAdapter5's edit mode. For each entry with
 * selectStates 1 it starts the download service with type 10 and the entry's MID, and deletes the
 * book's local folder when BOOK_INFO holds no row for its BIGBOOKID; after the loop it starts the
 * service once more with type 11. Selected entries are then dropped from the list, the selection
 * is cleared and the owning activity's edit state is refreshed.
 */
package com.belvitia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.belvitia.bean.DownloadBean;
import com.belvitia.tools.PrefsUtils;

import java.io.File;
import java.util.Iterator;

class DeleteDownloadsListener implements View.OnClickListener {
    final DownloadAdapter5 adapter;
    final Dialog dialog;
    final Context context;

    DeleteDownloadsListener(DownloadAdapter5 adapter, Dialog dialog,
            Context context) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        // Selection flags are read here while the list is still whole; entries are removed only
        // after this loop, so indexes stay stable during it.
        for (int i = 0; i < adapter.list.size(); i++) {
            if (adapter.list.get(i).selectStates == 1) {
                Intent intent = new Intent(
                        "com.belvitia.download.DownloadService");
                intent.setPackage(context.getPackageName());
                intent.putExtra("type", 10);
                intent.putExtra("MID", adapter.list.get(i).MID);
                context.startService(intent);
                Cursor cursor = null;
                try {
                    String sql = "select * from BOOK_INFO where BIGMID = "
                            + adapter.list.get(i).BIGBOOKID;
                    cursor = adapter.database.rawQuery(sql, (String[]) null);
                    if (cursor.getCount() <= 0) {
                        String htmlPath = "";
                        String path = PrefsUtils.getString(context,
                                "DownloadPath", "path", "");
                        // Example: a stored DownloadPath of "/sdcard/dl" and BIGBOOKID 42 give the
                        // folder "/sdcard/dl/42big/".
                        htmlPath = path + "/"
                                + adapter.list.get(i).BIGBOOKID
                                + "big/";
                        File file = new File(htmlPath);
                        PrefsUtils.deleteDir(file);
                    }
                } catch (Exception e) {
                    // A failed query or delete is printed and skipped; the cursor is still closed
                    // in finally and the loop moves on to the next entry.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        Intent intent = new Intent(
                "com.belvitia.download.DownloadService");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 11);
        context.startService(intent);
        // Removing through the Iterator lets the list shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<DownloadBean> iter = adapter.list.iterator();
        while (iter.hasNext()) {
            int selectState = iter.next().selectStates;
            if (selectState == 1) {
                iter.remove();
            }
        }
        adapter.notifyDataSetChanged();
        adapter.setAllSelected(false);
        // The activity link may be null; only when it is set are editMode set to true and
        // refreshEditState called.
        if (adapter.activity != null) {
            adapter.activity.editMode = true;
            adapter.activity.refreshEditState();
        }
    }
}
