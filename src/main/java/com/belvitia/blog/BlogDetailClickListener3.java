/*
 * Opens BookDetailActivity for a tapped blog item, sending as "bigBookId" the book id from
 * forwardinfo when the bean's type is "3" and from the bean's own bookinfo otherwise.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BlogListBean;

class BlogDetailClickListener3 implements View.OnClickListener {
	final BlogListFragment.BlogListAdapter owner;
	final BlogListBean bean;

	BlogDetailClickListener3(BlogListFragment.BlogListAdapter owner, BlogListBean bean) {
		this.owner = owner;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.owner.fragment.getActivity(),
				BookDetailActivity.class);
		intent.putExtra("bigBookId",
				this.bean.type.equals("3") ? this.bean.forwardinfo.bookinfo.id
						: this.bean.bookinfo.id);
		this.owner.fragment.startActivity(intent);
	}

}
