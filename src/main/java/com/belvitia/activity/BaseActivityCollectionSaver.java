/*
 * Adds a comic to the local MY_COLLECTION table. It fetches the comic's detail and source JSON
 * directly, builds one row from the first detail entry, fills it in from the first source entry,
 * and inserts it. The insert result decides which runnable is posted with runOnUiThread, and an
 * EventBus string event follows either way. collectedBookId on the activity is set here and read
 * afterwards by CollectionAddedRunnable.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.belvitia.account.ComicApi;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.List;

class BaseActivityCollectionSaver implements Runnable {
    final String bigBookId;
    final boolean showToast;
    final BaseActivity activity;

    BaseActivityCollectionSaver(BaseActivity baseActivity, String bigBookId, boolean showToast) {
        this.activity = baseActivity;
        this.bigBookId = bigBookId;
        this.showToast = showToast;
    }

    @Override
    public void run() {
        // Both fetches finish before any parsing, so the source request is made even when the
        // detail turns out unusable.
        String detail = ComicApi.fetchComicDetail(this.activity, this.bigBookId);
        String source = ComicApi.fetchBigBookSource(this.activity, this.bigBookId);
        // This is a two-level lookup: info first, then comicsdetail inside it. A null or empty
        // result leaves contentValues null, so nothing is inserted.
        String detailJson = CommonUtils.getJsonValue(CommonUtils.getJsonValue(detail, "info"), "comicsdetail");
        List<BigBookBean> bigBooks;
        ContentValues contentValues;
        if (detailJson != null && !detailJson.isEmpty() && (bigBooks = JsonUtils.parseList(detailJson, new BigBookListTypeToken2(this).getType())) != null
                && bigBooks.size() > 0) {
            contentValues = new ContentValues();
            contentValues.put("communitysectionid", bigBooks.get(0).communitysectionid);
            contentValues.put("bigmid", bigBooks.get(0).bigbook_id);
            contentValues.put("bigmname", bigBooks.get(0).bigbook_name);
            contentValues.put("lastselect", Integer.valueOf(0));
            contentValues.put("mname", bigBooks.get(0).bigbook_name);
            contentValues.put("cid", "0");
            contentValues.put("cname", "0");
            contentValues.put("cnum", Integer.valueOf(0));
            contentValues.put("author", bigBooks.get(0).bigbook_author);
            contentValues.put("score", bigBooks.get(0).gradescore);
            contentValues.put("logourl", bigBooks.get(0).coverurl);
            contentValues.put("processtype", bigBooks.get(0).progresstype);
            contentValues.put("readtime", CommonUtils.getCurrentTime());
            contentValues.put("upflag", Integer.valueOf(0));
            contentValues.put("cate", Integer.valueOf(1));
            contentValues.put("pageurl", "");
            contentValues.put("first", Integer.valueOf(1));
            contentValues.put("CLICKPID", Integer.valueOf(0));
        } else {
            contentValues = null;
        }
        String sourceJson = CommonUtils.getJsonValue(CommonUtils.getJsonValue(source, "info"), "comicssource");
        // The length check rejects values of two characters or fewer, such as an empty JSON array
        // "[]", before they are parsed.
        if (!TextUtils.isEmpty(sourceJson) && sourceJson.length() > 2) {
            List<SourceBean> sources = JsonUtils.parseList(sourceJson, new SourceListTypeToken(this).getType());
            if (sources != null && !sources.isEmpty()) {
                // Without a detail row there is nothing to fill in, so run returns here without
                // inserting or posting the event.
                if (contentValues == null) {
                    return;
                }
                this.activity.collectedBookId = sources.get(0).book_id;
                // A subscribe exception is only printed; the row is still completed and inserted.
                try {
                    MiPushClient.subscribe(this.activity, this.activity.collectedBookId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contentValues.put("UPDATAPARTNAME", sources.get(0).updatemessage);
                // The mid column and collectedBookId both take the first source's book_id. If the
                // source list is empty, both keep their earlier state and the row is inserted
                // without mid.
                contentValues.put("mid", this.activity.collectedBookId);
                contentValues.put("LASTUPTIME", sources.get(0).updatedate);
                contentValues.put("lastupcid", sources.get(0).updatemessage);
            }
        }
        if (contentValues != null) {
            // A positive row id from insert counts as success; zero or a negative value selects
            // the failure runnable.
            if (this.activity.dbManager.insert("MY_COLLECTION", contentValues) > 0L) {
                this.activity.runOnUiThread(new CollectionAddedRunnable(this));
            } else {
                this.activity.runOnUiThread(new CollectionAddFailRunnable(this));
            }
            // The event is posted after both outcomes, but only when a row was built.
            EventBus.getDefault().post("1");
        }
    }
}
