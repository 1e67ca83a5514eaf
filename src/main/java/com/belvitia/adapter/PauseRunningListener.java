/*
 * Installed by getView on the icon of a row with STATUS "2". On click it sends the download
 * service a type 3 intent with the bean's MID and CID, sets STATUS to "5" and shows the pause icon
 * and text at once. notifyDataSetChanged then rebinds the row as case 5, which installs
 * ResumeDownloadListener2. No network check is made.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;

class PauseRunningListener implements View.OnClickListener {
    final DownloadAdapter4 adapter;
    final DownloadBean item;
    final DownloadAdapter4.ViewHolder holder;

    PauseRunningListener(DownloadAdapter4 adapter, DownloadBean item, DownloadAdapter4.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    public void onClick(View view) {
        String mid = this.item.getMID();
        String cid = this.item.getCID();
        Intent intent = new Intent("com.belvitia.download.DownloadService");
        // Restricting the action intent to this app's package makes it explicit, which
        // startService requires.
        intent.setPackage(this.adapter.context.getPackageName());
        intent.putExtra("type", 3);
        intent.putExtra("MID", mid);
        intent.putExtra("CID", cid);
        this.adapter.context.startService(intent);
        // Set without waiting for the service; a later updateTaskStatus report with taskStatus 3
        // yields the same "5".
        this.item.setSTATUS("5");
        this.holder.statusIcon.setImageResource(R.drawable.down_status_wite);
        this.holder.progressText.setText(String.format(this.adapter.context.getString(R.string.download_status_pause),
                this.item.currpage, this.item.getPAGESUM()));
        this.adapter.notifyDataSetChanged();
    }
}
