package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards download status messages to the edit list's adapter. obj must be an Object[] of at
 * least four entries whose fourth parses as an int. what 0 to 3 are forwarded; other codes, and
 * any code while the adapter is null, are ignored.
 */
class EditDownloadHandler
  extends Handler
{
  final NovelDownloadManagementEditActivity activity;
  
  EditDownloadHandler(NovelDownloadManagementEditActivity paramNovelDownloadManagementEditActivity)
  {
    this.activity = paramNovelDownloadManagementEditActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    Object[] arrayOfObject = (Object[])paramMessage.obj;
    String str1 = arrayOfObject[0].toString();
    String str2 = arrayOfObject[1].toString();
    String str3 = arrayOfObject[2].toString();
    int i = Integer.parseInt(arrayOfObject[3].toString());
    switch (paramMessage.what)
    {
    default: 
      return;
    case 0: 
      if (this.activity.adapter != null)
      {
        this.activity.adapter.updateItemState(str1, str2, str3, paramMessage.what, i);
        return;
      }
      break;
    case 1: 
      if (this.activity.adapter != null)
      {
        this.activity.adapter.updateItemState(str1, str2, str3, paramMessage.what, i);
        return;
      }
      break;
    case 2: 
      if (this.activity.adapter != null)
      {
        this.activity.adapter.updateItemState(str1, str2, str3, paramMessage.what, i);
        return;
      }
      break;
    case 3: 
      if (this.activity.adapter != null)
      {
        this.activity.adapter.updateItemState(str1, str2, str3, paramMessage.what, i);
        return;
      }
      break;
    }
  }
}
