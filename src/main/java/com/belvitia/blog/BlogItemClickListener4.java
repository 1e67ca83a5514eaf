package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

/**
 * Posts the clicked draft.
 */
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
        adapter.this$0.showProgress();
        // Set before posting so the success callback removes this row.
        adapter.this$0.selectedIndex = position;
        // Drafts with pictures go through startUpload with the draft held on the fragment.
        // Text-only drafts are published directly.
        if (blog.picurls != null && blog.picurls.size() > 0) {
            adapter.this$0.draft = blog;
            adapter.this$0.startUpload();
        } else {
            adapter.this$0.publishDraft(blog);
        }
    }
}
