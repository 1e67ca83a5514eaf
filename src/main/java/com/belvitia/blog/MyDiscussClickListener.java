/*
 * Opens NewMyDiscussHomeActivity with flag 1 and then posts the string "11" on the default
 * EventBus.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewMyDiscussHomeActivity;

import de.greenrobot.event.EventBus;

class MyDiscussClickListener implements View.OnClickListener {
    final WeiboListFragment fragment;

    MyDiscussClickListener(WeiboListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), NewMyDiscussHomeActivity.class);
        intent.putExtra("flag", 1);
        fragment.startActivity(intent);
        // The event is posted after startActivity returns and reaches whatever subscribers are on
        // the default bus.
        EventBus.getDefault().post("11");
    }
}
