/*
 * Stand-in for the xiaomi push client. No push server is reached from here; the topics that the
 * app subscribes to are kept for real on the device (in shared preferences), so getAllTopic
 * answers what was subscribed and not yet unsubscribed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

    private static final String TOPICS = "topics";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush_topics", Context.MODE_PRIVATE);
    }

    /**
     * Empty here; Mi push's registerPush registers the device with the push server.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    /** Unregistering drops every subscription. */
    public static synchronized void unregisterPush(Context context) {
        prefs(context).edit().remove(TOPICS).commit();
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Set<String> topics = new HashSet<String>(prefs(context).getStringSet(TOPICS, new HashSet<String>()));
        if (topics.add(topic)) {
            prefs(context).edit().putStringSet(TOPICS, topics).commit();
        }
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<String>(prefs(context).getStringSet(TOPICS, new HashSet<String>()));
        if (topics.remove(topic)) {
            prefs(context).edit().putStringSet(TOPICS, topics).commit();
        }
    }

    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet(TOPICS, new HashSet<String>()));
    }
}
