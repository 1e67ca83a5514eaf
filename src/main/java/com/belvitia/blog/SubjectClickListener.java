/*
 * Click handler for a row's subject label: it opens ResultSearchActivity through the adapter's
 * owning fragment. It passes the subject name as "tittle" and the subject id as "keyword", with
 * fixed "type", "selector" and "nosearchall" extras.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.bean.VisitBookModel;

class SubjectClickListener implements View.OnClickListener {
	
	final VisitBookModel book;
	final TopicFragment.BookAdapter adapter;
	
	SubjectClickListener(TopicFragment.BookAdapter au, VisitBookModel b) {
		this.adapter = au;
		this.book = b;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				adapter.getOwner().getActivity(),
				ResultSearchActivity.class);
		intent.putExtra("type","1");
		intent.putExtra("tittle",book.subject_name);
		intent.putExtra("keyword",book.subjectid);
		intent.putExtra("selector","subject");
		intent.putExtra("nosearchall","nosearchall");
		adapter.getOwner().startActivity(intent);

	}

}
