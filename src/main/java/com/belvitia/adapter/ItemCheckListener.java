/*
 * Mirrors a download row's checkbox into its item's selectStates (1 checked, 0 not), which
 * resumeSelected, confirmDelete and SureDeleteListener read.
 */
package com.belvitia.adapter;

import android.widget.CompoundButton;


class ItemCheckListener implements  CompoundButton.OnCheckedChangeListener {

	final DownloadListAdapter adapter;

	private final int position;

	ItemCheckListener(DownloadListAdapter shelfAdapter,int position) {
		adapter = shelfAdapter;

		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			adapter.getItem(position).selectStates = 1;
		} else {
			adapter.getItem(position).selectStates = 0;
		}
	}
}
