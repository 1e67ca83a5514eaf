/*
 * Routes clicks from the rank detail screen's task entries. Share and reader switch the tab host
 * to the book shop, post "animator" and close the screen. Sign-in restyles the clicked view as
 * completed and calls signIn. Post opens the blog composer. Improve opens LogoutActivity and
 * closes. Concern selects the circle tab and its attention sub-tab, then closes.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

class RankDetailClickListener implements View.OnClickListener {
    final RankDetailActivity activity;
    final View sourceView;

    RankDetailClickListener(RankDetailActivity activity, View view) {
        this.activity = activity;
        this.sourceView = view;
    }

    @Override
    public void onClick(View view) {
        // The action is chosen from sourceView, the view captured at construction, not from the
        // clicked view, so one instance always performs the same branch.
        switch (this.sourceView.getId()) {
            case R.id.include_share:
            case R.id.include_reader:
                TabSelectActivity.selectTab(TabSelectActivity.bookshopTag);
                EventBus.getDefault().post("animator");
                this.activity.finish();
                break;
            case R.id.include_sign_in:
                // The clicked view must be a TextView here.
                view.setBackgroundResource(R.drawable.integral_selected);
                ((TextView) view).setText(this.activity
                        .getString(R.string.completed));
                ((TextView) view).setTextColor(Color.WHITE);
                this.activity.signIn();
                break;
            case R.id.include_post:
                this.activity.startActivity(new Intent(this.activity,
                        BlogNoticeSendActivity.class));
                break;
            case R.id.include_improve:
                this.activity.startActivity(new Intent(this.activity,
                        LogoutActivity.class));
                this.activity.finish();
                break;
            case R.id.include_concern:
                TabSelectActivity.selectTab(TabSelectActivity.circleTag);
                WeiboHomeActivity.selectTab(WeiboHomeActivity.attentionTag);
                this.activity.finish();
                break;
            default:
                break;
        }
    }
}
