/*
 * Click handler for a book row's author text: it opens TalentDetailActivity through the fragment
 * that owns the adapter and passes the book's authoruserid as "userid".
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.utils.CommonUtils;

class AuthorClickListener implements View.OnClickListener {
	
	final VisitBookModel book;
	final TopicFragment.BookAdapter adapter;
	
	AuthorClickListener(TopicFragment.BookAdapter au, VisitBookModel b) {
		this.adapter = au;
		this.book = b;
	}
	@Override
	public void onClick(View v) {
		// An empty author id or "0" means there is no profile to open, so the click does nothing.
		if(CommonUtils.isEmpty(book.authoruserid) || book.authoruserid.equals("0")){
			return;
		}
		Intent intent = new Intent(
				adapter.getOwner().getActivity(),
				TalentDetailActivity.class);
		intent.putExtra("userid",book.authoruserid);
		adapter.getOwner().startActivity(intent);

	}
}
