/*
 * Opens NewMyDiscussHomeActivity with the int extra "flag" set to 1, then posts the string "11" on
 * the default EventBus.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewMyDiscussHomeActivity;

import de.greenrobot.event.EventBus;

/* 讨论主页点击监听器 */
class DiscussHomeClickListener implements View.OnClickListener {

    final BlogTabFragment owner;

    DiscussHomeClickListener(BlogTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.owner.getActivity(), NewMyDiscussHomeActivity.class);
        intent.putExtra("flag", 1);
        this.owner.startActivity(intent);
        // The post goes out after startActivity, reaching any subscribers registered for String
        // events.
        EventBus.getDefault().post("11");
    }
}
