/*
 * Handles the scheduled broadcast and runs a two-stage notification check against the server.
 * checkCollectionUpdates posts the last update times of collection rows flagged first = 1 as JSON
 * (type 5), and an answer listing books shows an update notification. No rows, no books or a
 * non-200 code instead lead to a form request for a push message (type 6), whose title and content
 * become a second kind of notification. Callbacks hand each response body back to handleResponse
 * together with its type. Each notification stores today's date, which onReceive compares against.
 * onReceive must run first, because it sets the context every other method uses.
 */
package com.belvitia.broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.belvitia.activity.MainActivity;
import com.belvitia.activity.R;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.http.HttpClientHelper;
import com.belvitia.http.RequestConfig;
import com.belvitia.http.RequestParams;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.ChannelUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskReceiver extends BroadcastReceiver {

    private static final String TAG = TaskReceiver.class.getName();

    public DatabaseHelper database;

    /**
     * Set by onReceive. Requests, callbacks and notifications all read it, so they depend on
     * onReceive having run on this instance.
     */
    public Context context;

    /**
     * Starts as the "msg" extra and is overwritten with the formatted book message before
     * showRackNotification reads it.
     */
    public String message;
    public Intent intent;

    /**
     * One client per receiver; each request resets its cookie policy and request config before
     * posting.
     */
    HttpClientHelper httpClient = new HttpClientHelper();

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onReceive(final Context context, final Intent intent) {
    	this.context = context;
    	this.intent = intent;

    	message = intent.getStringExtra("msg");

        // Both dates use yyyy-MM-dd, the format saveLastNotifyDate writes, so a date stored
        // earlier today equals this string; the default "1900-1-1" never does.
        final String updateMessageDate = new SimpleDateFormat(
        		"yyyy-MM-dd").format(new java.util.Date());

        final String lastUpdateMssageDate = PrefsUtils.getString(this.context, 
        		"isTip", "updateMessageDate", "1900-1-1");
        
        boolean updateToastEnabled = isUpdateToastEnabled(context);
       
        // True only when the stored notification date is not today and the toast flag is on.
        if(!lastUpdateMssageDate.equals(updateMessageDate) && updateToastEnabled) {
        }
    }

    /**
     * When the "updataToast" flag has never been written, it reads as true.
     */
    private boolean isUpdateToastEnabled(Context context) {
    	SharedPreferences share = context.getSharedPreferences("com.belvitia", Context.MODE_PRIVATE);
        return share.getBoolean("updataToast", true);
    }

    public void checkCollectionUpdates() {
        JSONArray jsonarray = new JSONArray();
        database = DatabaseHelper.getInstance(context);
        database.open();
        // Each row contributes one object built from lastuptime as updatetime and mid as bookid; a
        // row whose put throws is skipped.
        String sql = "select mid,lastuptime from MY_COLLECTION where first = 1";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            JSONObject jsonobject = new JSONObject();
            try {
                jsonobject.put("updatetime", cursor.getString(1));
                jsonobject.put("bookid", cursor.getString(0));
                Log.i(TAG, "jsonstr======" + jsonobject.toString());
                jsonarray.put(jsonobject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        // With no rows the update request is skipped, and the push message request runs directly.
        if (jsonarray.length() > 0) {
            postUpdateRequest("http://api.example/comic/comicsupdateinfo", jsonarray.toString(), true, 5);
        } else {
            requestPushMessage();
        }
    }

    protected void requestPushMessage() {
    	Log.i(TAG, "pushMessage======");
        RequestParams params = new RequestParams();
        // The form carries type 0, and postForm adds the channel id.
        params.put("type", "0");
        postForm("http://api.example/comic/pushmessage", params, 6);
    }

    protected void postUpdateRequest(String path, String jsonString, boolean enabled, int type) {
        try {

            // The entity constructor's UnsupportedEncodingException is caught below; it is printed
            // and no request is sent.
            StringEntity entity = new StringEntity(jsonString);
            RequestParams params = new RequestParams();
            ComicsCookieSpecFactory factory = new ComicsCookieSpecFactory(this);
            // Registering the factory under "comics" and then naming "comics" as the cookie policy
            // makes the client handle this request's cookies with ComicsCookieSpec.
            httpClient.getClient().getCookieSpecs().register("comics", factory);
            httpClient.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");
            RequestConfig config = new RequestConfig(context);
            httpClient.setRequestConfig(config);
            // params is empty here, so buildUrl gets no parameters to add.
            path = HttpClientHelper.buildUrl(path, params);
            httpClient.postEntity(context.getApplicationContext(), path, entity, "application/json", new TaskResultCallback(this, type));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected void postForm(String path, RequestParams params, int type) {
        params.put("channelid", ChannelUtils.getChannel(context));
        PushCookieSpecFactory factory = new PushCookieSpecFactory(this);
        // This uses the same "comics" name as postUpdateRequest, so this registration replaces the
        // Comics factory with the Push one on the shared client.
        httpClient.getClient().getCookieSpecs().register("comics", factory);
        httpClient.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");
        RequestConfig config = new RequestConfig(context);
        httpClient.setRequestConfig(config);
        // A non-null context gets a callback that shows a toast on failure; otherwise failures are
        // only logged. Both callbacks forward success to handleResponse.
        if (context != null) {
            httpClient.post(context, path, params, new TaskResultToastCallback(this, type));
        } else {
            httpClient.post(path, params, new TaskResultLogCallback(this, type));
        }
    }

    protected void handleResponse(String jsonstr, int type) {
        // A null body is logged and dropped, whichever the type.
        if (jsonstr == null) {
            Log.i(TAG, "请求漫画更新数据失败!");
            return;
        }

        // Types 5 and 6 match the codes sent by checkCollectionUpdates and requestPushMessage; any
        // other type is ignored.
        if (type == 5) {
            handleUpdateResponse(jsonstr);
        } else if (type == 6) {
            handlePushResponse(jsonstr);
        }
    }

    protected void handleUpdateResponse(String jsonstr) {
        try {
            JSONObject json = new JSONObject(jsonstr);
            String code = json.getString("code");
            if ("200".equals(code)) {
                JSONObject j = json.getJSONObject("info");
                JSONArray array = new JSONArray();
                try {
                    // A missing or non-array "books" leaves the empty array in place, so the push
                    // message request runs instead.
                    array = j.getJSONArray("books");
                } catch (Exception e) {
                }
                if (array.length() > 0) {
                    Log.d(TAG, "8点有更新");
                    // Only the first book's name is used: for books [A, B], the message is
                    // notice_rack_content formatted with A.
                    JSONObject jso = array.getJSONObject(0);
                    String bookName = jso.getString("bookname");
                    message =  String.format(context.getResources()
							.getString(R.string.notice_rack_content), bookName);
                    showRackNotification();
                } else {
                    requestPushMessage();
                }
            } else {
                Log.i(TAG, "服务器处理异常，异常错误为：" + json.getString("code_msg"));
                requestPushMessage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "json解析错误,jsonstr = " + jsonstr);
        }
    }
    
    protected void handlePushResponse(String jsonstr) {
        try {
            JSONObject json = new JSONObject(jsonstr);
            String code = json.getString("code");
            if ("200".equals(code)) {
                JSONObject j = json.getJSONObject("info");
                // An empty info object means there is no push message. Otherwise a non-empty
                // "message" must hold both title and content, or the resulting JSONException is
                // logged.
                if(j.length() == 0) {
                    Log.i(TAG, "未找到推送消息：" + json.toString());
                } else {
                   JSONObject msg =  j.getJSONObject("message");
                   if(msg.length() > 0) {
                       showMessageNotification(msg.getString("title"), msg.getString("content"));
                   }
                }
            } else {
                Log.i(TAG, "服务器处理异常，异常错误为：" + json.getString("code_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "json解析错误,jsonstr = " + jsonstr);
        }
    }

    /** 显示订阅更新提示 */
    public void showRackNotification() {
        long when = System.currentTimeMillis();
        // Both notifications use id 1, so a later one replaces an earlier one that is still
        // showing.
        int notificationRef = 1;
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Notification.Builder builder = new Notification.Builder(context);

        Intent notificationIntent;
        PendingIntent contentIntent;
        
        notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-activity
        // context. Together with MAIN and LAUNCHER, the intent opens MainActivity the way the
        // launcher icon does.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0); // 设置pendingintent

        // The title is notice_rack_title, a comma, then the message, which also serves as the body
        // text.
        CharSequence contentTitle = context.getResources().getString(R.string.notice_rack_title) + 
        		"," + message;
        CharSequence contentText = message;

        builder.setContentTitle(contentTitle).setContentText(contentText)
                .setSmallIcon(R.drawable.icon).setContentIntent(contentIntent);
        Notification notification = builder.getNotification();

        // Auto-cancel dismisses the notification when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(notificationRef, notification);

        saveLastNotifyDate();
    }

    /** 显示消息推送提示 */
    public void showMessageNotification(String contentTitle, String contentText) {
        long when = System.currentTimeMillis();
        int notificationRef = 1;
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(ns);
        Notification.Builder builder = new Notification.Builder(context);
        
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0); // 设置pendingintent

        builder.setContentTitle(contentTitle).setContentText(contentText).setSmallIcon(R.drawable.icon)
                .setContentIntent(contentIntent);
        Notification notification = builder.getNotification();

        // Unlike the update notification, this one plays the default sound.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(notificationRef, notification);
        saveLastNotifyDate();
    }

    @SuppressLint("SimpleDateFormat")
    protected void saveLastNotifyDate() {
        // Written as yyyy-MM-dd, the format onReceive compares against to detect a notification
        // already shown today.
        String lastNotifyDate = new SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date());
        PrefsUtils.putString(context, "isTip", "updateMessageDate", lastNotifyDate);
    }

}
