/*
 * TimerTask that sends a message with what = 1 to the activity's uiHandler on each run, so the
 * timer thread's tick is handled on the handler's thread.
 */
package com.belvitia.activity;

import android.os.Message;

import java.util.TimerTask;

class HandlerTimerTask extends TimerTask
{
  final ComicPortraitViewActivity activity;

  HandlerTimerTask(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    Message message = new Message();
    message.what = 1;
    this.activity.uiHandler.sendMessage(message);
  }
}
