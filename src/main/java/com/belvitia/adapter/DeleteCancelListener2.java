/*
 * Handles the cancel button of the delete confirmation dialog: it closes the dialog, clears every
 * item's selection, resets the shelf fragment's all-selected flag and selection display, and
 * redraws the list.
 */
package com.belvitia.adapter;

import android.app.Dialog;
import android.view.View;

import com.belvitia.blog.DownloadShelfFragment;

class DeleteCancelListener2 implements View.OnClickListener {
	private final DownloadAdapter2 adapter;
	private final Dialog dialog;
	private final DownloadShelfFragment shelfTab;

	DeleteCancelListener2(DownloadAdapter2 adapter, Dialog dialog,
			DownloadShelfFragment shelfTab) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.shelfTab = shelfTab;
	}

	public void onClick(View view) {
		dialog.dismiss();
		// Clearing flags here matters because the next batch action reads selectStates.
		adapter.selectAll(false);
		shelfTab.allSelected = false;
		shelfTab.refreshSelectionState();
		adapter.notifyDataSetChanged();
	}
}
