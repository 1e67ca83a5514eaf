/*
 * Handles the cancel button of the delete confirmation dialog that
 * DownloadListAdapter.confirmDelete builds, dismissing the dialog and dropping every selection.
 */
package com.belvitia.adapter;

import android.app.Dialog;
import android.view.View;

import com.belvitia.blog.NovelDownloadFragment;

class CancelDeleteListener implements View.OnClickListener {

	final DownloadListAdapter adapter;

	private final Dialog dialog;
	private final NovelDownloadFragment shelfTab;

	CancelDeleteListener(DownloadListAdapter histoAdapter,Dialog dialog,NovelDownloadFragment shelfTab) {
		adapter = histoAdapter;
		this.dialog = dialog;
		this.shelfTab = shelfTab;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		adapter.setAllSelected(false);

		// Keeps the fragment's select-all flag and label in step with the cleared selections
		// before the list redraws.
		shelfTab.selectAllChecked = false;
		shelfTab.updateSelectAllText();

		adapter.notifyDataSetChanged();
	}
}
