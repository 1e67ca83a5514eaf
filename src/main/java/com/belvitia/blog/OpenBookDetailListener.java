/*
 * Opens BookDetailActivity for the book attached to a blog row, sent under "bigBookId". For a blog
 * of type "3", the book is read from forwardinfo; otherwise it comes from the blog's own bookinfo.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BlogListBean;

class OpenBookDetailListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final BlogListBean blog;

	OpenBookDetailListener(CommunityFragment.BlogListAdapter holder, BlogListBean blog) {
		this.holder = holder;
		this.blog = blog;
	}

	public void onClick(View view) {
		Intent intent = new Intent(this.holder.fragment.getActivity(),
				BookDetailActivity.class);
		String bookId;
		if (this.blog.type.equals("3"))
			bookId = this.blog.forwardinfo.bookinfo.id;
		else
			bookId = this.blog.bookinfo.id;

		intent.putExtra("bigBookId", bookId);
		this.holder.fragment.startActivity(intent);
	}
}
