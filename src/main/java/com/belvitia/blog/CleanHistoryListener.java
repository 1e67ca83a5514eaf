/*
 * Confirm handler for the clean-history dialog: it closes the fragment's dialog, empties the
 * adapter's list, and clears the NOVEL_HISTORY table.
 */
package com.belvitia.blog;

import android.view.View;

//清空所有历史记录
class CleanHistoryListener implements View.OnClickListener {

	final BookshelfHistoryFragment fragment;
	
	CleanHistoryListener(BookshelfHistoryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	
	@Override
	public void onClick(View v) {
		fragment.dialog.cancel();
		fragment.historyAdapter.cleanList();
		fragment.dbHelper4.clearTable("NOVEL_HISTORY");
	}
	
}
