/*
 * Click handler for a whole book row: it starts BookDetailActivity through the fragment that owns
 * the adapter and passes the book's bigbook_id under the "bigBookId" extra.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.VisitBookModel;

class BookClickListener implements View.OnClickListener {

	final TopicFragment.BookAdapter adapter;
	final VisitBookModel book;
	
	BookClickListener(TopicFragment.BookAdapter au, VisitBookModel b) {
		this.adapter = au;
		this.book = b;
	}
	
	@Override
	public void onClick(View v) {
		//跳转到指定漫画章节界面
		Intent intent = new Intent(adapter.getOwner().getActivity(), BookDetailActivity.class);
		intent.putExtra("bigBookId", book.bigbook_id);
		adapter.getOwner().startActivity(intent);
	}

}
