/*
 * Handles the select-all checkbox of the download edit screen. It sets every item's selectStates
 * to 1 when checked or to 0 when unchecked, then refreshes the list.
 */
package com.belvitia.activity;

import android.view.View;

class SelectAllCheckListener2
  implements View.OnClickListener
{
  final NovelDownloadManagementEditActivity activity;
  
  SelectAllCheckListener2(NovelDownloadManagementEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Any exception is printed and ignored. For example, after EditCloseListener has set the
    // adapter to null, the first access throws and no item changes.
    try
    {
      if (this.activity.selectAllBox.isChecked())
      {
        for (int i = 0; i < this.activity.adapter.items.size(); i++) {
          this.activity.adapter.items.get(i).setSelectStates(1);
        }
        this.activity.adapter.notifyDataSetChanged();
      }
      else
      {
        for (int i = 0; i < this.activity.adapter.items.size(); i++) {
          this.activity.adapter.items.get(i).setSelectStates(0);
        }
        this.activity.adapter.notifyDataSetChanged();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
