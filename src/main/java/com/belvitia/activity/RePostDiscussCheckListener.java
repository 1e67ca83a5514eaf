/*
 * Copies the compound button's checked state directly into the repost activity's replyEnabled
 * flag, so the flag always matches the last toggle.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class RePostDiscussCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RePostDiscussActivity activity;

    RePostDiscussCheckListener(RePostDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
            boolean isChecked) {
        if (isChecked) {
            this.activity.replyEnabled = true;
        } else {
            this.activity.replyEnabled = false;
        }
    }
}
