/*
 * Opens NewWeiboDetailActivity for a result with request code 22. Both the row position and the
 * post id are read from the BlogPicAdapter's own position and blogId fields, not from this
 * listener.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;

class OpenBlogDetailFromHolderListener implements View.OnClickListener {
   final BlogListFragment.BlogPicAdapter holder;

    OpenBlogDetailFromHolderListener(BlogListFragment.BlogPicAdapter blogPicAdapter) {
        this.holder=blogPicAdapter;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(holder.owner.getActivity(),"weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));

        // The adapter's position is copied to selectedIndex before launching, so it is in place
        // for the returned result.
        holder.owner.selectedIndex = holder.position;
        Intent intent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", holder.blogId);
        holder.owner.startActivityForResult(intent, 22);
    }
}
