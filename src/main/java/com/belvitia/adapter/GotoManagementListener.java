/*
 * Opens DownloadManagementActivity for one download group and passes its MID and name. NEW_TASK is
 * added because the start goes through the adapter's Context, which need not be an Activity, and
 * Android requires that flag for such starts.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.DownloadManagementActivity;
import com.belvitia.bean.DownloadBean;

/**
 * Listener for the goto button.
 *
 */
class GotoManagementListener implements View.OnClickListener {

    final DownloadAdapter3 adapter;
    final DownloadBean bean;


    GotoManagementListener(DownloadAdapter3 arg, DownloadBean holder) {
        this.adapter = arg;
        this.bean = holder;
    }

    @Override
    public void onClick(View view) {

        // 传参入下一个界面：MID和名称
        Intent intent = new Intent(adapter.context,DownloadManagementActivity.class);
        intent.putExtra("MID", bean.getMID());
        intent.putExtra("NAME", bean.getMNAME());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);

    }

}
