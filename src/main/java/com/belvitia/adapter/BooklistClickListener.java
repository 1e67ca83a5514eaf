/*
 * Opens the book list detail screen for a tapped book list cell and, for the first twenty
 * positions, also reports the tap through f.b.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BooklistDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.TabBooklistBean;
import com.umeng.a.f;

class BooklistClickListener implements View.OnClickListener {

	final TabBooklistAdapter adapter;

	final TabBooklistBean bean;

	final int position;

	BooklistClickListener(final TabBooklistAdapter adapter, final TabBooklistBean bean, final int position) {
		super();
		this.adapter = adapter;
		this.bean = bean;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		// The extras carry type "2", the list's specialid under "keyword" and its name under the
		// key spelled "tittle".
		final Intent intent = new Intent(adapter.context, BooklistDetailActivity.class);
		intent.putExtra("type", "2");
		intent.putExtra("keyword", bean.specialid);
		intent.putExtra("tittle", bean.name);
		adapter.context.startActivity(intent);

		// Only positions 0 to 19 are reported, labelled with the book-list string followed by the
		// position.
		if (position < 20) {
			f.b(adapter.context, "booklist", adapter.context.getString(R.string.bookstore_book_list) + position);
		}
	}
}
