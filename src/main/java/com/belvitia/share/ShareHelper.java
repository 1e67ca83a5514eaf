/*
 * Saves the share payload to the com.belvitia preferences and only then opens ShareDialogActivity;
 * the writes are committed before the activity starts, so the sheet finds them when it opens.
 */
package com.belvitia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.belvitia.activity.R;
import com.belvitia.activity.ShareDialogActivity;
import com.belvitia.bean.BigBookBean;
import com.belvitia.utils.CommonUtils;

/**
 * Shares a book from its detail screen: the cover, the share text and the book mark are stored
 * where the share sheet reads them, then the sheet opens as for a book.
 */
public class ShareHelper {

	public static void shareBook(Activity activity, BigBookBean book) {
		if (book == null) {
			return;
		}
		Bitmap cover = CommonUtils.loadBitmap(book.coverurl);
		// Without a loadable cover or available external storage the local picture path is stored
		// as empty; the cover address is still stored under its own key.
		String picPath = cover != null && CommonUtils.isSdCardAvailable()
				? CommonUtils.saveBitmap(cover, CommonUtils.getExternalPath() + "/VisitActivity/share", 30) : "";
		SharedPreferences.Editor prefs = activity.getSharedPreferences("com.belvitia", Context.MODE_PRIVATE).edit();
		prefs.putString("sharepicurl", picPath);
		prefs.putString("sharerenrenpicurl", book.coverurl);
		// The string resource is a format whose placeholder is filled with the book name.
		prefs.putString("sharecontent", String.format(activity.getString(R.string.sharecomicsbook), book.bigbook_name));
		prefs.commit();
		Intent intent = new Intent(activity, ShareDialogActivity.class);
		intent.putExtra("from", "BookDetailActivity");
		activity.startActivity(intent);
	}

	public static void share(Activity activity, BigBookBean book) {
		shareBook(activity, book);
	}
}
