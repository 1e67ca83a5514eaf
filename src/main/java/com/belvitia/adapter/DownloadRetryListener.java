/*
 * Restarts a failed download when its status icon is tapped, provided the network is up. It packs
 * the chapter's MID, CID and PID into a one-item list and sends it to the app's DownloadService
 * with type 17 under the add_downtask extra. It then marks the bean as downloading and refreshes
 * the row. Without network it only shows a toast.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class DownloadRetryListener implements View.OnClickListener {
        final DownloadListAdapter2 adapter;
        final DownloadListAdapter2.DownloadViewHolder viewHolder;
        final DownloadBean downloadBean;

        DownloadRetryListener(final DownloadListAdapter2 adapter,
                final DownloadBean downloadBean,
                final DownloadListAdapter2.DownloadViewHolder viewHolder) {
            this.adapter = adapter;
            this.viewHolder = viewHolder;
            this.downloadBean = downloadBean;
        }

        @Override
        public void onClick(View v) {
            if (CommonUtils.isNetworkAvailable(adapter.context)) {
                List<ContentValues> downloadTaskList = new ArrayList<ContentValues>();
                ContentValues downloadValues = new ContentValues();
                downloadValues.put("MID", this.downloadBean.getMID());
                downloadValues.put("CID", this.downloadBean.getCID());
                downloadValues.put("PID", this.downloadBean.getPID());
                downloadTaskList.add(downloadValues);
                Intent downloadServiceIntent = new Intent(
                        "com.belvitia.download.DownloadService");
                // setPackage limits the action intent to this app, and Android requires that for
                // startService from API 21 on.
                downloadServiceIntent.setPackage(adapter.context.getPackageName());
                downloadServiceIntent.putExtra("type", 17);
                downloadServiceIntent.putParcelableArrayListExtra(
                        "add_downtask",
                        (ArrayList<? extends  Parcelable>) downloadTaskList);
                adapter.context.startService(downloadServiceIntent);
                // Status "1" makes the next getView take the downloading branch, which also clears
                // this listener; the direct icon and text updates show the change before that
                // rebind.
                this.downloadBean.setSTATUS("1");
                this.viewHolder.statusIcon.setImageResource(R.drawable.down_status_down);
                this.viewHolder.progressText.setText(adapter.context
                        .getString(R.string.down_loading));
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(adapter.context, R.string.detail_net_error,Toast.LENGTH_SHORT).show();
            }
        }
    }
