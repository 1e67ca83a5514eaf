/*
 * Timer task that posts a message with what set to 1 to the reader activity's handler on each run,
 * so that handler's thread does the work.
 */
package com.belvitia.activity;

import android.os.Message;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask{
    final ComicLandscapeViewActivity activity;
    MessageTimerTask(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.readHandler.sendMessage(message);
    }
}
