/*
 * Thread that loops while MainActivity is active: when the activity is resumed it sleeps
 * delayMillis, then sends message 0 to the handler if no ad was clicked and message 1 on first
 * entry. Either send clears isActive, which ends the loop.
 */
package com.belvitia.activity;

class DelayedMessageThread extends Thread {

    final MainActivity activity;
    final int delayMillis;

    DelayedMessageThread(MainActivity activity,int delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        while (activity.isActive) {
            if (activity.isResumed) {
                try {
                    sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!activity.adClicked && null != activity.handler) {
                    activity.handler.sendEmptyMessage(0);
                    activity.isActive = false;
                }

                // Both checks follow the same sleep, so on a first entry with no ad click the
                // handler gets 0 and then 1.
                if (activity.isFirstEnter && null != activity.handler) {
                    activity.handler.sendEmptyMessage(1);
                    activity.isActive = false;
                    activity.isFirstEnter = false;
                }
            }
        }
    }
}
