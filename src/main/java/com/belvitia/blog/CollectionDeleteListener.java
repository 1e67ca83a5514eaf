/*
 * Click handler for the delete confirmation in a CollectionFragment; it removes one row, either an
 * advert or a collected book, from the database and from the list adapter. A row is treated as an
 * advert only when mid is 0 and position falls inside the owner's adList. An advert is flagged
 * deleted in ADVERT_INFO, and loaded ads with the same image URL are dropped from gdtAds and
 * baiduAds. For a book, its SYNC_INFO row is set to TYPE 1 or created, its push topic is
 * unsubscribed and its MY_COLLECTION row deleted. The deletion is then passed to syncDeleteBook.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.advert.AdBean;
import com.belvitia.bean.GetproadBean;
import com.belvitia.download.ComicDownloader;
import com.belvitia.utils.CommonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class CollectionDeleteListener implements View.OnClickListener {
    /**
     * Adapter row index; for advert rows it also indexes owner.adList.
     */
    final int position;
    final int bigMid;
    final BaseListAdapter adapter;
    final int mid;
    final CollectionFragment owner;

    CollectionDeleteListener(CollectionFragment owner, int position, int mid, BaseListAdapter adapter, int bigMid) {
        this.owner =owner;
        this.position = position;
        this.mid = mid;
        this.adapter = adapter;
        this.bigMid = bigMid;
    }

    @SuppressLint("SimpleDateFormat")
	@Override
    public void onClick(View v) {
        owner.confirmDialog.cancel();

        // An advert item (mid == 0) is marked as deleted; otherwise the collection is removed
        if (owner.adList != null && !CommonUtils.isEmpty(owner.adList) && position < owner.adList.size() && mid == 0) {

            // The same position indexes both adList and the adapter, so both lists must list
            // adverts in the same order at the front.
            GetproadBean adBean = owner.adList.get(position);

            ContentValues values = new ContentValues();
            // The advert row is kept but marked with ISDELETE = 1 and the current local time,
            // formatted as yyyy-MM-dd HH:mm:ss, in DELETETIME.
            values.put("ISDELETE", 1);
            values.put("DELETETIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            owner.database.update("ADVERT_INFO", values, "ADID = " + adBean.id, null);

            owner.adList.remove(position);

            // Loaded ads are matched to the removed placeholder by image URL. TextUtils.equals
            // treats two nulls as equal, so a placeholder with no image URL also removes every ad
            // that has none.
            if (owner.gdtAds != null && !owner.gdtAds.isEmpty())
            {
                Iterator<?> iterator = owner.gdtAds.iterator();

                while (iterator.hasNext()) {
                    AdBean ad = (AdBean) iterator.next();
                    if (TextUtils.equals(ad.imageUrl, adBean.imageurl)) {
                        iterator.remove();
                    }
                }
            }

            if (owner.baiduAds != null && !owner.baiduAds.isEmpty()) {
                Iterator<?> iterator = owner.baiduAds.iterator();

                while (iterator.hasNext()) {
                    AdBean ad = (AdBean) iterator.next();
                    if (TextUtils.equals(ad.imageUrl, adBean.imageurl)) {
                        iterator.remove();
                    }
                }
            }

            adapter.removeItem(position);

        } else {
            // A failed query is only printed and leaves hadSource false, so the insert branch
            // below runs.
            Cursor cursor = null;
            boolean hadSource = false;
            try {
                cursor = owner.database.rawQuery("select * from SYNC_INFO where BIGMID = " + bigMid, null);

                hadSource = cursor.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            ContentValues values = new ContentValues();
            // An existing SYNC_INFO row for bigMid only has its TYPE set to 1. If none exists, a
            // row is inserted with CID, PAGEINDEX and CNAME set to "0" and the current time as
            // LASTREADTIME, and a download of all books for bigMid is started.
            if (hadSource) {
                values.put("TYPE", 1);
                owner.database.update("SYNC_INFO", values, "BIGMID = " + bigMid, null);
            } else {
                values.put("BIGMID", bigMid);
                values.put("CID", "0");
                values.put("TYPE", 1);
                values.put("PAGEINDEX", "0");
                values.put("LASTREADTIME", CommonUtils.getCurrentTime());
                values.put("CNAME", "0");
                values.put("MID", mid);

                owner.database.insert("SYNC_INFO", values);

                ComicDownloader.downloadAllBooks(owner.getActivity(), bigMid + "");
            }

            // The mid, as a decimal string, is the push topic being unsubscribed.
            MiPushClient.unsubscribe(owner.getActivity(), mid + "", null);

            // The collection row is deleted only after the SYNC_INFO step. The adapter row goes
            // next, and then syncDeleteBook receives bigMid as a string together with "0".
            owner.database.delete("MY_COLLECTION", "BIGMID=?", new String[]{bigMid + ""});
            adapter.removeItem(position);

            owner.syncDeleteBook(bigMid + "", "0");
        }
    }// onclick

}
