/*
 * Click handler that publishes a draft: drafts with pictures go through the fragment's upload path
 * first, and the others are posted directly.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogItemClickListener4 implements View.OnClickListener {

    final DiscussDraftFragment.BlogDraftAdapter adapter;
    final int position;
    final BlogListBean blog;

    BlogItemClickListener4(DiscussDraftFragment.BlogDraftAdapter adapter, int position, BlogListBean blog) {
        this.adapter = adapter;
        this.position = position;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.showProgress();
        // Recorded so the upload callback can remove this row from the adapter after a successful
        // post.
        adapter.fragment.selectedIndex = position;
        // A null or empty picture list skips the upload step.
        if (blog.picurls != null && blog.picurls.size() > 0) {
            adapter.fragment.draft = blog;
            adapter.fragment.startUpload();
        } else {
            adapter.fragment.publishDraft(blog);
        }
    }
}
