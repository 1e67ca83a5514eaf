/*
 * Builds and stores a bookshelf entry for one book id. It fetches the book's detail and source
 * JSON through ComicApi, fills the MY_COLLECTION columns from the first comicsdetail entry, then
 * adds mid and the update fields from the first comicssource entry. The fetches and the insert run
 * on the calling thread; only the result is handed to the UI thread, as AddBookrackSuccessTask or
 * AddShelfFailTask. activity.pendingId is the state it shares with AddBookrackSuccessTask, which
 * reads it after this run has set it.
 */
package com.belvitia.activity;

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

class AddToBookrackTask implements Runnable
{
	AddToBookrackTask(CommunityBlogHotActivity activity, String bookId)
	{
		this.activity = activity;
		this.bookId = bookId;
	}
	
	@Override
	public void run()
	{
		ContentValues values = null;
		String detail = ComicApi.fetchComicDetail(activity, bookId);
		String source = ComicApi.fetchBigBookSource(activity, bookId);
		// Both responses are unwrapped the same way: first the "info" field, then the list field
		// inside it.
		String info = CommonUtils
				.getJsonField(detail, "info");
		String sousrceinfo = CommonUtils
				.getJsonField(source, "info");
		
		String ret = CommonUtils.getJsonField(info,
				"comicsdetail");
		List<BigBookBean> bigBookList = new ArrayList<BigBookBean>();
		// Without a non-empty comicsdetail field, values stays null and the run ends without
		// inserting a row or posting anything.
		if (ret != null && !ret.isEmpty()) {
			
			
			bigBookList = JsonUtils
					.fromJson(ret,
							new BigBookListTypeToken4(this)
									.getType());
			if (bigBookList != null
					&& bigBookList.size() > 0) {
				values = new ContentValues();
				values.put("communitysectionid",
						bigBookList.get(0).communitysectionid);

				values.put(
						"bigmid",
						bigBookList
								.get(0).bigbook_id);
				values.put(
						"bigmname",
						bigBookList
								.get(0).bigbook_name);
				values.put(
						"lastselect",
						0);
				values.put(
						"mname",
						bigBookList
								.get(0).bigbook_name);
				values.put(
						"cid",
						"0");
				values.put(
						"cname",
						"0");
				values.put(
						"cnum",
						0);
				values.put(
						"author",
						bigBookList
								.get(0).bigbook_author);
				values.put(
						"score",
						bigBookList
								.get(0).gradescore);
				values.put(
						"logourl",
						bigBookList
								.get(0).coverurl);
				values.put(
						"processtype",
						bigBookList
								.get(0).progresstype);
				values.put(
						"readtime",
						CommonUtils
								.getCurrentTime());
				values.put(
						"upflag",
						0);
				values.put(
						"cate",
						1);
				values.put("pageurl", "");
				values.put("first", 1);
				values.put("CLICKPID", 0);
			}
		}
		
			ret = CommonUtils.getJsonField(sousrceinfo,
					"comicssource");
			List<SourceBean> sourceList = new ArrayList<SourceBean>();
			// The length check also skips an empty JSON array, since "[]" has length 2.
			if (!TextUtils.isEmpty(ret)
					&& ret.length() > 2) {
				// 解析返回的json数据...
				sourceList = JsonUtils
						.fromJson(
								ret,
								new SourceTypeToken(this)
										.getType());
				if (sourceList != null
						&& !sourceList
								.isEmpty()) {
					// If a source list arrives but no detail row was built, the task ends here,
					// before pendingId is touched.
					if(values  == null)
						return;
					activity.pendingId = sourceList
							.get(0).book_id;
					values.put(
							"UPDATAPARTNAME",
							sourceList
									.get(0).updatemessage);
					values.put(
							"mid",
							activity.pendingId);
					values.put(
							"LASTUPTIME",
							sourceList
									.get(0).updatedate);

					values.put(
							"lastupcid",
							sourceList
									.get(0).updatemessage);
				}
			}
			
			if(values != null)
			{
			if (activity.dbHelper
				.insert("MY_COLLECTION",
						values) > 0) {
			activity
					.runOnUiThread(new AddBookrackSuccessTask(this));
			
		} else {
			activity
					.runOnUiThread(new AddShelfFailTask(this));
		}
			
			// "1" is posted after every insert attempt, whether it succeeded or failed, but never
			// when no row was built.
			EventBus.getDefault().post("1");
		
			}
	}
	
	final CommunityBlogHotActivity activity;
	final String bookId;
}
