/*
 * Sends a comic-reading request on to a portrait or landscape reader activity, chosen by the saved
 * "orientation" preference, which is set to "portrait" when empty. Before sending it on, it fills
 * the shared AppConstants.partInfoList from one of three sources, tried in turn: the intent's
 * "allpart" list, the book's downloaded text file, or an encrypted network request. While that
 * request is outstanding, partListPending stops onCreate from opening the reader, and the request
 * callbacks open it instead.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.R;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicViewActivity extends BaseActivity{
	
	private Intent intent;
	public String orientation;
	public String firstPartId;
	/**
	 * Set only when the part-list request is sent. Each callback clears it before calling
	 * openReader, so the reader is opened at most once from the callbacks.
	 */
	private boolean partListPending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (getStringPref("orientation", "") == "" 
				|| "".equals(getStringPref("orientation", ""))
				|| getStringPref("orientation", "") == null) {
			putStringPref("orientation", "portrait");
		}
		
		orientation = getStringPref("orientation", "");
		
		intent = this.getIntent();
		firstPartId = intent.getStringExtra("fristPartId");
		// The caller must supply the "readinfo" bundle. Its "bookid" drives the part-list lookup,
		// and the bundle itself is passed on to the reader.
		Bundle bundle = intent.getBundleExtra("readinfo");
		String bookId = bundle.getString("bookid");
		TabSelectActivity.lastTag = bookId;
		
		try {
			// With the default of true, this asks the download service to act with type 12. Any
			// exception while starting the service is swallowed, so opening the reader continues.
			if (getBooleanPref("read_not_download", true)) {
				Intent bg = new Intent("com.belvitia.download.DownloadService");
				bg.setPackage(getPackageName());
				bg.putExtra("type", 12);
				startService(bg);
			}
		} catch (Exception e) {
		}	
		
		ArrayList<PartInfoBean> infoBeans = bundle.getParcelableArrayList("allpart");
		if (infoBeans != null && !infoBeans.isEmpty()) {
			// clear() empties the old list object before the reference is replaced, so anything
			// still holding the old reference sees an empty list.
			AppConstants.partInfoList.clear();
			AppConstants.partInfoList = infoBeans;
		} else {
			if (!CommonUtils.isEmpty(bookId)) {
				loadPartList(bookId);
			} else {
				finish();
				return;
			}
		}
		
		// loadPartList may have sent a network request. If so, routing waits for onStatUploaded or
		// onRequestFailed.
		if (partListPending) {
			return;
		}
		openReader(bundle);
	}

	private void openReader(Bundle bundle) {
		// The reference comparison falls back to equals. Any other value launches nothing and
		// leaves this activity open.
		if (orientation == "portrait" || "portrait".equals(orientation)) {//竖屏
			Intent intent = new Intent();
			intent.putExtra("fristPartId", firstPartId);
			intent.putExtra("readinfo", bundle);
			// The extras are passed through from the incoming intent as they are.
			intent.putExtra("partinfobean", (Parcelable) this.intent.getParcelableExtra("partinfobean"));
			intent.putExtra("bookinfo", this.intent.getBundleExtra("bookinfo"));
			intent.setClass(this, ComicPortraitViewActivity.class);
			startActivity(intent);
			finish();
		} else if (orientation == "landscape" || "landscape".equals(orientation)) {//横屏
			Intent intent = new Intent();
			intent.putExtra("fristPartId", firstPartId);
			intent.putExtra("readinfo", bundle);
			intent.putExtra("partinfobean", (Parcelable) this.intent.getParcelableExtra("partinfobean"));
			intent.putExtra("bookinfo", this.intent.getBundleExtra("bookinfo"));
			intent.setClass(this, ComicLandscapeViewActivity.class);
			startActivity(intent);
			finish();
		}

	}
	
	private void loadPartList(String bookId) {
		// The path is built as <DownloadPath>/<bookId>/<bookId>.txt, so bookId "42" gives
		// ".../42/42.txt".
		String fullPath = PrefsUtils.getString(this, "DownloadPath", "path", "")+ "/" + bookId + "/" +bookId+".txt";
		if (new File(fullPath).exists()) {
			
			// Reads the "info" object of the file's JSON, then the "bookPartList" value inside it.
			String partbean = CommonUtils.getJsonValue(CommonUtils.getJsonValue(CommonUtils.readFile(fullPath), "info"), "bookPartList");
			// Lengths of five or less count as no list, so a bare "[]" (length 2) never replaces
			// AppConstants.partInfoList.
			if (partbean != null && partbean.length() > 5) {
				Type listType = new ComicPartListToken(ComicViewActivity.this).getType();
				Gson gson = new Gson();
				ArrayList<PartInfoBean> beans= gson.fromJson(partbean, listType);
				ArrayList<PartInfoBean > lists = gson.fromJson(partbean, listType);
				// A null or empty parse leaves the shared list unchanged. partListPending stays
				// false, so onCreate still opens the reader.
				if (lists != null && lists.size() > 0) {
					AppConstants.partInfoList.clear();
					AppConstants.partInfoList = lists;
				}
			}
		} else if (CommonUtils.isNetworkAvailable(ComicViewActivity.this) && bookId != null && !"".equals(bookId)) {
			extraParams.clear();
			JSONObject json = new JSONObject();
			try {
				json.put("bookid", bookId);
				json.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? "" : AppConstants.currentUser.uid);
				// Set before sending so that onCreate returns without routing.
				partListPending = true;
				requestEncryptedPost("http://comic.example/comic_v2/partlistbybook_v4", json.toString(), false, -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.detail_net_error), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onRequestFailed(Throwable t, String content, int requestCode, String url) {
		super.onRequestFailed(t, content, requestCode, url);
		// On failure the reader is still opened with whatever part list is already held, but only
		// if this activity's request was pending.
		if (partListPending) {
			partListPending = false;
			openReader(intent.getBundleExtra("readinfo"));
		}
	}

	@Override
	protected void onStatUploaded(String response, int requestId) {
		super.onStatUploaded(response, requestId);
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}
		String code = CommonUtils.getJsonValue(response, "code");
		if ("200".equals(code)) {
			String jdata = CommonUtils.getJsonValue(response, "info");
			String eps  = CommonUtils.getJsonValue(jdata,"bookPartList");
			if (eps != null) {
				// Uses the same rule as loadPartList: a value of five characters or fewer counts
				// as no list and ends the activity.
				if (eps.length() > 5) {
					Type listType = new ComicPartListTypeToken(ComicViewActivity.this).getType();
					Gson gson = new Gson();
					ArrayList<PartInfoBean> list = gson.fromJson(eps, listType);
					if (list != null && list.size() > 0) {
						// The last element becomes the starting part, so for parts [A, B, C]
						// firstPartId becomes C's part id.
						firstPartId = list.get(list.size() - 1).getPart_id();
						AppConstants.partInfoList.clear();
						AppConstants.partInfoList = list;
						// Only a request that is still pending opens the reader here. A list that
						// parses to empty leaves the activity open without routing.
						if (partListPending) {
							partListPending = false;
							openReader(intent.getBundleExtra("readinfo"));
						}
					}
				} else {
					Toast.makeText(this, getResources().getString(R.string.imageLoadFail),Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.imageLoadFail),Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			// Any response code other than "200" is treated as a load failure.
			Toast.makeText(this, getResources().getString(R.string.imageLoadFail),Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
