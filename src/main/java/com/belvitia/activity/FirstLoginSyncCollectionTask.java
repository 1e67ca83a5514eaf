/*
 * Copies a user's synced collection into the local MY_COLLECTION table, one entry at a time in
 * list order. For each SyncCollectionBean, run fetches the book detail and the source JSON by
 * bigbookid. It builds a row from the first detail record plus the entry's part and reading
 * position, then adds update fields from the first source record. Each finished row is inserted
 * and followed by a "1" post on the default EventBus. Both fetches run in sequence inside run for
 * every entry.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.belvitia.account.ComicApi;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.SyncCollectionBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class FirstLoginSyncCollectionTask implements Runnable {
    final FirstLoginActivity activity;
    final List<SyncCollectionBean> syncList;

    FirstLoginSyncCollectionTask(FirstLoginActivity firstLoginActivity, List<SyncCollectionBean> list) {
        this.activity = firstLoginActivity;
        this.syncList = list;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.syncList.size(); i++) {
            // Each entry starts with no row, and a row exists only once a detail record has been
            // parsed.
            ContentValues contentValues = null;
            String detailJson = ComicApi.fetchComicDetail(this.activity, this.syncList.get(i).bigbookid);
            String sourceJson = ComicApi.fetchBigBookSource(this.activity, this.syncList.get(i).bigbookid);
            // The detail array is read from info.comicsdetail. A null or empty value leaves
            // contentValues null.
            String jsonValue = CommonUtils.getJsonValue(CommonUtils.getJsonValue(detailJson, "info"), "comicsdetail");
            if (jsonValue != null && !jsonValue.isEmpty()) {
                List<BigBookBean> list = JsonUtils.fromJson(jsonValue, new SyncBigBookListType(this).getType());
                if (list != null && list.size() > 0) {
                    contentValues = new ContentValues();
                    contentValues.put("communitysectionid", list.get(0).communitysectionid);
                    contentValues.put("bigmid", list.get(0).bigbook_id);
                    contentValues.put("bigmname", list.get(0).bigbook_name);
                    // Fixed starting values are lastselect 0, cnum 0, upflag 0, cate 1, first 1
                    // and an empty pageurl. The book name fills both bigmname and mname.
                    contentValues.put("lastselect", Integer.valueOf(0));
                    contentValues.put("mname", list.get(0).bigbook_name);
                    contentValues.put("superscript", list.get(0).superscript);
                    contentValues.put("cid", this.syncList.get(i).partid);
                    contentValues.put("cname", this.syncList.get(i).partname);
                    contentValues.put("cnum", Integer.valueOf(0));
                    contentValues.put("author", list.get(0).bigbook_author);
                    contentValues.put("score", list.get(0).gradescore);
                    contentValues.put("logourl", list.get(0).coverurl);
                    contentValues.put("processtype", list.get(0).progresstype);
                    // Read time and CLICKPID come from the synced entry, not from the fetched
                    // detail.
                    contentValues.put("readtime", this.syncList.get(i).lastreadtime);
                    contentValues.put("upflag", Integer.valueOf(0));
                    contentValues.put("cate", Integer.valueOf(1));
                    contentValues.put("pageurl", "");
                    contentValues.put("first", Integer.valueOf(1));
                    contentValues.put("CLICKPID", this.syncList.get(i).pageindex);
                }
            }
            String jsonValue2 = CommonUtils.getJsonValue(CommonUtils.getJsonValue(sourceJson, "info"), "comicssource");
            List<SourceBean> sources = new ArrayList();
            // A value of two characters or fewer, such as an empty JSON array, is not parsed, and
            // the row keeps no update fields.
            if (!TextUtils.isEmpty(jsonValue2) && jsonValue2.length() > 2) {
                sources = JsonUtils.fromJson(jsonValue2, new SyncSourceListType(this).getType());
                if (sources != null && !sources.isEmpty()) {
                    // Sources without a detail row skip only this entry, and the remaining
                    // entries are still synced.
                    if (contentValues == null) {
                        continue;
                    }
                    // updatemessage feeds both UPDATAPARTNAME and lastupcid.
                    contentValues.put("UPDATAPARTNAME", sources.get(0).updatemessage);
                    contentValues.put("mid", sources.get(0).book_id);
                    contentValues.put("LASTUPTIME", sources.get(0).updatedate);
                    contentValues.put("lastupcid", sources.get(0).updatemessage);
                }
            }
            // A missing detail row skips this entry. Later entries are still synced.
            if (contentValues == null) {
                continue;
            }
            // Each inserted row posts its own event, so a run with n rows posts "1" n times.
            this.activity.dbManager4.insert("MY_COLLECTION", contentValues);
            EventBus.getDefault().post("1");
        }
    }
}
