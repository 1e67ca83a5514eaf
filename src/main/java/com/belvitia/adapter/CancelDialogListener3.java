/*
 * Negative-button handler for EditDownloadAdapter's delete dialog; it only cancels the dialog and
 * leaves the items untouched.
 */
package com.belvitia.adapter;

import android.content.DialogInterface;

class CancelDialogListener3  implements DialogInterface.OnClickListener {

	final EditDownloadAdapter adapter;

	CancelDialogListener3(EditDownloadAdapter editDownloadAdapter) {
		adapter = editDownloadAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
