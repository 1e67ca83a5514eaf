/*
 * Row checkbox listener that copies the new checked state into its FileBean's isCheck, the flag
 * DeleteCheckedClickListener reads to pick rows to delete.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

import com.belvitia.bean.FileBean;

class FileCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final com.belvitia.activity.LocalReadActivity.FileListAdapter adapter;
	final FileBean bean;

	FileCheckChangeListener(LocalReadActivity.FileListAdapter filelistadapter,
			FileBean filebean) {
		adapter = filelistadapter;
		bean = filebean;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		bean.isCheck = flag;
	}
}
