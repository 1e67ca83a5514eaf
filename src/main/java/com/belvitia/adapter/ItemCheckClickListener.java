/*
 * Writes a row checkbox's state into the matching item and then recomputes the edit activity's
 * select-all box.
 */
package com.belvitia.adapter;

import android.view.View;
import android.widget.CheckBox;

class ItemCheckClickListener implements View.OnClickListener {

	final EditDownloadAdapter adapter;

	private final int position;

	ItemCheckClickListener(EditDownloadAdapter editDownloadAdapter,int position) {
		adapter = editDownloadAdapter;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		boolean checked = ((CheckBox) v).isChecked();
		if (checked) {
			adapter.items.get(position).setSelectStates(1);
		} else {
			adapter.items.get(position).setSelectStates(0);
		}
		// The select-all box follows whether every item is selected
		for (int i = 0; i < adapter.items.size(); i++) {
			// The box ends checked only if no item is unselected: each selected item before the
			// first unselected one sets it checked, and that first unselected item unchecks it and
			// stops the loop. An empty list leaves the box unchanged.
			if (adapter.items.get(i).getSelectStates()==0) {
				adapter.activity.selectAllBox
						.setChecked(false);
				break;
			}
			adapter.activity.selectAllBox
					.setChecked(true);
		}
	}
}
