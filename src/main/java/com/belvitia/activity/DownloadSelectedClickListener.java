/*
 * Handles the download button of the download edit screen. If any item is selected, it queues the
 * selected, unfinished items with the download service as a type 17 request; otherwise it shows an
 * alert saying nothing is selected. Nothing happens once EditCloseListener has set the adapter to
 * null.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class DownloadSelectedClickListener
  implements View.OnClickListener
{
  final NovelDownloadManagementEditActivity activity;
  
  DownloadSelectedClickListener(NovelDownloadManagementEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.adapter != null)
    {
      int selected = 0;
      for (int j = 0; j < this.activity.adapter.items.size(); j++)
      {
        if (this.activity.adapter.items.get(j).getSelectStates() == 1)
        {
          selected = 1;
          break;
        }
      }
      if (selected > 0)
      {
        // selectedItems is reused between clicks, so it is emptied first to avoid resending
        // earlier keys.
        this.activity.selectedItems.clear();
        // Queue every selected item that is not already finished (status "7").
        for (int k = 0; k < this.activity.adapter.items.size(); k++)
        {
          if ((this.activity.adapter.items.get(k).getSelectStates() == 1) && (!this.activity.adapter.items.get(k).getSTATUS().equals("7")))
          {
            String mid = this.activity.adapter.items.get(k).getMID();
            String cid = this.activity.adapter.items.get(k).getCID();
            String pid = this.activity.adapter.items.get(k).PID;
            ContentValues values = new ContentValues();
            values.put("MID", mid);
            values.put("CID", cid);
            values.put("PID", pid);
            this.activity.selectedItems.add(values);
            // The status is changed on the adapter's own item so the refresh below reflects it.
            // For example, three selected items with one already at "7" give two keys and two
            // items set to "1". If every selected item is at "7", the request is still sent, with
            // an empty list.
            this.activity.adapter.items.get(k).setSTATUS("1");
          }
        }
        Intent intent = new Intent("com.belvitia.download.DownloadService");
        intent.setPackage(this.activity.getPackageName());
        intent.putExtra("type", 17);
        // This cast requires selectedItems to be an ArrayList at runtime.
        intent.putParcelableArrayListExtra("add_downtask", (ArrayList)this.activity.selectedItems);
        this.activity.startService(intent);
        this.activity.adapter.notifyDataSetChanged();
        return;
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
      builder.setMessage(this.activity.getResources().getString(R.string.select_down_null)).setCancelable(false).setPositiveButton(this.activity.getResources().getString(R.string.know), new DownloadCancelListener(this));
      builder.create().show();
    }
  }
}
