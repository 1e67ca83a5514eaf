package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the edit screen for this novel's downloads, passing its id as "MID" and its name as
 * "NAME".
 */
class OpenDownloadEditListener
  implements View.OnClickListener
{
  final NovelDownloadManagementActivity activity;
  
  OpenDownloadEditListener(NovelDownloadManagementActivity paramNovelDownloadManagementActivity)
  {
    this.activity = paramNovelDownloadManagementActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, NovelDownloadManagementEditActivity.class);
    localIntent.putExtra("MID", this.activity.novelId);
    localIntent.putExtra("NAME", this.activity.novelName);
    // This screen is not finished, so leaving the edit screen returns here.
    this.activity.startActivity(localIntent);
  }
}
