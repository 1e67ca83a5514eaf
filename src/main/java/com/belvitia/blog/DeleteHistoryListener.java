/*
 * Confirm handler for deleting one history entry. It closes the dialog and deletes NOVEL_HISTORY
 * rows whose MID matches the item at the stored position. It reads that item before removeItem,
 * then removes it from the adapter.
 */
package com.belvitia.blog;

import android.view.View;


class DeleteHistoryListener implements View.OnClickListener {
	
	final BookshelfHistoryFragment fragment;
	
	private final int position;

	DeleteHistoryListener(BookshelfHistoryFragment fragment, int position) {
		super();
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		fragment.dialog.cancel();
		fragment.dbHelper4.delete("NOVEL_HISTORY", "MID=?", new String[]{""+ fragment.historyAdapter.getItem(position).MID});
		fragment.historyAdapter.removeItem(position);
	}
	
}
