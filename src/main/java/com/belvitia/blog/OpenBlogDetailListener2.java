/*
 * Opens NewWeiboDetailActivity for a result with request code 22. The row position and post id
 * come from the BlogImageAdapter's position and blogId fields rather than from this listener.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;

class OpenBlogDetailListener2 implements View.OnClickListener {
    final BlogFeedFragment.BlogImageAdapter holder;

    OpenBlogDetailListener2(BlogFeedFragment.BlogImageAdapter blogImageAdapter) {
        this.holder=blogImageAdapter;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(holder.owner.getActivity(), "weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));

        // The adapter's position is saved to selectedPosition before launching, so it is set for
        // the returned result.
        holder.owner.selectedPosition = holder.position;
        Intent intent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", holder.blogId);
        holder.owner.startActivityForResult(intent, 22);
    }
}
