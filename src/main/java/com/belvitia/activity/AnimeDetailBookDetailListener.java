/*
 * Opens the book detail screen for a video. On click it makes a tracking call with the activity
 * and a localized string, then starts BookDetailActivity with the bean's bigbookid as the
 * "bigBookId" extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/**
 * 跳转到漫画详情页面
 */
class AnimeDetailBookDetailListener implements android.view.View.OnClickListener {
    /**
     * 动画详情页面
     */
    final com.belvitia.activity.AnimeDetailActivity activity;
    /**
     * 视频信息bean
     */
    final com.belvitia.bean.VideoInfoBean bean;

    AnimeDetailBookDetailListener(com.belvitia.activity.AnimeDetailActivity animeDetailActivity, com.belvitia.bean.VideoInfoBean videoInfoBean)
    {
        this.activity = animeDetailActivity;
        this.bean = videoInfoBean;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(activity, "video_click", activity.getString(R.string.umeng_animedetail_to_bookdetail));
        Intent intent = new Intent(activity, BookDetailActivity.class);
        // The bean is fixed at construction, so the id sent is the one bound when the listener was
        // made.
        intent.putExtra("bigBookId", bean.bigbookid);
        activity.startActivity(intent);
    }
}
