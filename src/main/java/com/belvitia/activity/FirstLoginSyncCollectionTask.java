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

/**
 * Copies each synced collection entry into MY_COLLECTION. Each entry needs two fetches, for
 * details and for sources.
 */
class FirstLoginSyncCollectionTask implements Runnable {
    final FirstLoginActivity activity;
    final List syncList;

    FirstLoginSyncCollectionTask(FirstLoginActivity firstLoginActivity, List list) {
        this.activity = firstLoginActivity;
        this.syncList = list;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.syncList.size(); i++) {
            ContentValues contentValues = null;
            String fetchComicDetail = ComicApi.fetchComicDetail(this.activity, ((SyncCollectionBean) this.syncList.get(i)).bigbookid);
            String fetchBigBookSource = ComicApi.fetchBigBookSource(this.activity, ((SyncCollectionBean) this.syncList.get(i)).bigbookid);
            String jsonValue = CommonUtils.getJsonValue(CommonUtils.getJsonValue(fetchComicDetail, "info"), "comicsdetail");
            ArrayList arrayList = new ArrayList();
            // The row is built only from the first BigBookBean. Without it contentValues stays
            // null.
            if (jsonValue != null && !jsonValue.isEmpty()) {
                List list = JsonUtils.fromJson(jsonValue, new SyncBigBookListType(this).getType());
                if (list != null && list.size() > 0) {
                    contentValues = new ContentValues();
                    contentValues.put("communitysectionid", ((BigBookBean) list.get(0)).communitysectionid);
                    contentValues.put("bigmid", ((BigBookBean) list.get(0)).bigbook_id);
                    contentValues.put("bigmname", ((BigBookBean) list.get(0)).bigbook_name);
                    // lastselect, cnum and upflag start at 0, cate and first at 1, and pageurl is
                    // empty. mname repeats the book name.
                    contentValues.put("lastselect", Integer.valueOf(0));
                    contentValues.put("mname", ((BigBookBean) list.get(0)).bigbook_name);
                    contentValues.put("superscript", ((BigBookBean) list.get(0)).superscript);
                    contentValues.put("cid", ((SyncCollectionBean) this.syncList.get(i)).partid);
                    contentValues.put("cname", ((SyncCollectionBean) this.syncList.get(i)).partname);
                    contentValues.put("cnum", Integer.valueOf(0));
                    contentValues.put("author", ((BigBookBean) list.get(0)).bigbook_author);
                    contentValues.put("score", ((BigBookBean) list.get(0)).gradescore);
                    contentValues.put("logourl", ((BigBookBean) list.get(0)).coverurl);
                    contentValues.put("processtype", ((BigBookBean) list.get(0)).progresstype);
                    contentValues.put("readtime", ((SyncCollectionBean) this.syncList.get(i)).lastreadtime);
                    contentValues.put("upflag", Integer.valueOf(0));
                    contentValues.put("cate", Integer.valueOf(1));
                    contentValues.put("pageurl", "");
                    contentValues.put("first", Integer.valueOf(1));
                    contentValues.put("CLICKPID", ((SyncCollectionBean) this.syncList.get(i)).pageindex);
                }
            }
            String jsonValue2 = CommonUtils.getJsonValue(CommonUtils.getJsonValue(fetchBigBookSource, "info"), "comicssource");
            List arrayList2 = new ArrayList();
            // Length over 2 skips an empty "[]" or "{}" payload. Example: "[]" has length 2 and is
            // skipped.
            if (!TextUtils.isEmpty(jsonValue2) && jsonValue2.length() > 2) {
                arrayList2 = JsonUtils.fromJson(jsonValue2, new SyncSourceListType(this).getType());
                if (arrayList2 != null && !arrayList2.isEmpty()) {
                    // Sources without a detail row skip only this entry, and the remaining
                    // entries are still synced.
                    if (contentValues == null) {
                        continue;
                    }
                    // UPDATAPARTNAME and lastupcid both get the update message. If there are no
                    // sources, the row is saved without these columns.
                    contentValues.put("UPDATAPARTNAME", ((SourceBean) arrayList2.get(0)).updatemessage);
                    contentValues.put("mid", ((SourceBean) arrayList2.get(0)).book_id);
                    contentValues.put("LASTUPTIME", ((SourceBean) arrayList2.get(0)).updatedate);
                    contentValues.put("lastupcid", ((SourceBean) arrayList2.get(0)).updatemessage);
                }
            }
            // A missing detail row skips this entry. Later entries are still synced.
            if (contentValues == null) {
                continue;
            }
            this.activity.dbManager4.insert("MY_COLLECTION", contentValues);
            // "1" is posted after every insert, so listeners are notified once per row.
            EventBus.getDefault().post("1");
        }
    }
}
