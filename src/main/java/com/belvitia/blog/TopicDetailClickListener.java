/*
 * Opens the post detail screen for a NinePicAdapter holder. The row and post id are read from the
 * holder at click time rather than captured at construction.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.umeng.a.f;

class TopicDetailClickListener implements View.OnClickListener {
    final BookBlogFragment2.NinePicAdapter holder;

    TopicDetailClickListener(BookBlogFragment2.NinePicAdapter holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        f.b(holder.owner.getActivity(), "weibo", holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // Because holder fields are read here, whatever position the holder holds when tapped
        // becomes the selected row, before launch with request code 22.
        holder.owner.selectedPosition = holder.position;
        Intent detailIt = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        detailIt.putExtra("id", holder.blogId);
        holder.owner.startActivityForResult(detailIt, 22);
    }
}
