/*
 * Reloads the activity's web page when the "com.action.webviewactivity" broadcast arrives,
 * appending the stored rotateArgs preference plus the mac and imei fields to the current URL.
 */
package com.belvitia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WebViewRotateReceiver extends BroadcastReceiver {
    final WebViewActivity activity;
    
    WebViewRotateReceiver(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.action.webviewactivity")) {
            String rotateArgs = activity.getStringPref("rotateArgs", (String) null);
            String urlAppend;
            // Picks the separator: a URL with a query, such as page?a=1, gets &args, while page
            // becomes page?args. If the preference is absent, concatenation inserts the text null.
            if (activity.url.indexOf("?") != -1) {
                urlAppend = activity.url + "&" + rotateArgs;
            } else {
                urlAppend = activity.url + "?" + rotateArgs;
            }
            
            // Errors from building or loading the URL are printed, not rethrown.
            try {
                urlAppend = urlAppend + "&mac=" + activity.mac + "&imei=" + activity.imei;
                activity.webView.loadUrl(urlAppend);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
