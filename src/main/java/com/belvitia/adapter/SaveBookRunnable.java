/*
 * Fetches a comic's detail and source JSON through ComicApi, builds a MY_COLLECTION row from the
 * first comicsdetail entry and completes it with the first comicssource entry, then inserts it
 * through the adapter's dbHelper. The outcome is reported on the UI thread by AddBookrackRunnable
 * or AddShelfFailRunnable, so the adapter's context must be an Activity, and an EventBus event "1"
 * follows each insert attempt. The first source's book_id is stored in the adapter's
 * pendingBlogId, which AddBookrackRunnable then reads.
 */
package com.belvitia.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.belvitia.account.ComicApi;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// Loads the comic's detail and source and adds it to the bookshelf
class SaveBookRunnable implements Runnable {
    final BlogSearchAdapter adapter;
    final String bookId;

    SaveBookRunnable(BlogSearchAdapter adapter, String bookId) {
        this.adapter = adapter;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        String dataString = ComicApi.fetchComicDetail(adapter.context, bookId);

        String bigBookString = ComicApi.fetchBigBookSource(adapter.context,
                bookId);
        // The detail path is info then comicsdetail; only the first parsed entry fills the row.
        String booksStr = CommonUtils.getJsonString(dataString, "info");
        String bigBooks = CommonUtils.getJsonString(booksStr, "comicsdetail");
        List<BigBookBean> list = new ArrayList<BigBookBean>();
        ContentValues values = null;
        // With no detail data, values stays null and nothing is inserted or posted at the end.
        if (bigBooks != null && !bigBooks.isEmpty()) {
            list = JsonUtils.parseList(bigBooks,
                    new BigBookListType(this).getType());
            if (list != null && list.size() > 0) {
                values = new ContentValues();
                values.put("communitysectionid",
                        list.get(0).communitysectionid);
                values.put("bigmid", list.get(0).bigbook_id);
                values.put("bigmname", list.get(0).bigbook_name);
                values.put("lastselect", 0);
                values.put("mname", list.get(0).bigbook_name);
                values.put("cid", "0");
                values.put("cname", "0");
                values.put("cnum", 0);
                values.put("author", list.get(0).bigbook_author);
                values.put("score", list.get(0).gradescore);
                values.put("logourl", list.get(0).coverurl);
                values.put("processtype", list.get(0).progresstype);
                values.put("readtime", CommonUtils.getCurrentTime());
                values.put("upflag", 0);
                values.put("cate", 1);
                values.put("pageurl", "");
                values.put("first", 1);
                values.put("CLICKPID", 0);
            }
        }
        String bigBooksSource = CommonUtils.getJsonString(bigBookString, "info");
        String bigBooksSource2 = CommonUtils.getJsonString(bigBooksSource,
                "comicssource");
        List<SourceBean> sources = new ArrayList<SourceBean>();
        if (!TextUtils.isEmpty(bigBooksSource2)) {
            // A length over 2 skips an empty JSON array "[]", which has length 2, without parsing
            // it.
            if (bigBooksSource2.length() > 2) {
                sources = JsonUtils.parseList(bigBooksSource2,
                        new SourceListType(this).getType());
                if (sources != null && !sources.isEmpty()) {
                    // Sources without a detail row end the run here: no insert, no toast and no
                    // event.
                    if (values == null) {
                        return;
                    }
                    // Stored on the adapter so AddBookrackRunnable can write it to SYNC_INFO as
                    // MID; when no sources parse, pendingBlogId keeps its earlier value and mid
                    // stays unset.
                    adapter.pendingBlogId = sources.get(0).book_id;
                    values.put("UPDATAPARTNAME",
                            sources.get(0).updatemessage);
                    values.put("mid", adapter.pendingBlogId);
                    values.put("LASTUPTIME",
                            sources.get(0).updatedate);
                    // UPDATAPARTNAME and lastupcid both receive updatemessage.
                    values.put("lastupcid",
                            sources.get(0).updatemessage);
                }
            }
        }
        if (values != null) {
            if (adapter.dbHelper.insert("MY_COLLECTION",
                    values) > 0) {
                ((Activity) adapter.context)
                        .runOnUiThread(new AddBookrackRunnable(this));
            } else {
                ((Activity) adapter.context)
                        .runOnUiThread(new AddShelfFailRunnable(this));
            }
            // Posted whether the insert succeeded or failed.
            EventBus.getDefault().post("1");
        }
    }
}
