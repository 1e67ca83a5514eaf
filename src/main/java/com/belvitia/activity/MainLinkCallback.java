/*
 * Deep-link callback that ignores the map, URI and context it receives and always opens
 * TabSelectActivity from MainActivity with "from" set to 0.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.Map;

class MainLinkCallback implements MLinkCallback {

    final MainActivity activity;

    MainLinkCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Map<String, String> map, Uri uri, Context context) {
        Intent intent = new Intent(activity, TabSelectActivity.class);
        intent.putExtra("from", 0);
        activity.startActivity(intent);
    }

}
