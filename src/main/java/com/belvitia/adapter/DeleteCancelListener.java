/*
 * Handles the cancel button of the delete dialog. It closes the dialog and clears every item's
 * selection in both the adapter and the shelf fragment, then redraws the list.
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.blog.DownloadShelfFragment;

class DeleteCancelListener implements View.OnClickListener{
		final DownloadAdapter adapter;
		final DownloadShelfFragment bookShelf;
		DeleteCancelListener(DownloadAdapter adapter, DownloadShelfFragment bookShelf){
			this.adapter = adapter;
			this.bookShelf = bookShelf;
		}
		@Override
		public void onClick(View v) {
			adapter.dialog.dismiss();
			adapter.selectAll(false);
			bookShelf.allSelected = false;
			bookShelf.refreshSelectionState();
			adapter.notifyDataSetChanged();
		}
	}
