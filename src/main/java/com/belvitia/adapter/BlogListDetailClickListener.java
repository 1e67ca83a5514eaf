/*
 * Click handler for a blog row in BlogSearchAdapter that opens NewWeiboDetailActivity with the
 * blog's id as the "id" extra.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogListDetailClickListener implements View.OnClickListener {
    final BlogSearchAdapter adapter;
    final BlogListBean blog;

    BlogListDetailClickListener(BlogSearchAdapter adapter,
            BlogListBean blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(adapter.context,
                "weibo",
                adapter.context
                        .getResources()
                        .getString(
                                R.string.umeng_weibo_bloglist_to_detail));
        Intent intent = new Intent(adapter.context,
                NewWeiboDetailActivity.class);
        // The adapter's context must be a FragmentActivity or the cast that follows throws;
        // starting for result with request code 22 delivers the detail screen's result to that
        // activity's onActivityResult.
        intent.putExtra("id", blog.id);
        ((FragmentActivity) adapter.context)
                .startActivityForResult(intent,
                        22);
    }
}
