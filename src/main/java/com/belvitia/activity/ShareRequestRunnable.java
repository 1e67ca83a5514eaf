/*
 * Background task that sends the share URL as an HTTP GET with DefaultHttpClient, prints the
 * response body, and finishes the activity whether or not the request succeeds.
 */
package com.belvitia.activity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class ShareRequestRunnable implements Runnable {

    final ShareClickListener2 parent;
    final String url;

    ShareRequestRunnable(ShareClickListener2 ctx, String url) {
        this.parent = ctx;
        this.url = url;
    }
    
    @Override
    public void run() {
        try {
            HttpGet httpRequest = new HttpGet(url);
            // 取得HttpResponse
            HttpResponse httpResponse = new DefaultHttpClient()
                .execute(httpRequest);
            // 取出应答字符串
            String strResult = EntityUtils.toString(httpResponse
                .getEntity());
            System.out.println("strResult===========" + strResult);
            httpResponse.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Exceptions are only printed, and the finally block still runs.
            e.printStackTrace();
        } finally {
            // Runs in finally on this worker thread, so the activity closes after success or after
            // any exception.
            parent.activity.finish();
        }
    }
}
