/*
 * Carries out a confirmed delete for the download shelf. Each selected item gets a type 10 service
 * request with its MID; when BOOK_INFO then has no rows for its BIGBOOKID, the per-book directory
 * under the saved download path is removed. After one type 11 request, selected items leave the
 * adapter's list, selection is cleared and the shelf fragment refreshes its selection state.
 */
package com.belvitia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.belvitia.bean.DownloadBean;
import com.belvitia.blog.DownloadShelfFragment;
import com.belvitia.tools.PrefsUtils;

import java.io.File;
import java.util.Iterator;

class DeleteConfirmListener2 implements View.OnClickListener {
	private final DownloadAdapter2 adapter;
	private final Dialog dialog;
	private final Context context;
	private final DownloadShelfFragment shelfTab;

	DeleteConfirmListener2(DownloadAdapter2 downloadadapter,
			Dialog dialog, Context context,
			DownloadShelfFragment shelfTab) {
		adapter = downloadadapter;
		this.dialog = dialog;
		this.context = context;
		this.shelfTab = shelfTab;
	}

	public void onClick(View view) {
		dialog.dismiss();
		Intent intent;
		Cursor cursor;
		// Requests go out before the list is pruned, so indices stay valid throughout this loop.
		for (int i = 0; i < adapter.list.size(); i++) {
			if (adapter.list.get(i).selectStates == 1) {
				intent = new Intent("com.belvitia.download.DownloadService");
				intent.setPackage("com.belvitia.activity");
				intent.putExtra("type", 10);
				intent.putExtra("MID", adapter.list.get(i).MID);
				context.startService(intent);
				cursor = null;
				try {
					cursor = adapter.dbHelper.query(
							"select * from BOOK_INFO where BIGMID = ?",
							new String[] { String.valueOf(adapter.list.get(i).BIGBOOKID) });
					// 没有剩余记录时删除本地目录
					if (cursor.getCount() <= 0) {
						String s = PrefsUtils.getPrefString(context,
								"DownloadPath", "path", "");
						// For example, a saved path "/sdcard/books" and BIGBOOKID 42 give the
						// directory "/sdcard/books/42big/".
						File file = new File(
								(new StringBuilder())
										.append(s)
										.append("/")
										.append(adapter.list.get(i).BIGBOOKID)
										.append("big/").toString());
						PrefsUtils.deleteDirectory(file);
					}
				} catch (Exception e) {
					// A failing query or delete is only printed; the loop moves on to the next
					// selected item.
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}
		// The type 11 request is sent once, whether or not any item was selected.
		intent = new Intent("com.belvitia.download.DownloadService");
		intent.setPackage("com.belvitia.activity");
		intent.putExtra("type", 11);
		context.startService(intent);
		// Iterator removal keeps the walk valid while items leave the list; index-based removal
		// would skip neighbours.
		for (Iterator<DownloadBean> iterator = adapter.list.iterator(); iterator
				.hasNext();) {
			if (iterator.next().selectStates == 1) {
				iterator.remove();
			}
		}

		// The list is redrawn before selectAll, which only clears flags on items that remain.
		adapter.notifyDataSetChanged();
		adapter.selectAll(false);
		shelfTab.allSelected = false;
		shelfTab.refreshSelectionState();
	}
}
