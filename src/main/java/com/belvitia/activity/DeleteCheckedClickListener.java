/*
 * Confirm listener for the adapter's delete dialog. It closes the dialog, removes every checked
 * FileBean from adapter.list and deletes each one's FILEPATH row from the LOCALREAD table.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.FileBean;

import java.util.Iterator;

class DeleteCheckedClickListener implements View.OnClickListener {

	final com.belvitia.activity.LocalReadActivity.FileListAdapter adapter;

	DeleteCheckedClickListener(
			LocalReadActivity.FileListAdapter filelistadapter) {
		adapter = filelistadapter;
	}

	@Override
	public void onClick(View view) {
		adapter.deleteDialog.dismiss();
		if (adapter.list != null) {
			// Removing through the iterator lets entries be dropped during the walk without a
			// ConcurrentModificationException.
			Iterator<FileBean> iterator = adapter.list.iterator();
			do {
				if (!iterator.hasNext())
					break;
				FileBean filebean = iterator.next();
				if (filebean.isCheck) {
					iterator.remove();
					String filePath = filebean.file.getAbsolutePath();
					boolean deleted = adapter.activity.dbHelper.delete("LOCALREAD",
							"FILEPATH=?", new String[] { filePath });
					// loadLocalFiles runs once for each row whose delete succeeds, so three
					// checked items can reload the list three times.
					if (deleted)
						adapter.activity.loadLocalFiles();
				}
			} while (true);
		}
	}
}
