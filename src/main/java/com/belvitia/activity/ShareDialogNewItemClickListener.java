package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;

class ShareDialogNewItemClickListener implements AdapterView.OnItemClickListener {

    final ShareDialogNewActivity activity;

    ShareDialogNewItemClickListener(ShareDialogNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes imageCache, so imageCache must be the adapter that
        // ShareDialogNewLayoutListener set on shareList.
        activity.shareToPlatform(activity.imageCache.getPlatform(position).getPlatformIdent());
        EventBus.getDefault().post("enfore_share");
        com.umeng.a.f.b(activity, "mhmtj",
                activity.imageCache.getPlatform(position).getPlatformName() + "点击分享");
    }
}
