/*
 * Click handler for the delete confirmation on a BookShelfCollectionFragment row; it works through
 * the owner's dbHelper2 and removes the row from both the database and the list adapter. A row
 * counts as an advert when mid is 0 and position lies inside adList. An advert is flagged deleted
 * in ADVERT_INFO, and its loaded ads are removed from adList1 and adList2 by image URL. For a
 * book, its SYNC_INFO entry is set to TYPE 1 or created along with a full download, its push topic
 * is unsubscribed and its MY_COLLECTION row deleted. The collections are then reloaded and the
 * edit button's visibility refreshed.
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

class CollectionSyncClickListener implements View.OnClickListener {
    final int position;
    final int bigMid;
    final BaseListAdapter adapter;
    final int mid;
    final BookShelfCollectionFragment owner;

    CollectionSyncClickListener(BookShelfCollectionFragment owner, int position, int mid, BaseListAdapter adapter, int bigMid) {
        this.owner = owner;
        this.position = position;
        this.mid = mid;
        this.adapter = adapter;
        this.bigMid = bigMid;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        owner.dialog8.cancel();

        // An advert item (mid == 0) is marked as deleted; otherwise the collection is removed
        if (owner.adList != null && !CommonUtils.isEmpty(owner.adList) && position < owner.adList.size() && mid == 0) {

            // position indexes adList and the adapter alike, so the adverts at the head of both
            // must line up one to one.
            GetproadBean adBean = owner.adList.get(position);

            ContentValues values = new ContentValues();
            // The advert is marked as deleted rather than removed, with DELETETIME taken from the
            // device clock as yyyy-MM-dd HH:mm:ss.
            values.put("ISDELETE", 1);
            values.put("DELETETIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            owner.dbHelper2.update("ADVERT_INFO", values, "ADID = " + adBean.id, null);
            owner.adList.remove(position);

            // Ads whose image URL equals the placeholder's are removed; two null URLs count as
            // equal under TextUtils.equals.
            if (owner.adList1 != null && !owner.adList1.isEmpty()) {
                Iterator<?> iterator = owner.adList1.iterator();

                while (iterator.hasNext()) {
                    AdBean ad = (AdBean) iterator.next();
                    if (TextUtils.equals(ad.imageUrl, adBean.imageurl)) {
                        iterator.remove();
                    }
                }
            }

            if (owner.adList2 != null && !owner.adList2.isEmpty()) {
                Iterator<?> iterator = owner.adList2.iterator();

                while (iterator.hasNext()) {
                    AdBean ad = (AdBean) iterator.next();
                    if (TextUtils.equals(ad.imageUrl, adBean.imageurl)) {
                        iterator.remove();
                    }
                }
            }

            adapter.removeItem(position);

        } else {
            Cursor cursor = null;
            boolean hadSource = false;
            try {
                // If the query throws, the error is printed and hadSource stays false, which leads
                // to a new SYNC_INFO row being inserted.
                cursor = owner.dbHelper2.rawQuery("select * from SYNC_INFO where BIGMID = " + bigMid, null);

                hadSource = cursor.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            ContentValues values = new ContentValues();
            // A known bigMid only has TYPE changed to 1. An unknown one gets a new row with
            // zero-valued CID, PAGEINDEX and CNAME, the current time and the mid, and its books
            // are downloaded.
            if (hadSource) {
                values.put("TYPE", 1);
                owner.dbHelper2.update("SYNC_INFO", values, "BIGMID = " + bigMid, null);
            } else {
                values.put("BIGMID", bigMid);
                values.put("CID", "0");
                values.put("TYPE", 1);
                values.put("PAGEINDEX", "0");
                values.put("LASTREADTIME", CommonUtils.getCurrentTime());
                values.put("CNAME", "0");
                values.put("MID", mid);

                owner.dbHelper2.insert("SYNC_INFO", values);

                ComicDownloader.downloadAllBooks(owner.getActivity(), bigMid + "");
            }

            // mid converted to a string is the push topic that is unsubscribed.
            MiPushClient.unsubscribe(owner.getActivity(), mid + "", null);

            owner.dbHelper2.delete("MY_COLLECTION", "BIGMID=?", new String[]{bigMid + ""});
            adapter.removeItem(position);

            owner.syncDeleteBook(bigMid + "", "0");
            // Reloading after the delete refreshes collectionList, which the edit-button check
            // below depends on; advert deletions skip both steps.
            owner.loadCollections();

            // The edit button is hidden only when collectionList is empty and the search
            // collection list is null or empty.
            boolean isShowEdit = owner.collectionList.isEmpty() && (owner.searchCollectionList == null || owner.searchCollectionList.isEmpty()) ? false : true;

            if (isShowEdit) {
                owner.editButton.setVisibility(View.VISIBLE);
            } else {
                owner.editButton.setVisibility(View.GONE);
            }
        }
    }// onclick

}
