/*
 * Click handler built with the nine-picture adapter. On click it stores the adapter's position as
 * the activity's selectedIndex, logs an analytics event, and starts the post detail screen for the
 * adapter's blogId with request code 22. All three values are read from the adapter at click time.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class DiscussAuthorClickListener implements View.OnClickListener
{
    DiscussAuthorClickListener(BookHotDiscussActivity.NinePicAdapter ninePicAdapter)
    {
        this.holder = ninePicAdapter;
    }
    final BookHotDiscussActivity.NinePicAdapter holder;
    
    @Override
    public void onClick(View view)
    {
        com.umeng.a.f.b(this.holder.activity, "weibo", this.holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        this.holder.activity.selectedIndex = this.holder.position;
        Intent intent = new Intent(this.holder.activity, NewWeiboDetailActivity.class);
        intent.putExtra("id", this.holder.blogId);
        this.holder.activity.startActivityForResult(intent, 22);
    }
}
