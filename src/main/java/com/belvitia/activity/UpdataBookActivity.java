/*
 * Links collected books to "big book" records on the server. It reads BOOK_INFO and the
 * MY_COLLECTION rows with no bigmid, then posts those mids as a JSON "bookids" array.
 * onStatUploaded handles the reply: a usable "comic" list is passed to UpdateBookRunnable on a new
 * thread. A missing, failed or empty reply instead goes to TabSelectActivity through
 * loadClicksInfo. If no collection row lacks a bigmid, no request is made, the "updatabigbook"
 * preference is set to true and the activity moves on at once.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BigBook_BookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataBookActivity extends BaseActivity {

	/**
	 * The MID of every BOOK_INFO row, read in onCreate.
	 */
	List<String> localBookIds = new ArrayList<String>();
	/**
	 * The parsed reply list that is handed to saveBooks.
	 */
	private List<BigBook_BookBean> books;
	/**
	 * The mids sent to the server: collection rows whose bigmid is null.
	 */
	private List<String> bookIds;
	DatabaseHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		dbHelper = DatabaseHelper.getInstance(this);
		setContentView(R.layout.activity_updatabook);
		
		//获取本地书的mid
		dbHelper.open();
		Cursor cursor2 = dbHelper.rawQuery("select * from BOOK_INFO", null);
		while (cursor2.moveToNext()) {
			localBookIds.add(cursor2.getString(cursor2.getColumnIndex("MID")));
		}
		cursor2.close();
		
        // Without a network, the user is shown update_notice and the activity is asked to finish.
        if (!CommonUtils.isNetworkAvailable(this)) {
        	Toast.makeText(this, this.getResources().getString(R.string.update_notice), Toast.LENGTH_LONG).show();
        	finish();
        }

        showProgressDialog();

        //获取收藏中没有bigmid的书的id，发送到服务器
        this.bookIds = new ArrayList<String>();
        Cursor cursor = dbHelper.rawQuery("select mid from MY_COLLECTION where bigmid is null", null);
        while (cursor.moveToNext()) {
            this.bookIds.add(cursor.getString(cursor.getColumnIndex("MID")));
        }
        cursor.close();

        // Example: mids "a" and "b" give the body {"bookids":["a","b"]}.
        if (!this.bookIds.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < this.bookIds.size(); i++) {
                        jsonArray.put(this.bookIds.get(i));
                    }
                    jsonObject.put("bookids", jsonArray);
                    //通过mid到服务器获取booklist
                    requestBooks(jsonObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
        }
        else
        {
        	// Nothing needs linking, so the flag is recorded and the user goes straight to the
        	// tabs.
        	loadClicksInfo();
        	putBooleanPref("updatabigbook", true);
        }
		
	}
	
	/**
	 * Starts TabSelectActivity and finishes this one. Every failure and empty-result branch of the
	 * update flow ends here.
	 */
	public void loadClicksInfo() {
	        Intent intent2 = new Intent(this, TabSelectActivity.class);
	        startActivity(intent2);
	        UpdataBookActivity.this.finish();
	}

	//通过mid到服务器获取大书信息
	private void requestBooks(JSONObject jsonObject) {
        this.extraParams.clear();
        postJson("http://comic-api.example/comic/bigbookbybookid_v2", jsonObject, false, -1);
	}

	@Override
    protected void onStatUploaded(String str, int statCode) {
        super.onStatUploaded(str, statCode);
        if (str == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            loadClicksInfo();
        } else if ("200".equals(CommonUtils.getJsonString(str, "code"))) {
            String jsonStr = CommonUtils.getJsonString(str, "info");
            String jsonStr2 = CommonUtils.getJsonString(jsonStr, "comic");
            if (jsonStr2 != null && !"".equals(jsonStr2) && jsonStr2.length() > 2) {
                // The token supplies the generic list type, which Gson needs to build
                // BigBook_BookBean elements.
                Type type = new BigBookListToken(UpdataBookActivity.this).getType();
                Gson g = new Gson();
                UpdataBookActivity.this.books = (List<BigBook_BookBean>) g.fromJson(jsonStr2, type);
                if (UpdataBookActivity.this.books == null || UpdataBookActivity.this.books.isEmpty()) {
	                loadClicksInfo();
                } else
                	saveBooks(UpdataBookActivity.this.books);

            }
            else
            {
            	loadClicksInfo();
            }
        }
        else
        {
        	loadClicksInfo();
        	}
    }
	
	/**
	 * Runs the runnable on a new thread, off the main thread; this method returns at once.
	 */
	public void saveBooks(final List<BigBook_BookBean> books) {
        new Thread(new UpdateBookRunnable(this, books)).start();
    }
	
	/**
	 * Reads info.comicssource. Returns null for a null reply and the parsed list on success.
	 * Otherwise it returns an empty list, after a toast in the code-200 case.
	 */
	protected List<SourceBean> parseSources(String string) {
        List<SourceBean> tmpList = new ArrayList<SourceBean>();
        if (string == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            return null;
        } else if ("200".equals(CommonUtils.getJsonString(string, "code"))) {
            String info = CommonUtils.getJsonString(string, "info");
            String bookDetails = CommonUtils.getJsonString(info, "comicssource");
            List<SourceBean> sources = new ArrayList<SourceBean>();
            if (bookDetails.length() > 2) {
                Type type = new SourceBeanListToken(this).getType();
                Gson gson = new Gson();
                sources = (List<SourceBean>) gson.fromJson(bookDetails, type);
                if (sources == null || sources.size() <= 0) {
                    showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                } else {
                    tmpList.addAll(sources);
                    return tmpList;
                }
            } else {
                showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            }
        }

        return tmpList;
    }
	
	/**
	 * Works like parseSources but reads info.comicsdetail. Unlike parseSources, it gives no toast
	 * when that field is 2 characters or shorter.
	 */
	final List<BigBookBean> parseBookDetails(String string) {
	        List<BigBookBean> tmpList = new ArrayList<BigBookBean>();
	        if (string == null) {
	            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
	            return null;
	        } else if ("200".equals(CommonUtils.getJsonString(string, "code"))) {
	            String info = CommonUtils.getJsonString(string, "info");
	            String bookDetails = CommonUtils.getJsonString(info, "comicsdetail");
	            List<BigBookBean> bookDetailList = new ArrayList<BigBookBean>();

	            if (bookDetails.length() > 2) {
	                Type type = new BigBookBeanListToken(this).getType();
	                Gson gson = new Gson();
	                bookDetailList = (List<BigBookBean>) gson.fromJson(bookDetails, type);
	                if (bookDetailList == null || bookDetailList.size() <= 0) {
	                    showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
	                } else {
	                    tmpList.addAll(bookDetailList);
	                    return tmpList;
	                }
	            }
	        }
	        return tmpList;
	    }
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key is reported as consumed; only back closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	
}
