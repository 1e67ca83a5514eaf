package com.belvitia.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only posts message 1 to the UI handler.
 */
class HandlerTimerTask extends TimerTask
{
  final ComicPortraitViewActivity activity;

  HandlerTimerTask(ComicPortraitViewActivity paramComicPortraitViewActivity)
  {
    this.activity = paramComicPortraitViewActivity;
  }

  @Override
  public void run()
  {
    Message localMessage = new Message();
    localMessage.what = 1;
    this.activity.uiHandler.sendMessage(localMessage);
  }
}
