/*
 * Opens TalentDetailActivity for a user tapped in UserSearchAdapter, passing avatar URL, screen
 * name and id as "headurl", "username" and "userid".
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.SearchUserBean;

class UserClickListener implements View.OnClickListener {
    final UserSearchAdapter adapter;
    final SearchUserBean user;

    UserClickListener(UserSearchAdapter adapter,
            SearchUserBean user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                TalentDetailActivity.class);
        intent.putExtra("headurl",
                user.profileimageurl);
        intent.putExtra("username", user.screenname);
        intent.putExtra("userid", user.id);
        // Uses the same extras as HotUserClickListener, so either user list lands on the same
        // profile screen.
        adapter.context.startActivity(intent);
    }
}
