/*
 * Click handler on a download row's state icon that opens the adapter's delete confirmation for
 * the row position it was created with.
 */
package com.belvitia.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	final DownloadEditAdapter2 adapter;
	final int position;
	DeleteClickListener(DownloadEditAdapter2 adapter, int position){
		this.adapter=adapter;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		adapter.showDeleteDialog(position);
		
	}

}
