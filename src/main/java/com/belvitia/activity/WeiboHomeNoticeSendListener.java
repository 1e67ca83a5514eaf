/*
 * Post button on the home screen: it ignores repeat taps within one second, then opens
 * BlogNoticeSendActivity for a logged-in user, or LoginActivity with a toast for one who is not.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class WeiboHomeNoticeSendListener implements View.OnClickListener {
    final WeiboHomeActivity activity;
    
    WeiboHomeNoticeSendListener(WeiboHomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        long newTime = System.currentTimeMillis();
        // E.g. taps at 5000 ms and 5600 ms: the second is 600 ms later and is dropped, while one
        // at 6100 ms passes. The time is stored before the login check, so a tap that leads to
        // login also starts the window.
        if (newTime - activity.backPressTime >= 1000) { // 时间间隔够1秒
            activity.backPressTime = newTime; // 更新
        } else {
            return;
        }
        
        // Runs before the login check, so logged-out taps reach it too.
        com.umeng.a.f.b(activity, "weibo", activity.getResources().getString(R.string.umeng_weibo_home_notice_send));
        
        Intent intent = new Intent(activity, BlogNoticeSendActivity.class);
        if (CommonUtils.isUidEmpty(AppConstants.currentUser.uid)) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(loginIntent, 20);
            Toast.makeText(activity, activity.getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(intent);
        }
    }
}
