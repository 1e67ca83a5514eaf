/*
 * Reports a tap on a video cell through f.b, then opens that video's detail screen with its id as
 * the "videoid" extra.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.VedioHomeListBean;
import com.umeng.a.f;

class VideoGridClickListener implements View.OnClickListener {
    final VideoGridAdapter adapter;
    /**
     * The grid's parent view group; its context is used both for the report and for starting the
     * activity.
     */
    final ViewGroup group;
    final VedioHomeListBean.VedioListBean video;
    VideoGridClickListener(VideoGridAdapter adapter, ViewGroup group, VedioHomeListBean.VedioListBean video) {
        this.adapter = adapter;
        this.group = group;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        f.b(group.getContext(), "video_click", group.getContext().getString(R.string.video_list_click));
        group.getContext().startActivity(new Intent(group.getContext(), AnimeDetailActivity.class).putExtra("videoid", video.id ));
    }
}
