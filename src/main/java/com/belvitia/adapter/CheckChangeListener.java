/*
 * Copies a row checkbox's state into selectStates of the DownloadAdapter2 item at a fixed index, 1
 * when checked and 0 when unchecked, and does nothing if getItem returns null for that index.
 */
package com.belvitia.adapter;

import android.widget.CompoundButton;

import com.belvitia.bean.DownloadBean;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final DownloadAdapter2 adapter;
	private final int index;
	CheckChangeListener(DownloadAdapter2 downloadadapter, int index) {
		adapter = downloadadapter;
		this.index = index;
	}
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DownloadBean item = adapter.getItem(index);
		if (item == null)
			return;
		if (isChecked)
			item.selectStates = 1;
		else
			item.selectStates = 0;
	}
}
