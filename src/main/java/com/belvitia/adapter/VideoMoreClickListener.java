/*
 * Handles the more button of a video section. It opens the section detail screen with flag "1" and
 * the section's id and name, then reports the tap through f.b.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.AnimationSectionDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.VedioHomeListBean;
import com.umeng.a.f;

class VideoMoreClickListener implements View.OnClickListener {
    final VideoHomeAdapter adapter;
    final VedioHomeListBean video;
    VideoMoreClickListener(VideoHomeAdapter adapter, VedioHomeListBean video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, AnimationSectionDetailActivity.class)
                .putExtra("flag","1")
                .putExtra("id", video.id)
                .putExtra("name", video.name));
        // The report comes after the activity start and uses the title_more string as its label.
        f.b(adapter.context, "video_click", adapter.context.getString(R.string.title_more));
    }
}
