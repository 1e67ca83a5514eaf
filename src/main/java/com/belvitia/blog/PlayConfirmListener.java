/*
 * Positive-button handler for the mobile-data prompt: dismisses the dialog, then plays the episode
 * at the stored grid position through the owning listener's fragment.
 */
package com.belvitia.blog;

import android.content.DialogInterface;

class PlayConfirmListener implements android.content.DialogInterface.OnClickListener{
	final int position;
	final EpisodeItemClickListener listener;
	
	PlayConfirmListener(EpisodeItemClickListener episode, int position) {
		listener = episode;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		listener.fragment.playEpisode(position);
	}
}
