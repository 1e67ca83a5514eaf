/*
 * Handles the delete button of the download edit screen by first checking whether any item is
 * selected. If one is, it stores a CommonDialog with DeleteConfirmListener2 in activity.dialog7,
 * and that listener later cancels the same field. Otherwise it shows an alert saying that nothing
 * is selected.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;

import com.belvitia.view.CommonDialog;

class DeleteSelectedClickListener
  implements View.OnClickListener
{
  final NovelDownloadManagementEditActivity activity;
  
  DeleteSelectedClickListener(NovelDownloadManagementEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Used only as a flag: the loop stops at the first item whose selectStates is 1.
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
      this.activity.dialog7 = new CommonDialog(this.activity, this.activity.getString(R.string.sure_select), new DeleteConfirmListener2(this));
      this.activity.dialog7.show();
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
      // Because setCancelable is false, the alert can only be closed with its button.
      builder.setMessage(this.activity.getResources().getString(R.string.select_delete_null)).setCancelable(false).setPositiveButton(this.activity.getResources().getString(R.string.know), new DeleteCancelListener(this));
      builder.create().show();
    }
  }
}
