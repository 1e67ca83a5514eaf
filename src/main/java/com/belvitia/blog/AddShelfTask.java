/*
 * Adds a book to the local shelf. It fetches the comic detail and source info through ComicApi,
 * builds one MY_COLLECTION row from the first detail entry and the first source entry, inserts it
 * through the fragment's dbHelper, then posts AddShelfSuccessTask or AddShelfFailTask with
 * runOnUiThread. Both ComicApi calls return their result directly, so run() blocks until they
 * finish. The fragment's emptyValue is written here and read again by the success task for its
 * SYNC_INFO row.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.belvitia.account.ComicApi;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class AddShelfTask implements Runnable{
    final BaseFragment fragment;
    final String bookId;

    AddShelfTask(BaseFragment fragment, String bookId) {
        this.fragment = fragment;
        this.bookId = bookId;
    }


    @Override
    public void run() {
        String bookinfo = ComicApi.fetchComicDetail(fragment.getActivity(),bookId);
        String sourceinfo = ComicApi.fetchBigBookSource(fragment.getActivity(),bookId);
        ContentValues cv = null;
        String comicsdetail = CommonUtils.getJsonField(bookinfo, "info");
        comicsdetail = CommonUtils.getJsonField(comicsdetail, "comicsdetail");
        List<BigBookBean> bookList = new ArrayList<>();
        // The nested info.comicsdetail value is parsed only when it comes back non-null and
        // non-empty.
        if (comicsdetail != null && !comicsdetail.isEmpty()){
            bookList = JsonUtils.parseList(comicsdetail,new BigBookListToken(this).getType());
            if (bookList != null) {
                // Only the first entry is used; an empty or null list leaves cv null, and that
                // later stops the insert.
                if (bookList.size() > 0) {
                    cv = new ContentValues();
                    cv.put("communitysectionid", bookList.get(0).communitysectionid);
                    cv.put("bigmid", bookList.get(0).bigbook_id); // 大漫ID
                    cv.put("bigmname", bookList.get(0).bigbook_name); // 大缦名称
                    cv.put("lastselect", 0); //是否上次选择
                    cv.put("mname", bookList.get(0).bigbook_name); // 小漫原名
                    cv.put("cid", "0"); //目前cid
                    cv.put("cname", "0"); // 目前章节名
                    cv.put("cnum", 0); // 总章节数
                    cv.put("author", bookList.get(0).bigbook_author); //作者
                    cv.put("score", bookList.get(0).gradescore); // 评分
                    cv.put("logourl", bookList.get(0).coverurl); // 切图
                    cv.put("processtype", bookList.get(0).progresstype); // 漫画进度
                    cv.put("readtime", CommonUtils.getCurrentTime()); //本地时间
                    cv.put("upflag", 0); // 更新标识
                    cv.put("cate", 1); // 分类漫画
                    cv.put("pageurl", ""); // 缓存路径
                    cv.put("first", 1); //是否第一次收藏
                    cv.put("CLICKPID", 0);
                }
            }

        }
        String sourcedetail = CommonUtils.getJsonField(sourceinfo, "info");
        List<SourceBean> sourceList = new ArrayList<>();
        sourcedetail = CommonUtils.getJsonField(sourcedetail, "comicssource");
        // A value of two characters or fewer counts as no data; for example "[]" has length 2 and
        // is skipped.
        if (!TextUtils.isEmpty(sourcedetail) && sourcedetail.length() > 2) {
            sourceList = JsonUtils.parseList(sourcedetail,new SourceListToken(this).getType());
            if (sourceList != null && !sourceList.isEmpty()) {
                // With no detail row there is nothing to attach the source fields to, so the task
                // ends here with no push subscription, no insert and no event.
                if (cv == null) {
                    return;
                }
                // Kept on the fragment so that AddShelfSuccessTask can write it as the SYNC_INFO
                // MID; MiPushClient then subscribes to that id as a topic.
                fragment.emptyValue = sourceList.get(0).book_id;
                MiPushClient.subscribe(fragment.getActivity(), fragment.emptyValue,null);
                // The same updatemessage fills both UPDATAPARTNAME and lastupcid.
                cv.put("UPDATAPARTNAME", sourceList.get(0).updatemessage);
                cv.put("mid", fragment.emptyValue);
                cv.put("LASTUPTIME", sourceList.get(0).updatedate);
                cv.put("lastupcid", sourceList.get(0).updatemessage);
            }
        }
        // A missing or empty source list still leads to an insert, only without the mid and update
        // fields.
        if (cv != null) {
            long i = fragment.dbHelper.insert("MY_COLLECTION", cv);
            Activity activity = fragment.getActivity();
            // getActivity() is null once the fragment is detached; the row is then kept but no
            // toast is shown, and the event is still posted.
            if (activity == null) {
                // Detached: no UI to update.
            } else if (i > 0) {
                activity.runOnUiThread(new AddShelfSuccessTask(this));
            } else {
                activity.runOnUiThread(new AddShelfFailTask(this));

            }
            // Posted after every insert attempt, whether it succeeded or failed and even when the
            // fragment is detached.
            EventBus.getDefault().post("1");
        }

    }
}
