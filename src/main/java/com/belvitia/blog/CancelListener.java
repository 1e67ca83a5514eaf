/*
 * Negative-button handler for the mobile-data playback prompt built in EpisodeItemClickListener;
 * it only dismisses the dialog, so nothing plays.
 */
package com.belvitia.blog;

import android.content.DialogInterface;

class CancelListener implements android.content.DialogInterface.OnClickListener{
	
	final EpisodeItemClickListener listener;
	
	CancelListener(EpisodeItemClickListener episode) {
		listener = episode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
