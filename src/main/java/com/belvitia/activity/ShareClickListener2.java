/*
 * Share button handler: each click broadcasts "com.action.webviewactivity". The first click builds
 * a share URL from the user id, a key cut from the "rotateArgs" pref and a LibFuns-encrypted
 * timestamp, then requests it on a new thread; later clicks finish the activity.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.encryptDecrypt.LibFuns;
import com.belvitia.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

class ShareClickListener2 implements View.OnClickListener {
    final DialogResultActivity activity;

    ShareClickListener2(DialogResultActivity ctx) {
        this.activity = ctx;
    }
    
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        Intent intent1 = new Intent("com.action.webviewactivity");
        activity.sendBroadcast(intent1);

        // counter is raised before the request starts, so a second tap finishes the activity
        // instead of sending again.
        if (activity.counter == 0) {
            activity.counter++;
            String uid = AppConstants.currentUser.uid;
            String args = activity.getStringPref("rotateArgs", "");
            int last = args.lastIndexOf("&");
            // The key starts 5 characters past the last "&". For "a=1&key=XY", last is 3 and the
            // key is "XY". With no "&", last is -1 and the key starts at index 4; an empty pref
            // gives "".
            String key = args.length() >= last + 5 ? args.substring(last + 5) : "";
            String shareTime = LibFuns.EncryptStr(new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date(System
                .currentTimeMillis())));
            System.out.println("DialogResultActivity=========url=============="
                + activity.url);
            String url11 = activity.url
                + "/handler.ashx?action=ActivityShare&userId=" + uid
                + "&key=" + key + "&sharetime=" + shareTime;

            activity.url.replace(" ", "%20");

            new Thread(new ShareRequestRunnable(this, url11)).start();
        } else {
            activity.finish();
        }
    }
}
