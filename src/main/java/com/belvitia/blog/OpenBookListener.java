/*
 * Hands the id of the blog row's book to the fragment's addToMyCollection, reading the book from
 * forwardinfo when the blog type is "3".
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class OpenBookListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final BlogListBean blog;

	OpenBookListener(CommunityFragment.BlogListAdapter holder, BlogListBean blog) {
		this.holder = holder;
		this.blog = blog;
	}

	public void onClick(View view) {
		String bookId;
		if (this.blog.type.equals("3"))
			bookId = this.blog.forwardinfo.bookinfo.id;
		else
			bookId = this.blog.bookinfo.id;
		this.holder.fragment.addToMyCollection(bookId);
	}
}
