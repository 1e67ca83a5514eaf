package com.belvitia.activity;

import android.content.Intent;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class ShareCircleRequestTask implements Runnable {

    final ShareCircleActivity activity;
    final String              url;

    ShareCircleRequestTask(ShareCircleActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // run() does blocking network I/O, so it has to execute off the main thread.
        try {
            HttpGet request = new HttpGet(url);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(request);
            EntityUtils.toString(response.getEntity());
            response.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Notify the web view whether or not the request succeeded
            Intent data = new Intent("com.action.webviewactivity");
            activity.sendBroadcast(data);
        }
    }
}
