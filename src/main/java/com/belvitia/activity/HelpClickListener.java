/*
 * Click listener that calls HelpActivity.openNextScreen.
 */
package com.belvitia.activity;

import android.view.View;

class HelpClickListener implements View.OnClickListener {

	final HelpActivity activity;

	HelpClickListener(HelpActivity helpactivity) {
		activity = helpactivity;
	}

	@Override
	public void onClick(View view) {
		activity.openNextScreen();
	}
}
