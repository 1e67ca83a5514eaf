/*
 * Click handler for a blog list row that opens the detail screen for the bound blog. It passes a
 * string resource to com.umeng.a.f.b, records the row position on the fragment, and starts
 * NewWeiboDetailActivity for a result. The host flag is added only when the topic screen reports
 * both fromTopic and isHost.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogDetailClickListener6 implements View.OnClickListener{

    final BlogListFragment2.BlogListAdapter holder;
    final int position;
    final BlogListBean blog;
    BlogDetailClickListener6(final BlogListFragment2.BlogListAdapter adapter, final int itemPosition, final BlogListBean blogBean) {
        this.holder = adapter;
        this.position = itemPosition;
        this.blog = blogBean;
    }

    @Override
    public void onClick(final View view) {
        com.umeng.a.f.b(this.holder.fragment.getActivity(), "weibo", this.holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // Records which row was clicked, on the fragment, before the detail screen starts.
        this.holder.fragment.selectedPosition = this.position;
        final Intent intent = new Intent(this.holder.fragment.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", this.blog.id);
        // 判断是否是话题的主持人
        if (this.holder.fragment.topicActivity.fromTopic && this.holder.fragment.topicActivity.isHost) {
            intent.putExtra("is_ThisTopic_Host", this.holder.fragment.topicActivity.isHost);
        }
        // BlogItemClickListener5 uses the same request code 22, so both paths return to the
        // fragment under one code.
        this.holder.fragment.startActivityForResult(intent, 22);
    }
}
