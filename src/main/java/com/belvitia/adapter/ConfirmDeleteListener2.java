/*
 * Positive-button handler of the download delete dialog. It asks DownloadService to remove one
 * chapter, drops that row from the adapter and redraws the list. Once the list is empty it sends a
 * second service request and looks up BOOK_INFO by the book's BIGMID. When no such row exists it
 * deletes that book's "big" folder under the saved download path.
 */
package com.belvitia.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.belvitia.tools.PrefsUtils;

import java.io.File;

class ConfirmDeleteListener2 implements DialogInterface.OnClickListener  {

	final DownloadEditAdapter2 adapter;
	final int position;
	ConfirmDeleteListener2(DownloadEditAdapter2 adapter, int position){
		this.adapter=adapter;
		this.position=position;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// The position was captured when the dialog opened, so if the list has since shrunk past
		// it, the click does nothing.
		if(position<adapter.downloads.size()){
			final String MID = adapter.downloads.get(position).getMID();
			String bigbookid=adapter.downloads.get(position).getBIGBOOKID();
			
			Intent it = new Intent();
			it.setAction("com.belvitia.download.DownloadService");
			it.setPackage(adapter.activity.getPackageName());
	
			// Type 4 carries both MID and CID for a single entry; the type 10 request below
			// carries only MID.
			it.putExtra("type", 4);
			it.putExtra("MID", MID);
			it.putExtra("CID", adapter.downloads.get(position).getCID());
			adapter.activity.startService(it);
			// The row is removed only after the intent has read its CID, because the same index is
			// used for both.
			adapter.downloads.remove(position);
			adapter.notifyDataSetChanged();
			if (adapter.downloads.isEmpty()) {
				Intent intent = new Intent();
				intent.setAction("com.belvitia.download.DownloadService");
				intent.setPackage(adapter.activity.getPackageName());
		
				intent.putExtra("type", 10);
				intent.putExtra("MID", MID);
				adapter.activity.startService(intent);
				String sql2="select * from BOOK_INFO where BIGMID = "+bigbookid;
				Cursor cr2=adapter.dbHelper.query(sql2, null);
				if(cr2.getCount()<=0){
					String bookDownloadDir = PrefsUtils.getString(adapter.activity, "DownloadPath",
							"path", "");
					// With a saved path of "/data/dl" and bigbookid "12", this removes
					// "/data/dl/12big/".
					PrefsUtils.deleteDirectory(new File(bookDownloadDir + "/"+bigbookid+"big/"));
				}
				cr2.close();
			}
			
		}
	}
	
}
