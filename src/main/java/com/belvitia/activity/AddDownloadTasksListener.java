/*
 * Turns the chapters and parts picked in NovelDownInfoActivity into download tasks when the
 * confirm dialog button is clicked. Each selected part becomes one full database row and one
 * MID/CID/PID key. The rows are written through the activity's database, and the keys go to the
 * download service as a type 17 request. The selection is then moved into savedChapters and
 * cleared, so the chapter list redraws with nothing selected.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.belvitia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class AddDownloadTasksListener
  implements DialogInterface.OnClickListener
{
  final NovelDownInfoActivity activity;
  
  AddDownloadTasksListener(NovelDownInfoActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // rows carries every column for the database, while taskKeys holds only the three ids the
    // service needs. With two selected chapters holding 3 and 1 parts, both lists end with 4
    // entries in the same order.
    List<ContentValues> rows = new ArrayList<ContentValues>();
    ArrayList<ContentValues> taskKeys = new ArrayList<ContentValues>();
    for (int i = 0; i < this.activity.selectedChapters.size(); i++)
    {
      for (int j = 0; j < this.activity.selectedChapters.get(i).partList.size(); j++)
      {
        ContentValues row = new ContentValues();
        row.put("sourceparturl", this.activity.selectedChapters.get(i).partList.get(j).lightfileurl);
        row.put("UPDATACNAME", this.activity.updateMessage);
        row.put("MID", this.activity.bookId);
        row.put("CID", this.activity.selectedChapters.get(i).chapterid);
        row.put("PID", this.activity.selectedChapters.get(i).partList.get(j).partid);
        row.put("ICONURL", this.activity.coverUrl);
        row.put("MNAME", this.activity.bigBookName);
        row.put("CNAME", this.activity.selectedChapters.get(i).chaptername);
        row.put("PNAME", this.activity.selectedChapters.get(i).partList.get(j).partname);
        // This column gets the total chapter count, not a chapter id.
        row.put("CUR_UPDATE_CID", Integer.valueOf(this.activity.allChapters.size()));
        row.put("STATES", Integer.valueOf(1));
        row.put("PROCESSTYPE", this.activity.progressType);
        row.put("LASTUPTIME", this.activity.updateDate);
        row.put("AUTHOR", this.activity.bigBookAuthor);
        row.put("CHAPTERINDEX", this.activity.selectedChapters.get(i).chapterindex);
        row.put("PARTINDEX", this.activity.selectedChapters.get(i).partList.get(j).partindex);
        rows.add(row);
        ContentValues taskKey = new ContentValues();
        taskKey.put("MID", this.activity.bookId);
        taskKey.put("CID", this.activity.selectedChapters.get(i).chapterid);
        taskKey.put("PID", this.activity.selectedChapters.get(i).partList.get(j).partid);
        taskKeys.add(taskKey);
      }
    }
    // Recording the parts in savedChapters lets PartSelectListener refuse to select them again, so
    // this must happen before selectedChapters is cleared below.
    this.activity.savedChapters.addAll(this.activity.selectedChapters);
    this.activity.database.insertAll(rows);
    Intent intent = new Intent("com.belvitia.download.DownloadService");
    intent.setPackage(this.activity.getPackageName());
    intent.putExtra("type", 17);
    intent.putParcelableArrayListExtra("add_downtask", taskKeys);
    this.activity.startService(intent);
    CommonUtils.showToast(this.activity, R.string.addDownloadTaskSuc, Toast.LENGTH_LONG);
    // Clearing empties the selection list, but the chapter entries already added to savedChapters
    // stay there.
    this.activity.selectedChapters.clear();
    this.activity.chapterAdapter.setChapters(this.activity.allChapters);
    this.activity.chapterAdapter.notifyDataSetChanged();
    this.activity.downSureView.setTextColor(this.activity.getResources().getColor(R.color.down_write_suer));
  }
}
