/*
 * Ring button on the home screen: a user with an empty uid is sent to LoginActivity under request
 * code 20 with a toast, a logged-in one to CommunityRingActivity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class WeiboHomeRingListener implements View.OnClickListener {
    final WeiboHomeActivity activity;
    
    WeiboHomeRingListener(WeiboHomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (CommonUtils.isUidEmpty(AppConstants.currentUser.uid)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 20);
            Toast.makeText(activity, activity.getString(R.string.login_home_ring), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, CommunityRingActivity.class);
            activity.startActivity(intent);
            
            // Reached only on the logged-in path, after the ring screen has been started.
            com.umeng.a.f.b(activity, "messageid", activity.getResources().getString(R.string.umeng_ring_allcount));
        }
    }
}
