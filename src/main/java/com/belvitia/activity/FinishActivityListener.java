package com.belvitia.activity;

import android.view.View;

/**
 * Click handler that closes the download management screen.
 */
class FinishActivityListener
  implements View.OnClickListener
{
  final NovelDownloadManagementActivity activity;
  
  FinishActivityListener(NovelDownloadManagementActivity paramNovelDownloadManagementActivity)
  {
    this.activity = paramNovelDownloadManagementActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
