/*
 * Click handler for saving the previewed image. It compares the activity's from value with two
 * screen names, passing a matching resource string along when one matches. It then starts
 * SaveImageTask on a new thread.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.viewpager.TouchImageView;

class SaveImageClickListener implements View.OnClickListener {
    final BlogImagePreviewActivity.ImagePagerAdapter context;
    final String imagePath;
    final TouchImageView imageView;

    SaveImageClickListener(BlogImagePreviewActivity.ImagePagerAdapter context, String imagePath, TouchImageView imageView) {
        this.context = context;
        this.imagePath = imagePath;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        // from must be non-null here. Any other value skips both calls and goes straight to
        // saving.
        if (context.activity.from.equals("NewWeiboDetailActivity")) {
            com.umeng.a.f.b(context.activity, "weibo", context.activity.getResources().getString(R.string.umeng_weibo_image_save_from_detail));
        } else if (context.activity.from.equals("WeiboList")) {
            com.umeng.a.f.b(context.activity, "weibo", context.activity.getResources().getString(R.string.umeng_weibo_image_save_from_list));
        }
        // Each click starts a new thread, and SaveImageTask posts its own toast back to the UI
        // thread.
        new Thread(new SaveImageTask(this)).start();
    }
}
