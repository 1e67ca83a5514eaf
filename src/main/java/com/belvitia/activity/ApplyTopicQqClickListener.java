/*
 * Click handler that, when isQqInstalled reports true, opens a chat view URI built from the
 * launching intent's custom_service_QQ extra and then finishes the host activity; otherwise it
 * shows a short toast.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class ApplyTopicQqClickListener implements View.OnClickListener {

    final com.belvitia.activity.ApplyTopicHostHintActivity activity;

    ApplyTopicQqClickListener(ApplyTopicHostHintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ApplyTopicHostHintActivity.isQqInstalled(activity)) {
            // A missing extra is concatenated into the URI as the text null.
            String targetUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + activity.getIntent().getStringExtra(
                    "custom_service_QQ");
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));

            activity.startActivity(i);
            activity.finish();
        } else {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }
    }
}
