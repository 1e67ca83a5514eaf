/*
 * Opens NovelDownloadManagementEditActivity for the current novel, passing novelId as "MID" and
 * novelName as "NAME". The management screen is not finished, so it stays beneath.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class OpenDownloadEditListener
  implements View.OnClickListener
{
  final NovelDownloadManagementActivity activity;
  
  OpenDownloadEditListener(NovelDownloadManagementActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, NovelDownloadManagementEditActivity.class);
    intent.putExtra("MID", this.activity.novelId);
    intent.putExtra("NAME", this.activity.novelName);
    this.activity.startActivity(intent);
  }
}
