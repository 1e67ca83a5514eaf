package com.belvitia.adapter;

import android.view.View;
import android.widget.CheckBox;

class CheckClickListener implements View.OnClickListener{
	final DownloadEditAdapter2 adapter;
	final int position;
	
	CheckClickListener(DownloadEditAdapter2 adapter, int position){
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		
		// By the time onClick runs the checkbox has already toggled, so isChecked reports the new
		// state the user just chose.
		if (((CheckBox) v).isChecked()) {
			adapter.downloads.get(position).setSelectStates(1);
		} else {
			adapter.downloads.get(position).setSelectStates(0);
		}
		boolean isAllChecked = true;
		for(int i=0;i<adapter.downloads.size();i++){
			int checkState = adapter.downloads.get(i).getSelectStates();
			if (checkState == 0) {
				isAllChecked = false;
				break;
			}
		}
	}

}
