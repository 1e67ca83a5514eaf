/*
 * Handles the positive button of the download confirmation dialog on the legacy download screen.
 * It records the book in the collection and moves the push subscription from the MID stored in the
 * collection to bookId. Each selected part becomes a download-task row and a MID/CID pair, and the
 * pairs are handed to the download service. It then starts DownInfoConfirmCacheRunnable to cache
 * metadata and clears the selection that LegacyPartItemClickListener builds up.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.belvitia.bean.PartInfoBean;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DownInfoConfirmListener implements android.content.DialogInterface.OnClickListener {
    final DownInfoActivity_old activity;

    DownInfoConfirmListener(DownInfoActivity_old downinfoactivity_old) {
        super();
        activity = downinfoactivity_old;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which) {
        dialoginterface.dismiss();
        activity.addBookToCollection(activity.bigBookId, false);
        Cursor cursor = null;
        try
        {
            // Only the first matching row is read. A failed query is printed and skipped, so
            // subscribing and queueing still run, and the cursor is closed either way.
            cursor = activity.database.rawQuery("select MID from MY_COLLECTION where BIGMID = ?", new String[]{String.valueOf(activity.bigBookId)});
            if (cursor.getCount() > 0)
            {
                cursor.moveToNext();
                String mid = cursor.getString(cursor.getColumnIndex("MID"));
                MiPushClient.unsubscribe(activity, mid, null);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        MiPushClient.subscribe(activity, activity.bookId, null);
        List<ContentValues> arraylist = new ArrayList<>();
        ArrayList<ContentValues> taskList = new ArrayList<>();
        // Sorting with the activity's PartNumberComparator makes the rows and the service tasks
        // follow part order rather than tap order.
        Collections.sort(activity.selectedParts, activity.new PartNumberComparator());
        for (int j = 0; j < activity.selectedParts.size(); j++)
        {
            PartInfoBean partinfobean = activity.selectedParts.get(j);
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("buytype", activity.buyType);
            contentvalues.put("price", partinfobean.currentprice);
            contentvalues.put("monthtype", partinfobean.monthtype);
            contentvalues.put("partversion", activity.partVersion);
            contentvalues.put("sizetype", activity.sizeType);
            contentvalues.put("sourceparturl", partinfobean.getSourceparturl());
            contentvalues.put("BIGMID", activity.bigBookId);
            contentvalues.put("BIGMNAME", activity.bookName);
            contentvalues.put("UPDATACNAME", activity.updateMessage);
            contentvalues.put("MID", activity.bookId);
            contentvalues.put("CID", partinfobean.getPart_id());
            contentvalues.put("ICONURL", activity.coverUrl);
            contentvalues.put("MNAME", activity.bookName);
            contentvalues.put("CNAME", partinfobean.getName());
            contentvalues.put("PARTNUM", partinfobean.getPartnumber());
            // Every row stores the book's total part count, for example 40 when partList holds 40
            // parts, however many parts are selected.
            contentvalues.put("CUR_UPDATE_CID", Integer.valueOf(activity.partList.size()));
            // New rows start with STATES 1 and zero downloaded size.
            contentvalues.put("STATES", Integer.valueOf(1));
            contentvalues.put("CSIZE", partinfobean.getPartsize());
            contentvalues.put("CURCSIZE", Integer.valueOf(0));
            contentvalues.put("CURCSIZETXT", Integer.valueOf(0));
            contentvalues.put("PROCESSTYPE", activity.progressType);
            contentvalues.put("LASTUPTIME", activity.updateDate);
            arraylist.add(contentvalues);
            // Recording the id makes later taps on this part show the already-downloaded toast in
            // LegacyPartItemClickListener instead of selecting it again.
            activity.downloadedPartIds.add(partinfobean.getPart_id());
            ContentValues taskValues = new ContentValues();
            taskValues.put("MID", activity.bookId);
            taskValues.put("CID", partinfobean.getPart_id());
            taskList.add(taskValues);
        }
        // All rows are inserted in one call before the service learns of the tasks.
        activity.database.insertDownloadTasks(arraylist);
        Intent intent = new Intent("com.belvitia.download.DownloadService");
        intent.putExtra("type", 6);
        // setPackage makes the service intent explicit, which startService requires from Android
        // API 21 on; type 6 with the add_downtask list carries the MID/CID pairs.
        intent.setPackage(activity.getPackageName());
        intent.putParcelableArrayListExtra("add_downtask", taskList);
        activity.startService(intent);
        CommonUtils.showToast(activity, R.string.addDownloadTaskSuc, Toast.LENGTH_LONG);
        // The cache directory is the download path, a slash, the big-book id and "big"; bigBookId
        // 12 gives "<download path>/12big".
        String dirPath = (new StringBuilder()).append(PrefsUtils.getString(activity, "DownloadPath", "path", "")).append("/").append(activity.bigBookId).append("big").toString();
        (new Thread(new DownInfoConfirmCacheRunnable(this, dirPath))).start();
        // The reset matches the empty-selection state: no parts, size 0, and the confirm button in
        // its inactive colour.
        activity.selectedCount = 0;
        activity.selectedParts.clear();
        activity.partAdapter.setParts(activity.partList);
        activity.partAdapter.notifyDataSetChanged();
        activity.selectedTotalSize = 0.0F;
        activity.downSureButton.setTextColor(activity.getResources().getColor(R.color.down_write_suer));
    }
}
