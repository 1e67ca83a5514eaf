package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvitia.activity.R;

class ShareDialogHandler extends Handler {

    final ShareDialogActivity activity;

    ShareDialogHandler(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 0: {
                // Only the success case also calls com.umeng.a.f.b, with the key "share".
                com.umeng.a.f.b(activity, "share", activity.getString(R.string.share_succ));
                Toast.makeText(activity, activity.getString(R.string.share_succ),
                        Toast.LENGTH_SHORT).show();
            }
                break;
            case 1: {
                // msg.obj must be set: the senders put the Throwable there, and its toString fills
                // the share_fail format.
                Toast.makeText(activity,
                        String.format(activity.getString(R.string.share_fail), msg.obj.toString()),
                        Toast.LENGTH_SHORT).show();
            }
                break;
            case 2: {
                Toast.makeText(activity, activity.getString(R.string.share_cancel),
                        Toast.LENGTH_SHORT).show();
            }
                break;
        }
    }
}
