package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * "Continue" on the mobile-network warning: plays the clicked episode.
 */
class AnimePartContinueListener implements DialogInterface.OnClickListener {
	final AnimeDetailItemClickListener listener;
	final int position;

	AnimePartContinueListener(AnimeDetailItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		listener.activity.playEpisode(position);
	}
}
