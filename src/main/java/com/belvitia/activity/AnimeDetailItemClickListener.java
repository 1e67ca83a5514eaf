/*
 * Handles taps on an episode list. On a connection that is not Wi-Fi but still has network access,
 * it shows a confirmation dialog before playback. On Wi-Fi, or with no network at all, it calls
 * playEpisode straight away. The dialog's confirm button gets this listener and the tapped
 * position, so it knows which episode was chosen.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

/**
 * 章节列表点击：非 Wi-Fi 网络下需确认后播放。
 */
class AnimeDetailItemClickListener implements AdapterView.OnItemClickListener {
    final AnimeDetailActivity activity;

    AnimeDetailItemClickListener(AnimeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        com.umeng.a.f.b(this.activity, "video_click", this.activity.getString(R.string.umeng_anime_part_click));
        if (!CommonUtils.isWifi(this.activity)) {
            if (CommonUtils.isNetworkAvailable(this.activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(activity.getResources().getString(R.string.videonet));
                builder.setTitle(activity.getResources().getString(R.string.app_name));
                builder.setPositiveButton(activity.getResources().getString(R.string.continue_go), new DialogConfirmClickListener(this, pos));
                builder.setNegativeButton(activity.getResources().getString(R.string.continue_not), new DismissDialogListener2(this));
                builder.create().show();
                return;
            }
            // With no network at all the dialog is skipped and playEpisode is called directly. The
            // return stops the Wi-Fi path below from calling it a second time.
            activity.playEpisode(pos);
            return;
        }
        activity.playEpisode(pos);
    }
}
