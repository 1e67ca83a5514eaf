/*
 * Confirms deletion from the download list. It asks the download service to delete each selected
 * book by MID (type 18) and sends one type-11 request after them. It then drops the selected
 * items, redraws the list, and resets the selection and the fragment's select-all label.
 */
package com.belvitia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvitia.bean.DownloadBean;
import com.belvitia.blog.NovelDownloadFragment;

import java.util.Iterator;

class SureDeleteListener  implements  View.OnClickListener {

	final DownloadListAdapter adapter;

	private final Dialog dialog;
	private final Context context;
	private final NovelDownloadFragment shelfTab;

	SureDeleteListener(DownloadListAdapter shelfAdapter,Dialog dialog,Context context,NovelDownloadFragment shelfTab) {
		adapter = shelfAdapter;

		this.dialog = dialog;
		this.context = context;
		this.shelfTab = shelfTab;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The requests are sent before the items are removed, because removal loses the MIDs they
		// need.
		for (int i = 0; i < adapter.list.size(); i++) {

			if (adapter.list.get(i).selectStates == 1) {
				Intent intent = new Intent("com.belvitia.download.DownloadService");
				intent.setPackage(context.getPackageName());
				intent.putExtra("type", 18);
				intent.putExtra("MID", adapter.list.get(i).MID);
				context.startService(intent);
			}
		}
		Intent intent = new Intent("com.belvitia.download.DownloadService");
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", 11);
		context.startService(intent);
		// The iterator's own remove is used so that deleting during the walk neither skips items
		// nor throws.
		Iterator<DownloadBean> iterator = adapter.list.iterator();
		while (iterator.hasNext()) {
			DownloadBean item = iterator.next();
			if (item.selectStates == 1) {
				iterator.remove();
			}
		}
		adapter.notifyDataSetChanged();
		// This runs after the selected items are gone, so it only clears flags on the items that
		// remain.
		adapter.setAllSelected(false);

		shelfTab.selectAllChecked = false;
		shelfTab.updateSelectAllText();
	}
}
