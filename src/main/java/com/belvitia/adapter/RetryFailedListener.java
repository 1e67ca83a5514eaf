/*
 * Installed by getView on the icon of a row with STATUS "4". With no network it only shows a toast
 * and changes nothing. Otherwise it sends the download service a type 6 intent whose
 * "add_downtask" extra is a one-entry ContentValues list with the bean's MID and CID. It then sets
 * STATUS to "1". notifyDataSetChanged rebinds the row as case 1, which swaps the fail-style
 * drawable for the ready style and shows download_status_wait instead of the text written here.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.utils.CommonUtils;

import java.util.ArrayList;

class RetryFailedListener implements View.OnClickListener {
    final DownloadAdapter4 adapter;
    final DownloadBean item;
    final DownloadAdapter4.ViewHolder holder;

    RetryFailedListener(DownloadAdapter4 adapter, DownloadBean item, DownloadAdapter4.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    public void onClick(View view) {
        if (!CommonUtils.isNetworkAvailable(this.adapter.context)) {
            Toast.makeText(this.adapter.context, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<ContentValues> tasks = new ArrayList<>();
            ContentValues task = new ContentValues();
            task.put("MID", this.item.getMID());
            task.put("CID", this.item.getCID());
            tasks.add(task);
            Intent intent = new Intent("com.belvitia.download.DownloadService");
            // Restricting the action intent to this app's package makes it explicit, which
            // startService requires.
            intent.setPackage(this.adapter.context.getPackageName());
            intent.putExtra("type", 6);
            intent.putParcelableArrayListExtra("add_downtask", tasks);
            this.adapter.context.startService(intent);
            // Set locally right away; updateTaskStatus overwrites STATUS when the service reports
            // progress for this CID.
            this.item.setSTATUS("1");
            this.holder.statusIcon.setImageResource(R.drawable.down_status_down);
            this.holder.progressText.setText(String.format(this.adapter.context.getString(R.string
                            .download_status_now), this.item.currpage,
                    this.item.getPAGESUM()));
            this.adapter.notifyDataSetChanged();
        }
    }
}
