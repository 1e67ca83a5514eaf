/*
 * Background job that adds a comic to the local MY_COLLECTION table. It fetches the comic detail
 * and its source list, builds a row from the first detail entry, adds fields from the first source
 * entry and inserts the row. The result is reported on the UI thread through ShowAddSuccessTask or
 * ShowAddFailTask, and after each insert attempt "1" is posted on the default EventBus. The first
 * source's book_id is written into the fragment's draftPath before the insert, and
 * ShowAddSuccessTask later reads it.
 */
package com.belvitia.blog;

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

class CollectionAddTask implements Runnable {
    final DiscussDraftFragment fragment;
    final String comicId;

    CollectionAddTask(DiscussDraftFragment fragment, String comicId) {
        this.fragment = fragment;
        this.comicId = comicId;
    }

    @Override
    public void run() {
        // Both fetches return their response strings directly, so run blocks until both have
        // completed.
        String detailrresult = ComicApi.fetchComicDetail(fragment.getActivity(), comicId);
        String sourcerresult = ComicApi.fetchBigBookSource(fragment.getActivity(), comicId);
        ContentValues values = null;

        // The detail list sits under info, then comicsdetail, and a null or empty result leaves
        // values null.
        String content = CommonUtils.extractField(detailrresult, "info");
        content = CommonUtils.extractField(content, "comicsdetail");
        List<BigBookBean> list = new ArrayList<>();
        if (content != null && !content.equals("")) {
            list = JsonUtils.fromJson(content, new BigBookListToken2(this).getType());
            if (list != null && list.size() > 0) {
                // Only the first detail entry is used. The chapter columns cid, cname and cnum get
                // fixed zero values.
                values = new ContentValues();
                values.put("communitysectionid", list.get(0).communitysectionid);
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
                values.put("readtime", CommonUtils.currentTime());
                values.put("upflag", 0);
                values.put("cate", 1);
                values.put("pageurl", "");
                values.put("first", 1);
                values.put("CLICKPID", 0);
            }
        }

        content = CommonUtils.extractField(sourcerresult, "info");
        content = CommonUtils.extractField(content, "comicssource");
        List<SourceBean> slist = new ArrayList<>();
        // A length of 2 or less counts as empty, which covers an empty JSON array "[]".
        if (!TextUtils.isEmpty(content) && content.length() > 2) {
            slist = JsonUtils.fromJson(content, new SourceListToken2(this).getType());
            if (slist != null && !slist.isEmpty()) {
                // Without a detail row there is nothing to extend, so the task returns with no
                // insert, toast or event.
                if (values == null) {
                    return;
                }
                fragment.draftPath = slist.get(0).book_id;
                values.put("UPDATAPARTNAME", (slist.get(0)).updatemessage);
                values.put("mid", fragment.draftPath);
                values.put("LASTUPTIME", (slist.get(0)).updatedate);
                values.put("lastupcid", (slist.get(0)).updatemessage);

            }
        }

        // If the source list was empty, the row is still inserted with only the detail fields, and
        // mid is left unset.
        if (values != null) {
            long i = fragment.dbHelper3.insert("MY_COLLECTION", values);
            // Only a returned value above zero counts as success.
            if (i > 0L) {
                fragment.getActivity().runOnUiThread(new ShowAddSuccessTask(this));
            } else {
                fragment.getActivity().runOnUiThread(new ShowAddFailTask(this));
            }
            EventBus.getDefault().post("1");
        }
    }
}
