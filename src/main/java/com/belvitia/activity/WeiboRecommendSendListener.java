/*
 * Post button of the recommend screen: after a one-second repeat-tap guard it opens
 * BlogNoticeSendActivity aimed at community "1" for a logged-in user, or LoginActivity with a
 * toast otherwise.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class WeiboRecommendSendListener implements View.OnClickListener {
    final WeiboRecommendActivity activity;

    WeiboRecommendSendListener(WeiboRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long newTime = System.currentTimeMillis();
        // A tap under 1000 ms after the last accepted one returns early, e.g. 2000 then 2400 ms;
        // lastPressTime updates even when the tap then goes to login.
        if (newTime - activity.lastPressTime >= 1000) { // 时间间隔够1秒
            activity.lastPressTime = newTime; // 更新
        } else {
            return;
        }

        com.umeng.a.f.b(activity, "weibo", activity.getResources().getString(R.string.umeng_weibo_home_notice_send));

        Intent intent = new Intent(activity, BlogNoticeSendActivity.class);
        intent.putExtra("communityid", "1");
        intent.putExtra("toalldiscuss", "toalldiscuss");
        // from is stored as the int 2, not a string, so the reader must fetch it as an int.
        intent.putExtra("from", 2);

        // The intent above is built first but used only on the logged-in branch.
        if (CommonUtils.isUidEmpty(AppConstants.currentUser.uid)) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(loginIntent, 20);
            Toast.makeText(activity, activity.getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(intent);
        }

    }
}
