/*
 * When the row is tapped, passes the praise row's position, fixed when the listener was made, to
 * the activity's openReply.
 */
package com.belvitia.activity;

import android.view.View;

class PraisePositionClickListener implements View.OnClickListener {
    final RingPraiseActivity.PraiseAdapter owner;
    final int position;

    PraisePositionClickListener(RingPraiseActivity.PraiseAdapter praiseAdapter, int idx) {
        owner = praiseAdapter;
        position = idx;
    }

    @Override
    public void onClick(View view) {
        owner.activity.openReply(this.position);
    }
}
