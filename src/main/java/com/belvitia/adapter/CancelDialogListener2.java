/*
 * Negative-button handler for the delete confirmation built by DownloadEditAdapter2. It does
 * nothing but cancel the dialog, so the download list stays unchanged.
 */
package com.belvitia.adapter;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

	final DownloadEditAdapter2 adapter;
	
	CancelDialogListener2(DownloadEditAdapter2 adapter) {
		this.adapter=adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}

}
