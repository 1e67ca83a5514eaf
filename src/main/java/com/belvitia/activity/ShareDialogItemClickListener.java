package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

class ShareDialogItemClickListener implements AdapterView.OnItemClickListener {

    final ShareDialogActivity activity;

    ShareDialogItemClickListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on shareAdapter being the adapter set on shareList, so position selects the same
        // platform the user tapped.
        activity.shareTo(position, activity.from,
                activity.shareAdapter.getPlatform(position).getPlatformIdent());
    }
}
