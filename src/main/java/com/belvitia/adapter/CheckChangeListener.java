package com.belvitia.adapter;

import android.widget.CompoundButton;

import com.belvitia.bean.DownloadBean;

/**
 * Copies the row checkbox state into selectStates of the bean at the index bound with this
 * listener. A null item is ignored.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final DownloadAdapter2 adapter;
	private final int index;
	CheckChangeListener(DownloadAdapter2 downloadadapter, int index) {
		adapter = downloadadapter;
		this.index = index;
	}
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		DownloadBean c = adapter.getItem(index);
		if (c == null)
			return;
		if (flag)
			c.selectStates = 1;
		else
			c.selectStates = 0;
	}
}
