/*
 * Confirms a delete from CollectionFragment2's dialog, for either a saved collection or an ad
 * product. It closes the dialog and then, for a collection, deletes its NOVEL_COLLECTION row and
 * posts "1" on the default EventBus. For an ad product, it marks the ADVERT_INFO row deleted with
 * a timestamp and removes the product from adProducts. It also removes any GDT or Baidu ad beans
 * with the same image URL. Either way, the item at the same position is removed from whichever
 * adapter listMode selects.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.advert.AdBean;
import com.belvitia.bean.GetproadBean;
import com.belvitia.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class AdDeleteClickListener implements View.OnClickListener {
    final CollectionFragment2 fragment;
    final int position;
    final int collectionId;

    AdDeleteClickListener(CollectionFragment2 collectionFragment, int position, int collectionId) {
        this.fragment = collectionFragment;
        this.position = position;
        this.collectionId = collectionId;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.deleteDialog.cancel();
        // The collection path runs whenever collectionId is nonzero, or when no ad product exists
        // at position. For example, with collectionId 0, position 3 and two ad products, this
        // branch runs and deletes rows with MID "0".
        if (this.fragment.adProducts == null || CommonUtils.isEmpty(this.fragment.adProducts) || this.position >= this.fragment.adProducts.size() || this.collectionId != 0) {
            this.fragment.database.delete("NOVEL_COLLECTION", "MID=?", new String[]{this.collectionId + ""});
            if (this.fragment.listMode) {
                this.fragment.listAdapter.removeItem(this.position);
            } else {
                this.fragment.gridAdapter.removeItem(this.position);
            }
            // Only the collection path posts this event; the ad path returns without posting.
            EventBus.getDefault().post("1");
            return;
        }
        GetproadBean getproadBean = this.fragment.adProducts.get(this.position);
        ContentValues contentValues = new ContentValues();
        contentValues.put("ISDELETE", 1);
        // Ads are soft-deleted: the row stays, with ISDELETE 1 and a local time such as 2024-01-31
        // 13:05:00.
        contentValues.put("DELETETIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        this.fragment.database.update("ADVERT_INFO", contentValues, "ADID = ?", new String[]{String.valueOf(getproadBean.id)});
        // The bean was read first because removal shifts later items down one index.
        this.fragment.adProducts.remove(this.position);
        if (!(this.fragment.gdtAdBeans == null || this.fragment.gdtAdBeans.isEmpty())) {
            // The iterator's remove avoids ConcurrentModificationException, and every bean with a
            // matching URL is dropped, not just the first; TextUtils.equals treats two null URLs
            // as equal.
            Iterator<Object> it = this.fragment.gdtAdBeans.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(((AdBean) it.next()).imageUrl, getproadBean.imageurl)) {
                    it.remove();
                }
            }
        }
        if (!(this.fragment.baiduAdBeans == null || this.fragment.baiduAdBeans.isEmpty())) {
            Iterator<Object> it2 = this.fragment.baiduAdBeans.iterator();
            while (it2.hasNext()) {
                if (TextUtils.equals(((AdBean) it2.next()).imageUrl, getproadBean.imageurl)) {
                    it2.remove();
                }
            }
        }
        // The adapter removes the same index as adProducts, so both lists must hold the item at
        // that position.
        if (this.fragment.listMode) {
            this.fragment.listAdapter.removeItem(this.position);
        } else {
            this.fragment.gridAdapter.removeItem(this.position);
        }
    }
}
