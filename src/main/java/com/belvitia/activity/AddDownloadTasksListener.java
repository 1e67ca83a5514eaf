package com.belvitia.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvitia.bean.NovelCharpterBean;
import com.belvitia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms the download of the selected chapters. It writes one row per part to the database and
 * sends each part's key to the download service.
 */
class AddDownloadTasksListener
  implements DialogInterface.OnClickListener
{
  final NovelDownInfoActivity activity;
  
  AddDownloadTasksListener(NovelDownInfoActivity paramNovelDownInfoActivity)
  {
    this.activity = paramNovelDownInfoActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    Object localObject1 = new ArrayList();
    ArrayList localArrayList = new ArrayList();
    // One row and one service key are built for each part of each selected chapter. For example, 2
    // chapters of 3 parts give 6 of each. A chapter with an empty partList adds nothing.
    for (int i = 0; i < this.activity.selectedChapters.size(); i++)
    {
      for (int j = 0; j < ((NovelCharpterBean)this.activity.selectedChapters.get(i)).partList.size(); j++)
      {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("sourceparturl", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).partList.get(j).lightfileurl);
        localContentValues.put("UPDATACNAME", this.activity.updateMessage);
        localContentValues.put("MID", this.activity.bookId);
        localContentValues.put("CID", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).chapterid);
        localContentValues.put("PID", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).partList.get(j).partid);
        localContentValues.put("ICONURL", this.activity.coverUrl);
        localContentValues.put("MNAME", this.activity.bigBookName);
        localContentValues.put("CNAME", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).chaptername);
        localContentValues.put("PNAME", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).partList.get(j).partname);
        // CUR_UPDATE_CID holds the count of all chapters, not a chapter id.
        localContentValues.put("CUR_UPDATE_CID", Integer.valueOf(this.activity.allChapters.size()));
        localContentValues.put("STATES", Integer.valueOf(1));
        localContentValues.put("PROCESSTYPE", this.activity.progressType);
        localContentValues.put("LASTUPTIME", this.activity.updateDate);
        localContentValues.put("AUTHOR", this.activity.bigBookAuthor);
        localContentValues.put("CHAPTERINDEX", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).chapterindex);
        localContentValues.put("PARTINDEX", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).partList.get(j).partindex);
        ((List)localObject1).add(localContentValues);
        // The service receives only the MID, CID and PID that identify each part.
        Object localObject2 = new ContentValues();
        ((ContentValues)localObject2).put("MID", this.activity.bookId);
        ((ContentValues)localObject2).put("CID", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).chapterid);
        ((ContentValues)localObject2).put("PID", ((NovelCharpterBean)this.activity.selectedChapters.get(i)).partList.get(j).partid);
        localArrayList.add(localObject2);
      }
    }
    // Chapters are recorded as saved before the selection is cleared below. PartSelectListener
    // then reports their parts as already downloaded.
    this.activity.savedChapters.addAll(this.activity.selectedChapters);
    this.activity.database.insertAll((List)localObject1);
    Object localObject2 = new Intent("com.belvitia.download.DownloadService");
    ((Intent)localObject2).setPackage(this.activity.getPackageName());
    ((Intent)localObject2).putExtra("type", 17);
    ((Intent)localObject2).putParcelableArrayListExtra("add_downtask", localArrayList);
    this.activity.startService((Intent)localObject2);
    CommonUtils.showToast(this.activity, R.string.addDownloadTaskSuc, 1);
    // After queuing, the selection is emptied and the list redrawn from allChapters. The confirm
    // button colour is reset too.
    this.activity.selectedChapters.clear();
    this.activity.chapterAdapter.setChapters(this.activity.allChapters);
    this.activity.chapterAdapter.notifyDataSetChanged();
    this.activity.downSureView.setTextColor(this.activity.getResources().getColor(R.color.down_write_suer));
  }
}
