/*
 * Applies download progress messages to NovelDownloadManagementActivity. Message what 0 rebuilds
 * the tab titles and reloads the checked tab. Values 1 to 3 pass the ids, the what value as state,
 * and the progress to downloadAdapter. Any other value is ignored.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

class DownloadManagementHandler2
  extends Handler
{
  final NovelDownloadManagementActivity activity;
  
  DownloadManagementHandler2(NovelDownloadManagementActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    // message.obj must be an Object[] with at least four entries whose fourth parses as an int.
    // The parsing runs before the switch, so even a what 0 message needs that payload or it
    // throws.
    Object[] objects = (Object[])message.obj;
    String mid = objects[0].toString();
    String cid = objects[1].toString();
    String pid = objects[2].toString();
    int progress = Integer.parseInt(objects[3].toString());
    switch (message.what)
    {
    default: 
      return;
    case 0: 
      this.activity.refreshTabTitles();
      // Reload the content of the currently checked tab.
      switch (this.activity.checkedIndex)
      {
      case 0: 
        this.activity.loadAll();
        return;
      case 1: 
        this.activity.loadFinished();
        return;
      case 2: 
        this.activity.loadDownloading();
        return;
      default: 
        return;
      }
    case 1: 
      // If no downloadAdapter exists yet, the update is dropped.
      if (this.activity.downloadAdapter != null)
      {
        this.activity.downloadAdapter.updateDownloadState(mid, cid, pid, message.what, progress);
        return;
      }
      break;
    case 2: 
      if (this.activity.downloadAdapter != null)
      {
        this.activity.downloadAdapter.updateDownloadState(mid, cid, pid, message.what, progress);
        return;
      }
      break;
    case 3: 
      if (this.activity.downloadAdapter != null)
      {
        this.activity.downloadAdapter.updateDownloadState(mid, cid, pid, message.what, progress);
        return;
      }
      break;
    }
  }
}
