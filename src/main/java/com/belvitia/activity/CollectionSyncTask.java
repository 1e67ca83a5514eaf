/*
 * Background runnable that copies a list of SyncNewCollectionBean entries into LoginActivity's
 * MY_COLLECTION table. For each entry it fetches the book detail and the book source through
 * ComicApi and parses both with the Gson type tokens. It then builds one ContentValues row from
 * the first detail item plus the first source item. Each insert is followed by posting "1" on the
 * default EventBus, and the whole task stops at the first entry that yields no detail row.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.belvitia.account.ComicApi;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.SyncNewCollectionBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class CollectionSyncTask implements Runnable {

    final LoginActivity activity;
    final List list;

    CollectionSyncTask(LoginActivity activity, List list){
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        for (int i=0;i<list.size();i++) {
            // Stays null unless the detail response holds at least one book; that null is what
            // ends the task further down.
            ContentValues values = null;

            String responseStr = ComicApi.fetchComicDetail(activity, ((SyncNewCollectionBean) list.get(i)).bigbookid);
            String responseStr2 = ComicApi.fetchBigBookSource(activity, ((SyncNewCollectionBean) list.get(i)).bigbookid);
            // The detail JSON nests the book list at info.comicsdetail, so getJsonValue is applied
            // twice to walk down.
            String info = CommonUtils.getJsonValue(responseStr, "info");
            String comicsdetail = CommonUtils.getJsonValue(info, "comicsdetail");
            List<BigBookBean> bigBooks = new ArrayList<>();
            if (!TextUtils.isEmpty(comicsdetail)&&!comicsdetail.isEmpty()) {
                bigBooks = JsonUtils.fromJson(comicsdetail, new BigBookListToken2(this).getType());
                if (null != bigBooks && bigBooks.size() > 0) {
                    // Only the first parsed book is used; columns the detail cannot fill, such as
                    // cid, cname, cnum, pageurl and lastselect, get fixed defaults.
                    values = new ContentValues();
                    values.put("communitysectionid",bigBooks.get(0).communitysectionid);
                    values.put("bigmid", bigBooks.get(0).bigbook_id);
                    values.put("bigmname", bigBooks.get(0).bigbook_name);
                    values.put("lastselect", 0);
                    values.put("mname", bigBooks.get(0).bigbook_name);
                    values.put("superscript", bigBooks.get(0).superscript);
                    values.put("cid",0);
                    values.put("cname","");
                    values.put("cnum", 0);
                    values.put("author",  bigBooks.get(0).bigbook_author);
                    values.put("score", bigBooks.get(0).gradescore);
                    values.put("logourl", bigBooks.get(0).coverurl);
                    values.put("processtype", bigBooks.get(0).progresstype);
                    values.put("upflag",0);
                    values.put("cate",1);
                    values.put("pageurl","");
                    values.put("first",1);
                    values.put("CLICKPID",0);
                }
            }
            String comicssource = CommonUtils.getJsonValue(responseStr2, "info");
            String comicssource2 = CommonUtils.getJsonValue(comicssource, "comicssource");
            List<SourceBean> sourceBean = new ArrayList<>();
            // A length above 2 skips an empty JSON array "[]" as well as a null or empty string.
            if (!TextUtils.isEmpty(comicssource2) && comicssource2.length()>2) {
                sourceBean = JsonUtils.fromJson(comicssource2, new SourceListToken(this).getType());
                if(null != sourceBean && !sourceBean.isEmpty()){
                    // A source with no detail row has nothing to attach to, so the task returns
                    // here and every remaining entry is skipped too.
                    if (null == values) {
                        return;
                    }
                    // updatemessage fills both UPDATAPARTNAME and lastupcid; mid and LASTUPTIME
                    // come from the first source's book_id and updatedate.
                    values.put("UPDATAPARTNAME", sourceBean.get(0).updatemessage);
                    values.put("mid", sourceBean.get(0).book_id);
                    values.put("LASTUPTIME", sourceBean.get(0).updatedate);
                    values.put("lastupcid", sourceBean.get(0).updatemessage);
                }
            }

            // Stop syncing once a book's detail could not be loaded
            if (null == values) {
                break;
            }
            // With an empty source list the row is still inserted, just without the four source
            // columns.
            activity.userDbHelper.insert("MY_COLLECTION", values);
            // One "1" event per inserted row, so subscribers hear about each book as it lands.
            EventBus.getDefault().post("1");

        }
    }

}
