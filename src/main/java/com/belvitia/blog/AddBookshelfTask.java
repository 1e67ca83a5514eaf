/*
 * Fetches a book's detail JSON and source JSON through ComicApi, then builds one MY_COLLECTION row
 * from the first detail entry. When chapter sources are present, it adds fields from the first
 * source entry to that row. After the insert, its result decides whether AddBookSuccessTask or
 * AddBookFailTask is posted to the UI thread, and the string "1" is posted on the default
 * EventBus. The shared fragment.mid is written here and read later by AddBookSuccessTask.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class AddBookshelfTask implements Runnable {
	final DiscussFragment fragment;
	final String bookId;


	AddBookshelfTask(DiscussFragment fragment, String bookId) {
		super();
		this.fragment = fragment;
		this.bookId = bookId;
	}


	@Override
	public void run() {
		ContentValues values = null;
		List<BigBookBean> bigBooks = new ArrayList<BigBookBean>();
		String bigBookJson = ComicApi.fetchComicDetail(fragment.getActivity(), bookId);
		String sourceJson = ComicApi.fetchBigBookSource(fragment.getActivity(), bookId);
		// The detail list sits under info.comicsdetail; a missing or empty value leaves bigBooks
		// as an empty list, so no row is built.
		String obj = CommonUtils.getJsonValue(bigBookJson, "info");
		String comicDetail = CommonUtils.getJsonValue(obj, "comicsdetail");
		if (!TextUtils.isEmpty(comicDetail)) {
			Type type = new BigBookTypeToken(this).getType();
			bigBooks = JsonUtils.parseList(comicDetail, type);
		}
		
		// Only the first detail entry is used, and a null result from parseList is treated like an
		// empty list.
		if (bigBooks != null && bigBooks.size() > 0) {
			values = new ContentValues();
			values.put("communitysectionid",
					bigBooks.get(0).communitysectionid);
			values.put("bigmid",
					bigBooks.get(0).bigbook_id);
			values.put("bigmname",
					bigBooks.get(0).bigbook_name);
			// Fields not known when a book is added get fixed defaults, such as chapter id and
			// name "0", zero chapters, cate 1 and first 1.
			values.put("lastselect",
					0);
			values.put("mname",
					bigBooks.get(0).bigbook_name);
			values.put("cid", "0");
			values.put("cname", "0");
			values.put("cnum", 0);
			values.put("author",
					bigBooks.get(0).bigbook_author);
			values.put("score",
					bigBooks.get(0).gradescore);
			values.put("logourl",
					bigBooks.get(0).coverurl);
			values.put("processtype",
					bigBooks.get(0).progresstype);
			values.put("readtime",
					CommonUtils.getCurrentTime());
			values.put("upflag", 0);
			values.put("cate", 1);
			values.put("pageurl", "");
			values.put("first", 1);
			values.put("CLICKPID", 0);
		}
		
		String chapterDetail = CommonUtils.getJsonValue(
				CommonUtils.getJsonValue(sourceJson, "info"),
				"comicssource");
		List<SourceBean> chapters = new ArrayList<SourceBean>();
		// A length above 2 skips a body such as "[]", which holds no entries.
		if (!TextUtils.isEmpty(chapterDetail)
				&& chapterDetail.length() > 2) {
			Type type = new SourceTypeToken(this).getType();
			chapters = JsonUtils.parseList(chapterDetail, type);
			if (chapters != null && !chapters.isEmpty()) {
				// With no detail row there is nothing to add these fields to, so the task ends
				// without inserting or posting anything.
				if (values == null) return;
				// fragment.mid is set before the row is inserted, so AddBookSuccessTask sees this
				// book's id when it builds SYNC_INFO.
				fragment.mid = chapters.get(0).book_id;
				values.put("UPDATAPARTNAME",
						chapters.get(0).updatemessage);
				values.put("mid", fragment.mid);
				values.put("LASTUPTIME",
						chapters.get(0).updatedate);
				values.put("lastupcid",
						chapters.get(0).updatemessage);
			}
		}
		
		// Reached without a row when no detail entry was parsed; in that case the EventBus post
		// below is skipped as well.
		if (values == null) return;
		// A result above zero counts as success, and zero or a negative result selects the fail
		// task.
		if (fragment.dbHelper.insert(
				"MY_COLLECTION", values) > 0) {
			fragment.activity.runOnUiThread(new AddBookSuccessTask(this));
		} else {
			fragment.activity.runOnUiThread(new AddBookFailTask(this));
		}
		
		// Posted whether or not the insert succeeded, from the thread that runs this task.
		EventBus.getDefault().post("1");
		
	}
		
	
}
