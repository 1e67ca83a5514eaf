/*
 * Handles the close button of the download edit screen. It refreshes and drops the adapter and
 * clears selectedItems before finishing, and the null adapter makes EditDownloadHandler skip later
 * progress messages.
 */
package com.belvitia.activity;

import android.view.View;

class EditCloseListener
  implements View.OnClickListener
{
  final NovelDownloadManagementEditActivity activity;
  
  EditCloseListener(NovelDownloadManagementEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.adapter != null)
    {
      this.activity.adapter.notifyDataSetChanged();
      this.activity.selectedItems.clear();
      this.activity.adapter = null;
    }
    this.activity.finish();
  }
}
