/*
 * Keeps one item's selectStates in step with its row checkbox, 1 when checked and 0 when not.
 * After each change it asks the shelf fragment to refresh its selection state.
 */
package com.belvitia.adapter;

import android.widget.CompoundButton;

import com.belvitia.bean.DownloadBean;
import com.belvitia.blog.DownloadShelfFragment;

class SelectCheckListener implements CompoundButton.OnCheckedChangeListener{
    final DownloadAdapter adapter;
    final int position;
	final DownloadShelfFragment bookShelf;
	SelectCheckListener(DownloadAdapter adapter, int position, DownloadShelfFragment bookShelf){
		this.adapter = adapter;
		this.position = position;
		this.bookShelf = bookShelf;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		DownloadBean bean = adapter.getItem(position);
		// When getItem returns null, both the update and the refresh are skipped.
		if(bean != null){
			if(isChecked){
				bean.selectStates = 1;
			}else{
				bean.selectStates = 0;
			}
			bookShelf.refreshSelectionState();
		}

	}
}
