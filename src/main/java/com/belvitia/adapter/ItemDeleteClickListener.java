/*
 * Opens EditDownloadAdapter's delete confirmation for the row position captured when the view was
 * bound.
 */
package com.belvitia.adapter;

import android.view.View;

class ItemDeleteClickListener implements  View.OnClickListener {

	final EditDownloadAdapter adapter;

	private final int position;

	ItemDeleteClickListener(EditDownloadAdapter editDownloadAdapter,int position) {
		adapter = editDownloadAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.showDeleteDialog(position);
	}
}
