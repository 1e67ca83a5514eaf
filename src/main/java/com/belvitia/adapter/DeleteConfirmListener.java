/*
 * Handles the confirm button of the delete dialog built by DownloadAdapter.deleteSelected. For
 * each selected item it sends the download service a type 10 request with that item's MID. It
 * deletes the item's "big" folder under the saved download path once no BOOK_INFO row has its
 * BIGBOOKID. It then sends one type 11 request, drops the selected items from the list and leaves
 * edit mode.
 */
package com.belvitia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.belvitia.bean.DownloadBean;
import com.belvitia.blog.DownloadShelfFragment;
import com.belvitia.tools.PrefsUtils;

import java.io.File;
import java.util.Iterator;

class DeleteConfirmListener implements View.OnClickListener{
	final DownloadAdapter adapter;
	final Context context;
	final DownloadShelfFragment bookShelf;
    DeleteConfirmListener(DownloadAdapter adapter, Context context, DownloadShelfFragment bookShelf){
		this.adapter = adapter;
		this.context = context;
		this.bookShelf = bookShelf;
	}

    @Override
	@SuppressLint("SimpleDateFormat")
	public void onClick(View v) {

		adapter.dialog.dismiss();



		// This loop reads selectStates before the iterator below removes the selected items, so it
		// must run first.
		for(int i=0;i<adapter.list.size();i++){

			if(adapter.list.get(i).selectStates ==1){

				Intent intent = new Intent("com.belvitia.download.DownloadService");
				intent.setPackage("com.belvitia.activity");
				intent.putExtra("type", 10);
				intent.putExtra("MID", adapter.list.get(i).MID);
				context.startService(intent);


				Cursor sql = null;

				try {
					sql =  adapter.database.query("select * from BOOK_INFO where BIGMID = "+ adapter.list.get(i).BIGBOOKID, null);

					// The folder is removed only when the query finds no row with this BIGMID. A
					// failing query is printed and skipped, and the cursor is closed in every
					// case.
					if(sql.getCount() <= 0){
						String path = PrefsUtils.getString(context, "DownloadPath", "path", "");
						File domo = new File(path+"/"+ adapter.list.get(i).BIGBOOKID+"big/");
						PrefsUtils.deleteDirectory(domo);

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(sql != null){
						sql.close();
					}
				}

			}

		}

		Intent intent = new Intent("com.belvitia.download.DownloadService");
		intent.setPackage("com.belvitia.activity");
		intent.putExtra("type", 11);
		context.startService(intent);


		// Removing through the iterator avoids the ConcurrentModificationException that
		// list.remove inside a for-each would raise.
		Iterator<DownloadBean> it = adapter.list.iterator();

		while(it.hasNext()){
			DownloadBean bean = it.next();
			if(bean.selectStates == 1){
				it.remove();
			}
		}


		adapter.selectAll(false);
		adapter.setEditMode(false);
		bookShelf.allSelected = false;
		bookShelf.exitEditMode();
		adapter.notifyDataSetChanged();
	}
}
