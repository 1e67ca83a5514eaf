package com.belvitia.activity;

import android.view.View;

import com.belvitia.activity.R;

class ShareDialogCancelClickListener implements View.OnClickListener {

    final ShareDialogActivity activity;

    ShareDialogCancelClickListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Uses the same "share_new" key as ShareDialogNewCancelClickListener; change both
        // together.
        com.umeng.a.f.b(view.getContext(), "share_new", activity.getString(R.string.cancel));
        activity.finish();
    }
}
