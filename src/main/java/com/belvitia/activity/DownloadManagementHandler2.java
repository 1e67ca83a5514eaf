package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles download status messages. obj must be an Object[] of at least four entries whose fourth
 * parses as an int. Otherwise handleMessage throws before the switch, even for unknown what
 * values.
 */
class DownloadManagementHandler2
  extends Handler
{
  final NovelDownloadManagementActivity activity;
  
  DownloadManagementHandler2(NovelDownloadManagementActivity paramNovelDownloadManagementActivity)
  {
    this.activity = paramNovelDownloadManagementActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    Object[] localObject = (Object[])paramMessage.obj;
    String str1 = localObject[0].toString();
    String str2 = localObject[1].toString();
    String str3 = localObject[2].toString();
    int i = Integer.parseInt(localObject[3].toString());
    switch (paramMessage.what)
    {
    default: 
      return;
    // what 0 refreshes the tab titles and reloads the checked tab.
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
    // what 1 to 3 pass to the adapter with that code, and are ignored while the adapter is null.
    case 1: 
      if (this.activity.downloadAdapter != null)
      {
        this.activity.downloadAdapter.updateDownloadState(str1, str2, str3, paramMessage.what, i);
        return;
      }
      break;
    case 2: 
      if (this.activity.downloadAdapter != null)
      {
        this.activity.downloadAdapter.updateDownloadState(str1, str2, str3, paramMessage.what, i);
        return;
      }
      break;
    case 3: 
      if (this.activity.downloadAdapter != null)
      {
        this.activity.downloadAdapter.updateDownloadState(str1, str2, str3, paramMessage.what, i);
        return;
      }
      break;
    }
  }
}
