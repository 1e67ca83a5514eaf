/*
 * Runnable that shows a string-resource toast, sets the given result code with an empty Intent,
 * and finishes the activity, in that order.
 */
package com.belvitia.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

final class FinishWithToast implements Runnable {

    final Activity activity;
    final int messageId;
    final int resultCode;

    FinishWithToast(Activity activity, int message, int resultCode) {
        this.activity = activity;
        this.messageId = message;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show();
        activity.setResult(resultCode, new Intent());
        activity.finish();
    }
}
