/*
 * Click handler that deletes one draft: it removes the stored draft by id, drops the row from the
 * adapter and refreshes the list, all inside the fragment's progress indicator.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogActionClickListener implements View.OnClickListener {

    final DiscussDraftFragment.BlogDraftAdapter adapter;
    final BlogListBean blog;
    final int position;

    BlogActionClickListener(DiscussDraftFragment.BlogDraftAdapter adapter, BlogListBean blog, int position) {
        this.adapter = adapter;
        this.blog = blog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.showProgress();
        adapter.fragment.deleteDraft(blog.id);
        // The position is fixed when the listener is built, so it must still match this row when
        // the click arrives.
        adapter.removeAt(position);
        adapter.notifyDataSetChanged();
        adapter.fragment.dismissProgress();
    }
}
