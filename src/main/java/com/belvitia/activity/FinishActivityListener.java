/*
 * Click handler that simply finishes NovelDownloadManagementActivity, whatever view was clicked.
 */
package com.belvitia.activity;

import android.view.View;

class FinishActivityListener
  implements View.OnClickListener
{
  final NovelDownloadManagementActivity activity;
  
  FinishActivityListener(NovelDownloadManagementActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
