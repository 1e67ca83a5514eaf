/*
 * Shows downloaded and downloading novels as a list built from the NOVEL_INFO table, with an edit
 * bar for select all, delete and resume. onCreate opens the shared database and image options, and
 * onActivityCreated binds the list. onResume resets edit state and, only when the activity's pager
 * shows item 2, registers for download callbacks and loads the list. When no novels exist, it
 * requests recommendations with request code 15 and shows them in a lazily built empty view;
 * offline or failed requests show the error view. Download callbacks with state 0 reload the list
 * on the UI thread, and onPause unregisters.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookShelfActivity;
import com.belvitia.activity.NovelDownloadManagementActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.download.DiscussDownloadManager;
import com.belvitia.listener.DownloadStateListener;
import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NovelDownloadFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadStateListener {
    public com.belvitia.database.DatabaseHelper database;
    private DisplayImageOptions coverOptions;
    private DisplayImageOptions emptyOptions;
    private GridView gridView;
    private ImageView emptyImage;
    private ListView listView;
    private com.belvitia.adapter.DownloadListAdapter listAdapter;
    private ViewGroup rootLayout;
    private com.belvitia.adapter.RecommendGridAdapter recommendAdapter;
    private TextView selectAllText;
    private TextView deleteAllText;
    private TextView startAllText;
    private Button menuButton;
    private ViewGroup editBar;
    private Button editButton;
    private View emptyView;
    /**
     * True while not editing: an editor click enters edit mode when this is true, then flips it.
     */
    private boolean editMode = true;
    /**
     * Tracks the select-all toggle and drives the label set in updateSelectAllText.
     */
    public boolean selectAllChecked = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.database = com.belvitia.database.DatabaseHelper.getInstance(getActivity());
        this.database.open();
        // coverOptions serves both the list covers and the recommendation grid.
        this.coverOptions = new com.belvitia.image2.ImageOptionsFactory().buildScaledOptions(R.color.whites, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        this.emptyOptions = new com.belvitia.image2.ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true, false);
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_novel_down, container, false);
		return v;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initListView();
	}

	private void initListView() {
		this.rootLayout = (ViewGroup) getView().findViewById(R.id.rootView);
		this.editBar = (ViewGroup) getView().findViewById(R.id.layout);
		this.selectAllText = (TextView) getView().findViewById(R.id.selectall);
		this.deleteAllText = (TextView) getView().findViewById(R.id.deleteall);
		this.startAllText = (TextView) getView().findViewById(R.id.startall);
		this.selectAllText.setOnClickListener(this);
		this.deleteAllText.setOnClickListener(this);
		this.startAllText.setOnClickListener(this);
		this.listView = (ListView) getView().findViewById(R.id.listView);
		this.listView.setOnItemClickListener(this);
		
		// Needs coverOptions and database from onCreate, so onCreate must run before this;
		// imageLoader is inherited.
		this.listAdapter = new com.belvitia.adapter.DownloadListAdapter(this.coverOptions, this.imageLoader,this.database);
		this.listView.setAdapter(this.listAdapter);
		this.listView.setDivider(null);
	}

	private void initEditButton() {
		// Both buttons belong to the hosting BookShelfActivity and are shared with it, so the cast
		// fails under any other activity.
		this.menuButton = ((BookShelfActivity) getActivity()).editorButton;
		this.menuButton.setVisibility(View.INVISIBLE);
		this.menuButton.setOnClickListener(this);
		this.editButton = ((BookShelfActivity) getActivity()).cleanBookButton;
		// The edit icon shows while not editing, and the complete icon shows while editing.
		if (this.editMode) {
			this.editButton
					.setBackgroundResource(R.drawable.bookshelf_edit);
		} else {
			this.editButton
					.setBackgroundResource(R.drawable.bookshelf_compulte);
		}
		this.editButton.setOnClickListener(this);
		this.editButton.setVisibility(View.VISIBLE);
	}

	private void reloadRecommend() {
			this.requestRecommend();
	}

	private void showEmptyView() {
		// The empty view and recommendation grid are built once and then reused; recommendAdapter
		// stays null until this first runs.
		if (this.emptyView == null) {
			this.emptyView = View.inflate(this.getActivity(),
					R.layout.fragment_history_empty, null);
			((TextView) this.emptyView.findViewById(R.id.notRead))
					.setText(this.getString(R.string.bookshelf_notread_novel));
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			this.emptyView.setLayoutParams(layoutParams);
			this.emptyImage = (ImageView) this.emptyView
					.findViewById(R.id.iamgeView);
			this.emptyImage.setOnClickListener(this);
			this.imageLoader.displayImage("drawable://2130838277",
					this.emptyImage, this.emptyOptions, null);
			this.gridView = (MyGridView) this.emptyView
					.findViewById(R.id.gridView);
			this.gridView.setOnItemClickListener(this);
			this.recommendAdapter = new com.belvitia.adapter.RecommendGridAdapter(
					this.getActivity(), this.screenWidth, this.imageLoader,
					this.coverOptions);
			this.gridView.setAdapter(this.recommendAdapter);
		}
		if (this.failView != null) {
			this.rootLayout.removeView(this.failView);
		}
		// Removing before adding keeps the view from being added twice, which addView would reject
		// since it already has a parent.
		this.rootLayout.removeView(this.emptyView);
		this.rootLayout.addView(this.emptyView);
	}

	private void requestRecommend() {
		// Recommendations are fetched only when none are loaded; otherwise the existing empty view
		// is shown again.
		if (this.recommendAdapter == null
				|| this.recommendAdapter.getCount() <= 0) {
			JSONObject json = buildDeviceJson();
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				BookShelfActivity activity = (BookShelfActivity) getActivity();
				// The boolean is true only when the pager shows item 2; request code 15 routes the
				// reply to handleResponse or handleError.
				postJson("http://api.example/comic/gltj_v2", json, activity != null
						&& activity.viewPager.getCurrentItem() == 2, 15);
				return;
			}
			showErrorView();
		} else {
			this.showEmptyView();
		}
	}

	public void parseRecommendResponse(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				// Any code other than "200" shows code_msg as a toast and stops.
				if (response == null
						|| !"200".equals(JsonUtils.getString(response,
								"code"))) {
					ToastUtils.showShort(getActivity(), JsonUtils.getString(
							response, "code_msg"));
					return;
				}
				String info = JsonUtils.getString(response, "info");
				// The list is read from info, then topBigBooks, and decoded as
				// ArrayList<RecommendBean>.
				String topBigBooks = JsonUtils.getString(info, "topBigBooks");
				List<RecommendBean> mRecommendData = JsonUtils.fromJson(topBigBooks,
						new RecommendListTypeToken3(this).getType());
				// showEmptyView must run before setList because it creates recommendAdapter on the
				// first call; an empty result leaves the view unchanged.
				if (mRecommendData != null && !mRecommendData.isEmpty()) {
					this.showEmptyView();
					this.recommendAdapter.setList(mRecommendData);
					this.recommendAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void handleError(Throwable error, String url, int requestCode,
			String errorMsg) {
		super.handleError(error, url, requestCode, errorMsg);
		// Only the recommendation request, code 15, switches to the error view.
		switch (requestCode) {
		case 15:
			this.showErrorView();
			break;
		}
	}

	private void showErrorView() {
		this.showQueryFail();
		if (this.failView != null) {
			this.failView.findViewById(R.id.checkConnected)
					.setOnClickListener(this);
			this.failView.findViewById(R.id.repeat)
					.setOnClickListener(this);
			if (this.rootLayout != null) {
				if (this.emptyView != null) {
					this.rootLayout.removeView(this.emptyView);
				}
				this.rootLayout.removeView(this.failView);
				// Same remove-then-add order as the empty view, so failView replaces the empty
				// view without being added twice.
				this.rootLayout.addView(this.failView);
			}
		}
	}

	@Override
	protected void handleResponse(String response, int requestCode) {
		super.handleResponse(response, requestCode);
		switch (requestCode) {
		case 15:
			this.parseRecommendResponse(response);
			break;
		}
	}

	public void loadClicksInfo() {
		Cursor cursor = null;
		List<DownloadBean> downLoadInfo = new ArrayList<DownloadBean>(5);
		try {
			// For each MID, TOTCOUNT counts all rows and COUNT counts rows with STATES 7, which is
			// 0 through COALESCE when none match. Other columns come from one row of the group,
			// and results are ordered newest ADDTIME first.
			cursor = this.database
					.rawQuery("SELECT A.TOTCOUNT, A.MID, A.MNAME, A.CUR_UPDATE_CID, A.ICONURL,A.AUTHOR,A.UPDATACNAME,A.ADDTIME, A.PROCESSTYPE ,COALESCE(B.COUNT, 0) AS COUNT FROM (SELECT COUNT(MID) AS TOTCOUNT, MID, MNAME, CUR_UPDATE_CID, ICONURL, AUTHOR,UPDATACNAME,ADDTIME, PROCESSTYPE FROM NOVEL_INFO GROUP BY MID) A  LEFT JOIN (SELECT MID, COUNT(PID) AS COUNT FROM NOVEL_INFO WHERE STATES == 7  GROUP BY MID ) B ON A.MID == B.MID ORDER BY  A.ADDTIME DESC",(String[]) null);
			while (cursor.moveToNext()) {
				// The status defaults to "6", becomes "7" when every row has STATES 7, and becomes
				// "2" when any row has STATES 1. For example, 10 rows with 4 in state 7 and one in
				// state 1 give "2"; the same rows with no state 1 give "6".
				String STATUS = "6";
				DownloadBean liquidasListinfo = new DownloadBean();
				liquidasListinfo.setMID(cursor.getString(cursor
						.getColumnIndex("MID")));
				String TOTCOUNT = cursor.getString(cursor
						.getColumnIndex("TOTCOUNT"));
				String COUNT = cursor.getString(cursor
						.getColumnIndex("COUNT"));
				if (TOTCOUNT.equals(COUNT)) {
					STATUS = "7";
					// The folder is the stored download root plus "/" plus the MID; POSTXT is
					// computed only for fully completed novels.
					String path = PrefsUtils
								.getValue(getActivity(),
										"DownloadPath",
										"path", "")
								+ "/"
								+ cursor.getString(cursor
										.getColumnIndex("MID"));
					File dir = new File(path);
					File[] listFiles = FileTextUtils.listFiles(dir);
					liquidasListinfo.setPOSTXT(FileTextUtils.getPosText(listFiles));
				}
				String sqla = "select * from NOVEL_INFO where MID = ? and STATES ==1 ";
				// A second query runs per novel and is closed before the next row.
				Cursor clicksa = this.database.rawQuery(sqla, new String[]{
						cursor.getString(cursor.getColumnIndex("MID"))});
				if (clicksa.getCount() > 0) {
					STATUS = "2";
				}
				clicksa.close();
				liquidasListinfo.setSTATUS(STATUS);
				liquidasListinfo.setICON_RUL(cursor.getString(cursor
						.getColumnIndex("ICONURL")));
				liquidasListinfo.setMNAME(cursor.getString(cursor
						.getColumnIndex("MNAME")));
				liquidasListinfo.setCUR_UPDATE_CID(cursor.getString(cursor
						.getColumnIndex("CUR_UPDATE_CID")));
				// CID_TOTAL receives the completed count, not the total row count.
				liquidasListinfo.setCID_TOTAL(cursor.getString(cursor
						.getColumnIndex("COUNT")));
				liquidasListinfo.setPROCESSTYPE(cursor.getString(cursor
						.getColumnIndex("PROCESSTYPE")));
				liquidasListinfo.setTOTCOUNT(cursor.getString(cursor
						.getColumnIndex("TOTCOUNT")));
				liquidasListinfo.AUTHOR = (cursor.getString(cursor
						.getColumnIndex("AUTHOR")));
				liquidasListinfo.UPDATACNAME = (cursor.getString(cursor
						.getColumnIndex("UPDATACNAME")));
				downLoadInfo.add(liquidasListinfo);
			}
			// An empty result triggers the recommendation request; otherwise the empty and fail
			// views are taken off.
			if (downLoadInfo.isEmpty()) {
				this.reloadRecommend();
			} else if (this.rootLayout != null && this.emptyView != null) {
				this.rootLayout.removeView(this.emptyView);
				if (this.failView != null) {
					this.rootLayout.removeView(this.failView);
				}
			}
			// The adapter is updated even with an empty list, clearing old rows.
			if (this.listAdapter != null) {
				this.listAdapter.setList(downLoadInfo);
				this.listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The outer cursor is closed even when reading fails; the exception is only logged.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume leaves edit mode: editMode true, select all cleared, edit bar hidden and
		// adapter not editing.
		this.editMode = true;
		this.selectAllChecked = false;
		this.editBar.setVisibility(View.GONE);
		this.updateSelectAllText();
		if (this.listAdapter != null) {
			this.listAdapter.setEditMode(false);
		}
		BookShelfActivity activity = (BookShelfActivity) getActivity();
		// Outside pager item 2, no listener is added and the list isn't loaded.
		if (activity != null && activity.viewPager.getCurrentItem() == 2) {
			this.initEditButton();
			DiscussDownloadManager.getInstance(getActivity())
					.addListener(this);
			this.loadClicksInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// getActivity can be null once detached, so the removal is skipped then.
		if (this.getActivity() != null) {
			DiscussDownloadManager.getInstance(
					getActivity()).removeListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked grid is told apart from the download list by adapter identity.
		if (this.recommendAdapter != null
				&& parent.getAdapter() == this.recommendAdapter) {
			Intent intent = new Intent(getActivity(),
					BookDetailActivity.class);
			intent.putExtra("bigBookId",
					this.recommendAdapter.getItem(position).getBigbook_id());
			this.startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),
					NovelDownloadManagementActivity.class);
			// The management screen receives the novel's MID and name.
			intent.putExtra("MID", this.listAdapter.getItem(position).getMID());
			intent.putExtra("NAME", this.listAdapter.getItem(position).getMNAME());
			this.startActivity(intent);
		}
	}

	public void updateSelectAllText() {
		if (this.selectAllChecked) {
			this.selectAllText
					.setText(this.getString(R.string.cancel_selectall));
		} else {
			this.selectAllText.setText(this.getString(R.string.selectall));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat:
			this.reloadRecommend();
			break;
		case R.id.selectall:
			this.selectAllChecked = !this.selectAllChecked;
			if (this.selectAllChecked) {
				if (this.listAdapter != null) {
					this.listAdapter.setAllSelected(true);
				}
			} else if (this.listAdapter != null) {
				this.listAdapter.setAllSelected(false);
			}
			this.updateSelectAllText();
			break;
		case R.id.deleteall:
			if (this.listAdapter != null) {
				this.listAdapter.confirmDelete(this.getActivity());
			}
			break;
		case R.id.startall:
			if (this.listAdapter != null) {
				this.listAdapter.resumeSelected(this.getActivity());
			}
			// Resuming clears the select-all label without calling setAllSelected(false).
			this.selectAllChecked = false;
			this.updateSelectAllText();
			break;
		case R.id.bookShelfEditor:
			if (this.editMode) {
				if (this.listAdapter != null) {
					this.listAdapter.setEditMode(true);
				}
				this.editBar.setVisibility(View.VISIBLE);
				this.editButton
						.setBackgroundResource(R.drawable.bookshelf_compulte);
			} else {
				if (this.listAdapter != null) {
					this.listAdapter.setEditMode(false);
				}
				this.editBar.setVisibility(View.GONE);
				this.editButton
						.setBackgroundResource(R.drawable.bookshelf_edit);
			}
			// The flag flips after the UI change, so the next click does the opposite.
			this.editMode = !this.editMode;
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(this.getActivity());
			break;
		}
		// Every handled click refreshes the list, even clicks that don't touch it.
		if (this.listAdapter != null) {
			this.listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCallback(int state, String mid, String pid, String uri,
			int process) {
		// Only state 0 while the fragment is visible reloads; runOnUiThread keeps loadClicksInfo's
		// view updates on the UI thread.
		if (state == 0 && this.isVisible()) {
			this.getActivity().runOnUiThread(new LoadDownloadRunnable(this));
		}
	}
}
