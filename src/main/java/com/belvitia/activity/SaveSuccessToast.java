/*
 * Runs on the UI thread after SaveImageTask gets a saved Uri, and shows save_to_photo as a long
 * toast.
 */
package com.belvitia.activity;

import com.belvitia.utils.ToastUtils;

class SaveSuccessToast implements Runnable {
    final SaveImageTask task;

    SaveSuccessToast(SaveImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtils.showLong(task.task.context.activity, task.task.context.activity.getString(R.string.save_to_photo));
    }
}
