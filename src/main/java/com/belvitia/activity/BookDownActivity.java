/*
 * Lists downloaded books, one row per book with a derived status, and lets the user edit, select,
 * pause, start or delete them in bulk. onCreate opens the shared database and builds the list
 * adapter. onResume resets the edit state, registers this activity as the DownloadManager progress
 * listener and reloads the rows through loadClicksInfo; onPause unregisters it. When the query
 * yields no rows, recommendations are requested, and the answer arrives through onStatUploaded
 * with request code 15 to fill a grid in an empty view. Both the download list and the
 * recommendation grid send item clicks to onItemClick, which tells them apart by adapter.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.DownloadAdapter5;
import com.belvitia.adapter.RecommendGridAdapter;
import com.belvitia.bean.DownloadBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.download.DownloadManager;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.listener.DownloadListener2;
import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookDownActivity extends BaseActivity
    implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, DownloadListener2
{

	/**
	 * Opened in onCreate and shared with the list adapter; every query in loadClicksInfo runs
	 * through it.
	 */
	public DatabaseHelper database;
    private DisplayImageOptions coverOptions;
	private DisplayImageOptions emptyOptions;
	private DownloadAdapter5 downloadAdapter;
	private ViewGroup rootView;
	private TextView pauseAllButton;
	private TextView deleteAllButton;
	private TextView startAllButton;
	private View emptyView;
	/**
	 * True means the next tap on the editor button enters edit mode; onResume resets it to true.
	 */
	public boolean editMode = true;
	private RecommendGridAdapter recommendAdapter;
	private GridView recommendGrid;
	private ImageView titleIcon;
	private ViewGroup bottomLayout;
	private ImageView editorButton;
	private TextView selectAllButton;
	private ListView listView ;
	/**
	 * Drives the select-all label in updateSelectAllText and is cleared after pause-all or
	 * start-all.
	 */
	public boolean allSelected = false;
	private Button backButton;
	private Button actionButton;
	/**
	 * The cover options must be built before initViews, because the download adapter receives
	 * coverOptions in its constructor.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_book_down);
		database = DatabaseHelper.getInstance(this);
		database.open();
		coverOptions = new ImageOptionsFactory().buildScaledOptions(R.color.whites, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true, false);
	    initViews();
	}

	/**
	 * Wires the back button, the four bulk-action buttons and the list. The editor button is not
	 * looked up here but in updateEditorButton, so it stays null until onResume runs.
	 */
	private void initViews() {
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		rootView = (ViewGroup) findViewById(R.id.rootView);
		bottomLayout = (ViewGroup) findViewById(R.id.layout);
		selectAllButton = (TextView) findViewById(R.id.selectall);
		pauseAllButton = (TextView) findViewById(R.id.pauseall);
		deleteAllButton = (TextView) findViewById(R.id.deleteall);
		startAllButton = (TextView) findViewById(R.id.startall);
		
		selectAllButton.setOnClickListener(this);
		pauseAllButton.setOnClickListener(this);
		deleteAllButton.setOnClickListener(this);
		startAllButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		downloadAdapter = new DownloadAdapter5(coverOptions, imageLoader, database,this);
		listView.setAdapter(downloadAdapter);
		listView.setDivider(null);
	}
	
	
	/**
	 * Looks the editor button up again on each call and picks its icon from editMode.
	 * loadClicksInfo changes this button's visibility, so this must run before it.
	 */
	private void updateEditorButton() {
		    editorButton = (ImageView) findViewById(R.id.btnEditor);
		    if (editMode) {
		        editorButton.setBackgroundResource(R.drawable.bookshelf_edit);
		    } else {
		        editorButton.setBackgroundResource(R.drawable.bookshelf_compulte);
		    }
		    editorButton.setOnClickListener(this);
		}

	/**
	 * Only requests recommendations; the empty view is shown later, once a non-empty list has been
	 * parsed.
	 */
	private void showRecommendSection() {
		  loadRecommendBooks();
	
	}
	/**
	 * Builds the empty view and its recommendation grid once and reuses them afterwards; the
	 * layout params place it below the title in the root RelativeLayout.
	 */
	private void showEmptyView(){
		if (emptyView == null) {
            emptyView = View.inflate(this, R.layout.bookshelf_empty, null);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.title);
            emptyView.setLayoutParams(params);

            TextView view = (TextView) emptyView.findViewById(R.id.notRead);
            view.setText(getString(R.string.no_down_book));

            recommendGrid = (MyGridView) emptyView.findViewById(R.id.gridView);
            recommendGrid.setOnItemClickListener(this);
            recommendAdapter = new RecommendGridAdapter(this, screenWidth, imageLoader,
                    coverOptions);
            recommendGrid.setAdapter(recommendAdapter);
        }
        // Removing first keeps the view from being added while it still has a parent, which
        // addView rejects, so repeated calls are allowed.
        rootView.removeView(emptyView);
        rootView.addView(emptyView);
	}

	
	/**
	 * Skips the request when the grid already holds items, so a list that is empty again reuses
	 * the earlier results. Without a network only a toast is shown; otherwise the device JSON is
	 * posted with request code 15, which onStatUploaded routes to parseRecommendResponse.
	 */
	private void loadRecommendBooks() {
        if (recommendAdapter == null || recommendAdapter.getCount() <= 0) {

            JSONObject jsonObject = getDeviceJson();

            if (CommonUtils.isNetworkAvailable(this)) {
                postJson("http://mhjk.1391.com/comic/gltj_v2", jsonObject, true, 15);
            } else {
                Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }

        }
	}	

	/**
	 * Expects a code field equal to the string 200 and an info object whose topBigBooks holds the
	 * list. Only a non-empty list shows the empty view and fills the grid; any other code shows
	 * code_msg as a toast, and a parsing exception is only logged.
	 */
	public void parseRecommendResponse(String response){
		if (!TextUtils.isEmpty(response)) {

            try {
                if (response != null) {
                    String code = JsonUtils.getString(response, "code");
                    if ("200".equals(code)) {
                        String data = JsonUtils.getString(response, "info");
                        data = JsonUtils.getString(data, "topBigBooks");
                        List<RecommendBean> itemList = JsonUtils.fromJson(data, new RecommendListTypeToken2(this)
                                .getType());
                        if (itemList != null && !itemList.isEmpty()) {
                            // showEmptyView must run first, since it creates recommendAdapter on
                            // its first call.
                            showEmptyView();
                            recommendAdapter.setList(itemList);
                            recommendAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String msg = JsonUtils.getString(response, "code_msg");
                        ToastUtils.showShort(BookDownActivity.this, msg);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	@Override
	protected void onStatUploaded(String result, int requestCode) {
        super.onStatUploaded(result, requestCode);
        // Other request codes are left to the base class call above.
        switch (requestCode) {
            case 15:
                parseRecommendResponse(result);
                break;
            default:
                break;
        }
    }
	
	/**
	 * Rebuilds every row from BOOK_INFO, which has one record per chapter. The inner query A
	 * groups by MID to get each book's chapter count TOTCOUNT. B counts that book's chapters with
	 * STATES 7 and is left-joined, with COALESCE giving 0 when none match. Rows come newest
	 * ADDTIME first.
	 */
	public void loadClicksInfo(){
		String downloadsQuerySql = "SELECT " + "A.TOTCOUNT, " + "A.MID, " + "A.MNAME,"
	            + "A.BIGMID, " + "A.CUR_UPDATE_CID, " + "A.ICONURL, " + "A.ADDTIME, "
	            + "A.PROCESSTYPE ," + "COALESCE(B.COUNT, 0) AS COUNT "
	            + "FROM (SELECT COUNT(MID) AS TOTCOUNT, MID, MNAME, BIGMID,"
	            + "CUR_UPDATE_CID, ICONURL, ADDTIME, " + "PROCESSTYPE "
	            + "FROM BOOK_INFO GROUP BY MID) A "
	            + " LEFT JOIN (SELECT MID, COUNT(CID) AS COUNT FROM BOOK_INFO " + "WHERE STATES == "
	            + "7" + "  GROUP BY MID ) B " + "ON A.MID == B.MID "
	            + "ORDER BY  A.ADDTIME DESC";
		
		Cursor cursor = null;
		List<DownloadBean> items = new ArrayList<DownloadBean>(5);
		try{
			cursor = database.rawQuery(downloadsQuerySql, (String[]) null);
			while (cursor.moveToNext()) {
				// "7": every chapter finished, "2": started or downloading, "5": paused or stopped, else "6"
				String status = "6";
				DownloadBean bean = new DownloadBean();
				bean.setMID(cursor.getString(cursor.getColumnIndex("MID")));

				// Both counts are compared as strings: a book with 10 chapters, all in state 7,
				// compares 10 with 10 and is marked 7, while one with none finished compares 10
				// with 0.
				if (cursor.getString(cursor.getColumnIndex("TOTCOUNT")).equals(
						cursor.getString(cursor.getColumnIndex("COUNT")))) {
					status = "7";
					// For a finished book, the saved download path joined with the book's MID is
					// resolved through FileTextUtils, and its text is stored in POSTXT.
					String downloadPath = PrefsUtils
							.getString(this, "DownloadPath", "path", "");
					downloadPath = downloadPath + "/"
							+ cursor.getString(cursor.getColumnIndex("MID"));
					File file = FileTextUtils.resolveFile(new File(downloadPath));
					bean.setPOSTXT(FileTextUtils.readText(file));
				}
				// AND binds tighter than OR, so this matches this book's rows in STATES 1 or in
				// STATES 2. A match sets status 2 even if the book was marked 7 above.
				String sql1 =  "select * from " + "BOOK_INFO" + " where MID = " + cursor.getString(cursor.getColumnIndex("MID")) + " and STATES ==" + "1" +
						" or " + " MID = " + cursor.getString(cursor.getColumnIndex("MID")) + " and STATES ==" + "2";
				Cursor cursor1 = database.rawQuery(sql1, (String[]) null);
				if(cursor1.getCount()>0){
					status = "2";
				}
				cursor1.close();
				
				// The state 3 or 5 check runs only when neither the finished nor the active check
				// matched.
				if(status.equals("6")){
					sql1 =  "select * from " + "BOOK_INFO" + " where MID = " + cursor.getString(cursor.getColumnIndex("MID")) + " and STATES ==" + "3" +
							" or " + " MID = " + cursor.getString(cursor.getColumnIndex("MID")) + " and STATES ==" + "5" ;
					cursor1 = database.rawQuery(sql1, (String[]) null);
					if(cursor1.getCount()>0){
						status = "5";
					}
					cursor1.close();	
				}
				
				bean.setSTATUS(status);
				
				bean.setICON_RUL(cursor.getString(cursor.getColumnIndex("ICONURL")));
				bean.setMNAME(cursor.getString(cursor.getColumnIndex("MNAME")));
				bean.setCUR_UPDATE_CID(cursor
						.getString(cursor.getColumnIndex("CUR_UPDATE_CID")));
				bean.setCID_TOTAL(cursor.getString(cursor.getColumnIndex("COUNT")));
				bean.setPROCESSTYPE(cursor.getString(cursor
						.getColumnIndex("PROCESSTYPE")));
				bean.setTOTCOUNT(cursor.getString(cursor.getColumnIndex("TOTCOUNT")));
				bean.setBIGBOOKID(cursor.getString(cursor.getColumnIndex("BIGMID")));
				items.add(bean);
			}
			
			// An empty result hides the editor button and asks for recommendations; otherwise any
			// empty view left from before is removed.
			if (items.isEmpty()) {
				showRecommendSection();
			    editorButton.setVisibility(View.GONE);
			} else {
				if (emptyView != null) {
					rootView.removeView(emptyView);
				}
				editorButton.setVisibility(View.VISIBLE);
			}
			
			if(downloadAdapter!=null){
				downloadAdapter.setList(items);
				downloadAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		
	}

	/**
	 * Leaves edit mode and clears the selection each time the screen returns. The reload comes
	 * last so that updateEditorButton has already set editorButton before loadClicksInfo changes
	 * its visibility.
	 */
	@Override
	public void onResume() {
		super.onResume();
		editMode = true;
		allSelected = false;
		bottomLayout.setVisibility(View.GONE);
		updateSelectAllText();
		if (downloadAdapter != null) {
			downloadAdapter.setEditMode(false);
		}
		updateEditorButton();
		DownloadManager.getInstance(this).setProgressListener((Object) this);
		loadClicksInfo();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so progress callbacks stop while the screen is
		// not in front.
		DownloadManager.getInstance(this).clearProgressListener(this);
	}
	
	@Override
	public void onTaskAdded(String context, String path, String url) {
	}

	@Override
	public void onProgress(int state, String mid, String cid, int total, int current) {
		// Only state 0 triggers a refresh, and it is posted with runOnUiThread so the list is
		// changed on the UI thread whatever thread reports progress.
		if (state == 0) {
			runOnUiThread(new BookDownRefreshTask(this));
		}
	}

	@Override
	public void onTaskUpdated(String context, String path, String url, Object update) {
	}
	
	/** Shows the list out of edit mode again, e.g. after the selected downloads were deleted. */
	public void refreshEditState() {
		bottomLayout.setVisibility(View.GONE);
		if (downloadAdapter != null) {
			downloadAdapter.setEditMode(false);
		}
		updateEditorButton();
	}

	public void updateSelectAllText() {
		if (allSelected)
			selectAllButton.setText(getString(R.string.cancel_selectall));
		else
			selectAllButton.setText(getString(R.string.selectall));
	}

	@Override
	public void onClick(View v) {
		// Every branch falls through to the adapter notification at the end, so the rows redraw
		// with the new edit or selection state.
		switch (v.getId()) {
		case R.id.repeat:
			showRecommendSection();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btnEditor:
			// editMode is flipped after this branch, so true here means entering edit mode: the
			// adapter shows selection, the bottom bar appears and the icon switches.
			if (editMode) {
				if (downloadAdapter != null)
					downloadAdapter.setEditMode(true);
				bottomLayout.setVisibility(View.VISIBLE);
				editorButton.setBackgroundResource(R.drawable.bookshelf_compulte);
			} else {
				if (downloadAdapter != null)
					downloadAdapter.setEditMode(false);
				bottomLayout.setVisibility(View.GONE);
				editorButton.setBackgroundResource(R.drawable.bookshelf_edit);
			}
			editMode = !editMode;
			break;
		case R.id.selectall:
			allSelected = !allSelected;
			if (allSelected) {
				if (downloadAdapter != null)
					downloadAdapter.setAllSelected(true);
			} else {
				if (downloadAdapter != null)
					downloadAdapter.setAllSelected(false);
			}
			updateSelectAllText();
			break;
		case R.id.pauseall:
			if (downloadAdapter != null)
				downloadAdapter.pauseDownloads(this);
			allSelected = false;
			updateSelectAllText();
			break;
		case R.id.deleteall:
			// Deletion goes through the adapter's confirmation step and leaves allSelected
			// unchanged.
			if (downloadAdapter != null)
				downloadAdapter.confirmDeleteSelected(this);
			break;
		case R.id.startall:
			if (downloadAdapter != null)
				downloadAdapter.addDownloadTasks(this);
			allSelected = false;
			updateSelectAllText();
			break;
		}
		if (downloadAdapter != null)
			downloadAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the list and the grid share this listener. Comparing the parent's adapter with
		// recommendAdapter separates a recommendation tap, which opens BookDetailActivity by big
		// book id, from a download row, which opens DownloadManagementActivity with that book's
		// MID, name and big book id.
		if(recommendAdapter!=null&&parent.getAdapter()==recommendAdapter){
			Intent intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("bigBookId", recommendAdapter.getItem(position).getBigbook_id());
			startActivity(intent);
		}else {
			Intent intent = new Intent(this, DownloadManagementActivity.class);
			intent.putExtra("MID", downloadAdapter.getItem(position).getMID());
			intent.putExtra("NAME", downloadAdapter.getItem(position).getMNAME());
			intent.putExtra("BIGBOOKID", downloadAdapter.getItem(position).getBIGBOOKID());
			startActivity(intent);
		}
		
	}

}
