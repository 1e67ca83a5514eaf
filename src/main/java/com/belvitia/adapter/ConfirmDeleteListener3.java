/*
 * Positive-button handler for EditDownloadAdapter's delete dialog: it asks the download service to
 * delete one chapter entry and drops that row from the list.
 */
package com.belvitia.adapter;

import android.content.DialogInterface;
import android.content.Intent;

class ConfirmDeleteListener3 implements DialogInterface.OnClickListener {

	final EditDownloadAdapter adapter;

	private final int position;

	ConfirmDeleteListener3(EditDownloadAdapter editDownloadAdapter,int position) {
		adapter = editDownloadAdapter;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// The position was captured when the dialog opened, so this check skips the work if the
		// list has since shrunk below it.
		if (position < adapter.items.size()) {
			String MID = adapter.items.get(position).getMID();

			Intent intent1 = new Intent("com.belvitia.download.DownloadService");
			intent1.setPackage(adapter.activity.getPackageName());
			intent1.putExtra("type", 20);
			intent1.putExtra("MID", MID);
			intent1.putExtra("CID", adapter.items.get(position).getCID());
			intent1.putExtra("PID", adapter.items.get(position).PID);
			adapter.activity.startService(intent1);
			// Removal comes after the intent is filled, because the extras read MID, CID and PID
			// from this same item.
			adapter.items.remove(position);
			adapter.notifyDataSetChanged();

		}

	}
}
