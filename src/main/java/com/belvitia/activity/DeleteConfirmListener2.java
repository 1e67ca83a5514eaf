package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes every selected item from the list and asks the download service to delete them too.
 */
class DeleteConfirmListener2
  implements View.OnClickListener
{
  final DeleteSelectedClickListener listener;
  
  DeleteConfirmListener2(DeleteSelectedClickListener paramDeleteSelectedClickListener)
  {
    this.listener = paramDeleteSelectedClickListener;
  }
  
  @Override
  public void onClick(View paramView)
  {
    ArrayList localObject = new ArrayList();
    // Iterator.remove drops items while walking the list without a
    // ConcurrentModificationException.
    Iterator<DownloadBean> localIterator = this.listener.activity.adapter.items.iterator();
    while (localIterator.hasNext())
    {
      DownloadBean localDownloadBean = localIterator.next();
      if (localDownloadBean.getSelectStates() == 1)
      {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("MID", localDownloadBean.getMID());
        localContentValues.put("CID", localDownloadBean.getCID());
        localContentValues.put("PID", localDownloadBean.PID);
        localObject.add(localContentValues);
        localIterator.remove();
      }
    }
    // Type 21 with "delete_list" carries the MID, CID and PID of each removed item.
    Intent localIntent = new Intent("com.belvitia.download.DownloadService");
    localIntent.setPackage(this.listener.activity.getPackageName());
    localIntent.putExtra("type", 21);
    localIntent.putParcelableArrayListExtra("delete_list", localObject);
    this.listener.activity.startService(localIntent);
    // The adapter is notified after the list has changed, and the dialog is closed last.
    this.listener.activity.adapter.notifyDataSetChanged();
    this.listener.activity.dialog7.cancel();
  }
}
