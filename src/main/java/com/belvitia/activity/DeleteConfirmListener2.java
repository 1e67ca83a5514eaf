/*
 * Runs when the delete confirmation opened by DeleteSelectedClickListener is accepted. It removes
 * every item whose selectStates is 1 from the edit adapter, sends their MID, CID and PID to the
 * download service as a type 21 request, and cancels that dialog through activity.dialog7.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteConfirmListener2
  implements View.OnClickListener
{
  final DeleteSelectedClickListener listener;
  
  DeleteConfirmListener2(DeleteSelectedClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onClick(View view)
  {
    ArrayList deleteList = new ArrayList();
    // Removing through the iterator is what allows deleting while walking the list; calling
    // items.remove inside this loop would throw ConcurrentModificationException.
    Iterator<DownloadBean> iterator = this.listener.activity.adapter.items.iterator();
    while (iterator.hasNext())
    {
      DownloadBean bean = iterator.next();
      if (bean.getSelectStates() == 1)
      {
        ContentValues values = new ContentValues();
        values.put("MID", bean.getMID());
        values.put("CID", bean.getCID());
        values.put("PID", bean.PID);
        deleteList.add(values);
        iterator.remove();
      }
    }
    Intent intent = new Intent("com.belvitia.download.DownloadService");
    intent.setPackage(this.listener.activity.getPackageName());
    intent.putExtra("type", 21);
    intent.putParcelableArrayListExtra("delete_list", deleteList);
    this.listener.activity.startService(intent);
    this.listener.activity.adapter.notifyDataSetChanged();
    this.listener.activity.dialog7.cancel();
  }
}
