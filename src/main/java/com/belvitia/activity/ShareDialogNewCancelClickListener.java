package com.belvitia.activity;

import android.view.View;

import com.belvitia.activity.R;

class ShareDialogNewCancelClickListener implements View.OnClickListener {

    final ShareDialogNewActivity activity;

    ShareDialogNewCancelClickListener(ShareDialogNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the same "share_new" key as the older dialog's cancel listener, then closes the
        // activity.
        com.umeng.a.f.b(v.getContext(), "share_new", activity.getString(R.string.cancel));
        activity.finish();
    }
}
