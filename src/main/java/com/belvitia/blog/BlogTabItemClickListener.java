/*
 * Opens NewWeiboDetailActivity for a blog entry, as BlogItemClickListener3 does. It acts only when
 * CommonUtils.isActivityMatch accepts the fragment's lastActivityName against
 * ".TabSelectActivity".
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

/* 博客点击监听器 */
class BlogTabItemClickListener implements View.OnClickListener {

    final BlogTabFragment.BlogListAdapter owner;

    final BlogListBean blog;

    final int position;

    BlogTabItemClickListener(BlogTabFragment.BlogListAdapter owner, BlogListBean blog, int position) {
        this.owner = owner;
        this.blog = blog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Either a "-1" id or a failed activity match ends the click; the id test runs first, so
        // the activity name is not checked for those entries.
        if( this.blog.id.equals("-1") || ! CommonUtils.isActivityMatch(this.owner.owner.lastActivityName, ".TabSelectActivity")) {
            return;
        }
        com.umeng.a.f.b(this.owner.owner.getActivity(), "weibo", this.owner.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // selectedPosition is written before startActivityForResult, so it is set by the time the
        // request-22 result returns.
        this.owner.owner.selectedPosition = this.position;
        Intent blogIntent = new Intent(this.owner.owner.getActivity(), NewWeiboDetailActivity.class);
        blogIntent.putExtra("id", this.blog.id);

        this.owner.owner.startActivityForResult(blogIntent, 22);
    }
}
