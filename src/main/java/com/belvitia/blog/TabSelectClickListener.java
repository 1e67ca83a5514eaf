/*
 * Leaves the history screen for TabSelectActivity with tag "2". It first calls ActivityStack's
 * finishAllExcept with this listener's class, then starts the new screen and finishes the hosting
 * activity.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.TabSelectActivity;
import com.belvitia.common.ActivityStack;

class TabSelectClickListener implements View.OnClickListener {
   final HistoryFragment owner;

    TabSelectClickListener(HistoryFragment historyFragment) {
        this.owner=historyFragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner.getActivity(), TabSelectActivity.class);
        i.putExtra("tag", "2");
        ActivityStack.getInstance().finishAllExcept(this.getClass());
        owner.startActivity(i);
        // finish() comes after startActivity, so the launch still uses the activity as its context
        // before the activity closes.
        owner.getActivity().finish();
    }
}
