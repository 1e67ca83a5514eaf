/*
 * Click handler for a row's comment count: it opens BookDetailActivity like a row click, with the
 * same "bigBookId" extra.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.VisitBookModel;

class BookDiscussClickListener implements View.OnClickListener {

	final TopicFragment.BookAdapter adapter;
	final VisitBookModel book;
	
	BookDiscussClickListener(TopicFragment.BookAdapter au, VisitBookModel b) {
		this.adapter = au;
		this.book = b;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter
				.getOwner().getActivity(), BookDetailActivity.class);
		intent.putExtra("bigBookId", book.bigbook_id);
		// The extra "TAG" of "2" is the only difference from BookClickListener's intent.
		intent.putExtra("TAG", "2");
		adapter.getOwner().startActivity(intent);
	}

}
