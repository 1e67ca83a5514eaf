package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * "Not now" on the mobile-network warning: closes the dialog.
 */
class AnimePartCancelListener implements DialogInterface.OnClickListener {
	final AnimeDetailItemClickListener listener;

	AnimePartCancelListener(AnimeDetailItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
