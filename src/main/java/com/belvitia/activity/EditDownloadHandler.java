/*
 * Forwards download progress messages to the edit screen's adapter. For what 0 to 3 it passes MID,
 * CID, PID, the what value as state, and the progress to updateItemState. Any other value, or a
 * null adapter, leaves the list unchanged.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

class EditDownloadHandler
  extends Handler
{
  final NovelDownloadManagementEditActivity activity;
  
  EditDownloadHandler(NovelDownloadManagementEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    // The Object[] payload is parsed before the switch, so every message needs four entries with a
    // numeric fourth one, whatever its what value.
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
      if (this.activity.adapter != null)
      {
        this.activity.adapter.updateItemState(mid, cid, pid, message.what, progress);
        return;
      }
      break;
    case 1: 
      if (this.activity.adapter != null)
      {
        this.activity.adapter.updateItemState(mid, cid, pid, message.what, progress);
        return;
      }
      break;
    case 2: 
      if (this.activity.adapter != null)
      {
        this.activity.adapter.updateItemState(mid, cid, pid, message.what, progress);
        return;
      }
      break;
    case 3: 
      if (this.activity.adapter != null)
      {
        this.activity.adapter.updateItemState(mid, cid, pid, message.what, progress);
        return;
      }
      break;
    }
  }
}
