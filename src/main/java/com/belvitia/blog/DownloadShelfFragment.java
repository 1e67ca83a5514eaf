/*
 * Shows downloaded books as a list built from the BOOK_INFO table, with an empty view, a
 * network-error view, an edit mode for selecting and deleting entries, and handling for a
 * recommendation response. onCreate prepares the database and image options, and onActivityCreated
 * binds the views and the DownloadAdapter. onResume works only when the host pager is on page 1:
 * it shows the edit button, registers for download progress and reloads through loadClicksInfo.
 * onPause unregisters and leaves edit mode. Progress reports of state 0 repost the reload to the
 * UI thread through DownloadListRunnable.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.DownloadManagementActivity;
import com.belvitia.activity.R;
import com.belvitia.adapter.DownloadAdapter;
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
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadShelfFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, DownloadListener2 {

	private GridView gridView;
	private ListView listView;

	private DownloadAdapter downloadAdapter;
	private RecommendGridAdapter recommendAdapter;
	private DisplayImageOptions coverOptions;
	private DisplayImageOptions emptyOptions;
	/**
	 * Shared helper opened in onCreate; loadClicksInfo queries it and the DownloadAdapter is given
	 * the same instance.
	 */
	public DatabaseHelper database;
	private View emptyView;
	private ViewGroup rootLayout;

	private LinearLayout deleteLayout;
	/**
	 * 60dp converted to pixels in onCreate, used as the list's bottom padding only while the
	 * delete bar is shown in edit mode.
	 */
	private int bottomPadding;

	private TextView allChooseText;
	private TextView deleteText;
	private ImageView editButton;
	
	private RelativeLayout chooseAllLayout;
	private RelativeLayout deleteButtonLayout;
	private View footerView;

	/**
	 * Toggled by the editor button; exitEditMode clears it, and exitEditMode runs on every
	 * onPause.
	 */
	private boolean editMode = false;

	/**
	 * Recomputed by refreshSelectionState and flipped by the choose-all button, which uses it to
	 * pick select-all or select-none.
	 */
	public boolean allSelected = false;

	// 列表条数超过该值时显示底部视图
	private int footerThreshold = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = DatabaseHelper.getInstance(getActivity());
		database.open();
		coverOptions = new ImageOptionsFactory().buildScaledOptions(R.color.whites,
				true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true,
				false);
		bottomPadding = DensityUtils.dpToPx(getActivity(), 60.0F);
		showToastById(34541);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_down, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		rootLayout = (ViewGroup) getView().findViewById(R.id.rootView);
		listView = (ListView) getView().findViewById(R.id.listView);
		// Inflated once and reused; loadClicksInfo removes it and re-adds it on every reload.
		footerView=LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_view_shelf, null);
		listView.setOnItemClickListener(this);
		downloadAdapter = new DownloadAdapter(coverOptions, imageLoader, database);
		listView.setAdapter(downloadAdapter);
		listView.setDivider(null);
		deleteLayout = (LinearLayout) getView().findViewById(R.id.delete_layout);
		chooseAllLayout=(RelativeLayout)getView().findViewById(R.id.bottomlayout1);
		deleteButtonLayout=(RelativeLayout)getView().findViewById(R.id.bottomlayout2);
		chooseAllLayout.setOnClickListener(this);
		deleteButtonLayout.setOnClickListener(this);
		allChooseText = (TextView) getView().findViewById(R.id.all_choose);
		deleteText = (TextView) getView().findViewById(R.id.delete);

	}

	private void showEditButton() {
		// The button belongs to the host BookShelfActivity2, so its icon and click listener are
		// rebound each time this page resumes; onClick handles it under the R.id.bookShelfEditor
		// case.
		editButton = ((BookShelfActivity2) getActivity()).editorView;
		if (!editMode) {
			editButton.setBackgroundResource(R.drawable.community_edit);
		} else {
			editButton.setBackgroundResource(R.drawable.download_cross);
		}
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.VISIBLE);
	}

	private void showEmptyState() {
		// With nothing to edit, the edit button is hidden before the empty view goes in.
		editButton.setVisibility(View.GONE);
		addEmptyView();

	}

	private void addEmptyView() {
		// Inflated and wired only once; later calls just re-attach the same view.
		if (emptyView == null) {
			emptyView = View.inflate(getActivity(),
					R.layout.newbookshelf_empty, null);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(layoutParams);
			((TextView) emptyView.findViewById(R.id.notRead))
					.setText(getString(R.string.download_empty));
			// A tap on this part of the empty view is handled by EmptyViewClickListener.
			emptyView.findViewById(R.id.mView).setOnClickListener(
					new EmptyViewClickListener(this));
		}
		// Removing failView first keeps the error and empty views mutually exclusive. Removing
		// emptyView before adding it avoids adding a view that already has a parent, which throws,
		// and leaves it as the top child.
		if(failView !=null){
			rootLayout.removeView(failView);
		}
		rootLayout.removeView(emptyView);
		rootLayout.addView(emptyView);
	}

	/**
	 * 获取推荐书籍信息
	 */
	private void loadRecommend() {
		// Requests only while no recommendations are loaded. Request type 15 is matched in
		// handleResponse and handleError.
		if (recommendAdapter == null || recommendAdapter.getCount() <= 0) {
			JSONObject jsonObject = buildDeviceJson();
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				BookShelfActivity2 activity = ((BookShelfActivity2) getActivity());
				// The boolean passed is true only while the host pager shows page 1.
				this.postJson("http://api.example/comic/gltj_v2", jsonObject, activity != null && activity.viewPager.getCurrentItem() == 1,
						15);
			} else {
				showNetworkError();
			}
		}
	}

	/**
	 * Expects a body like {code, info:{topBigBooks:[...]}}. A code of "200", compared as a string,
	 * fills the recommendation adapter from info.topBigBooks through RecommendTypeToken. Any other
	 * code shows code_msg in a short toast, and any exception is only printed.
	 */
	public void handleRecommendResponse(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				if (response != null) {
					String resultCode = JsonUtils.getString(response,
							"code");
					if ("200".equals(resultCode)) {
						String infoJson = JsonUtils.getString(response,
								"info");
						String topBooksJson = JsonUtils.getString(infoJson,
								"topBigBooks");
						List<RecommendBean> dayList = JsonUtils
								.fromJson(topBooksJson, new RecommendTypeToken(this).getType());

						// A missing or empty list leaves the views and the adapter unchanged.
						if (dayList != null && !dayList.isEmpty()) {
							// Any error view is swapped out through addEmptyView before the
							// adapter is refilled.
							addEmptyView();
							recommendAdapter.setList(dayList);
							recommendAdapter.notifyDataSetChanged();
						}
					} else {
						String errorMsg = JsonUtils.getString(response,
								"code_msg");
						ToastUtils.showShort(getActivity(), errorMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示网络异常界面
	 */
	private void showNetworkError() {
		showQueryFail();
		if (failView != null) {
			// Both buttons go to onClick: repeat swaps back to the empty view, and checkConnected
			// opens the network settings.
			failView.findViewById(R.id.checkConnected).setOnClickListener(this);
			failView.findViewById(R.id.repeat).setOnClickListener(this);
			if (rootLayout != null) {
				//错误试图和空试图需要互斥
				if( emptyView !=null){
					rootLayout.removeView(emptyView);
				}
				rootLayout.removeView(failView);
				rootLayout.addView(failView);
			}
		}
	}

	@Override
	protected void handleError(final Throwable t, final String strMsg,
			final int errorNo, final String headers) {
		super.handleError(t, strMsg, errorNo, headers);
		// Other request types get only the base class handling.
		if (errorNo == 15) {
			showNetworkError();
		}
	}

	@Override
	protected void handleResponse(final String response, final int requestType) {
		super.handleResponse(response, requestType);
		switch (requestType) {
		case 15:
			handleRecommendResponse(response);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载下载列表信息
	 */
	public void loadClicksInfo() {
		// Builds one DownloadBean per MID, then updates the empty view, the adapter and the
		// footer. Any exception is printed, and the finally block closes the outer cursor.
		Cursor cursor = null;
		List<DownloadBean> dataList = new ArrayList<DownloadBean>(5);
		try {
			// Subquery A counts all rows per MID as TOTCOUNT; B counts rows in STATES 7 as COUNT.
			// The LEFT JOIN with COALESCE gives COUNT 0 for books with no such row. Results come
			// newest ADDTIME first.
			String popClicks = "SELECT A.TOTCOUNT, A.MID, A.MNAME,A.BIGMID, A.CUR_UPDATE_CID, A.ICONURL, A.ADDTIME, A.PROCESSTYPE ,"
					+ "COALESCE(B.COUNT, 0) AS COUNT FROM (SELECT COUNT(MID) AS TOTCOUNT, MID, MNAME, BIGMID,CUR_UPDATE_CID, "
					+ "ICONURL, ADDTIME, PROCESSTYPE FROM BOOK_INFO GROUP BY MID) A "
					+ " LEFT JOIN (SELECT MID, COUNT(CID) AS COUNT FROM BOOK_INFO WHERE STATES == 7  GROUP BY MID ) B "
					+ "ON A.MID == B.MID ORDER BY  A.ADDTIME DESC";

			cursor = database.rawQuery(popClicks, null);
			while (cursor.moveToNext()) {
				// 状态：2 下载中，5 暂停，6 未下载完，7 已下载
				String state = "6";
				DownloadBean info = new DownloadBean();
				info.setMID(cursor.getString(cursor.getColumnIndex("MID")));
				// The counts are compared as strings; for example "10" equals "10" when every row
				// of the book is in STATES 7.
				if (cursor.getString(cursor.getColumnIndex("TOTCOUNT")).equals(
						cursor.getString(cursor.getColumnIndex("COUNT")))) {
					state = "7";
					// Only fully downloaded books get a size: the folder at the stored
					// DownloadPath plus "/" plus MID is measured and formatted into POSTXT.
					String rootPath = PrefsUtils.getString(
							getActivity(), "DownloadPath", "path", "")
							+ "/"
							+ cursor.getString(cursor.getColumnIndex("MID")) // 地址
					;
					File pushFile = new File(rootPath);
					info.setPOSTXT(FileTextUtils
							.formatSize(FileTextUtils.getFolderSize(pushFile)));
				}
				// AND binds tighter than OR, so this matches rows of this MID in STATES 1 or in
				// STATES 2. Any match sets "2", even over a "7" set above.
				String downloadKeepSQL = "select * from BOOK_INFO where MID = "
						+ cursor.getString(cursor.getColumnIndex("MID"))
						+ " and STATES ==1 or  MID = "
						+ cursor.getString(cursor.getColumnIndex("MID"))
						+ " and STATES ==2";
				Cursor downloadKeepsCursor = database.rawQuery(
						downloadKeepSQL, null);
				if (downloadKeepsCursor.getCount() > 0) {
					state = "2";
				}
				downloadKeepsCursor.close();
				// 判断是否为部分下载完成
				if (state.equals("6")) {
					// The same precedence applies here: this matches rows of this MID in STATES 3
					// or 5.
					String pushIsCompleteSQL = "select * from BOOK_INFO where MID = "
							+ cursor.getString(cursor.getColumnIndex("MID"))
							+ " and STATES ==3 or  MID = "
							+ cursor.getString(cursor.getColumnIndex("MID"))
							+ " and STATES ==5";
					Cursor pushIsCompleteCursor = database.rawQuery(
							pushIsCompleteSQL, null);

					if (pushIsCompleteCursor.getCount() > 0) {
						state = "5";
					}

					pushIsCompleteCursor.close();
				}

				info.setSTATUS(state);
				info.setICON_RUL(cursor.getString(cursor
						.getColumnIndex("ICONURL")));
				info.setMNAME(cursor.getString(cursor.getColumnIndex("MNAME")));
				info.setCUR_UPDATE_CID(cursor.getString(cursor
						.getColumnIndex("CUR_UPDATE_CID")));
				// CID_TOTAL receives COUNT, the rows in STATES 7, while TOTCOUNT is stored
				// separately below.
				info.setCID_TOTAL(cursor.getString(cursor
						.getColumnIndex("COUNT")));
				info.setPROCESSTYPE(cursor.getString(cursor
						.getColumnIndex("PROCESSTYPE")));
				info.setTOTCOUNT(cursor.getString(cursor
						.getColumnIndex("TOTCOUNT")));
				info.setBIGBOOKID(cursor.getString(cursor
						.getColumnIndex("BIGMID")));
				dataList.add(info);
			}

			// An empty result shows the empty view. Otherwise the empty and error views are
			// removed, but only once the empty view has been created.
			if (dataList.isEmpty()) {
				showEmptyState();
			} else {
				if (rootLayout != null && emptyView != null) {
					rootLayout.removeView(emptyView);
					if(failView!=null){
						rootLayout.removeView(failView);
					}
				}
			}
			if (downloadAdapter != null) {
				downloadAdapter.setList(dataList);
				downloadAdapter.notifyDataSetChanged();
			}
			// Removing first keeps a single footer across reloads. It is re-added only above
			// footerThreshold: 6 books show it, and 5 do not.
			listView.removeFooterView(footerView);
			if(dataList.size()>footerThreshold){
				listView.addFooterView(footerView);
				footerView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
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
		// Selection and edit state are reset on every resume, so the page always comes back
		// outside edit mode.
		allSelected = false;
		refreshSelectionState();
		if (downloadAdapter != null) {
			downloadAdapter.setEditMode(false);
		}
		BookShelfActivity2 activity = (BookShelfActivity2) getActivity();
		// ShelfPagerAdapter calls onResume directly on page selection, so the reload and the
		// progress registration happen only when page 1 is the current item.
		if (activity != null && activity.viewPager.getCurrentItem() == 1) {
			showEditButton();
			DownloadManager.getInstance(getActivity()).setProgressListener(this);
			loadClicksInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			// This pairs with the registration in onResume, so a paused page receives no progress
			// callbacks.
			DownloadManager.getInstance(getActivity()).clearProgressListener(this);
		}
		exitEditMode();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The adapter of the clicked AdapterView tells a recommendation tap from a download entry.
		if (recommendAdapter != null && parent.getAdapter() == recommendAdapter) {
			Intent intent = new Intent(getActivity(),
					BookDetailActivity.class);
			intent.putExtra("bigBookId", recommendAdapter.getItem(position)
					.getBigbook_id());
			startActivity(intent);
		} else {
			// A null bean opens nothing.
			DownloadBean downloadBean = downloadAdapter.getItem(position);
			if (downloadBean != null) {
				Intent intent = new Intent(getActivity(),
						DownloadManagementActivity.class);
				intent.putExtra("MID", downloadBean.getMID());
				intent.putExtra("NAME", downloadBean.getMNAME());
				intent.putExtra("BIGBOOKID", downloadBean.getBIGBOOKID());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onProgress(int state, String MID, String CID,
			int total, int current) {
		// Only state-0 reports trigger a reload, and only while the fragment is visible.
		// runOnUiThread runs the database reload and the adapter update on the UI thread,
		// whichever thread reports the progress.
		if (state == 0 && isVisible()) {
			getActivity().runOnUiThread(new DownloadListRunnable(this));
		}
	}

	@Override
	public void onDownloadError(String MID, String CID, String msg,
			Object cause) {
	}

	@Override
	public void isClickRecorded(String MID, String CID, String Type) {

	}

	public void refreshSelectionState() {
		// Counts entries whose selectStates is 1. All-selected needs every entry and at least one,
		// so an empty list shows the select-all label. Example: with 3 entries and 2 selected, the
		// labels read select-all and delete "(2)" with the red icon.
		int downloadCount = downloadAdapter.getCount();
		int selectCount = 0;
		for (int i = 0; i < downloadCount; i++) {
			if (downloadAdapter.getList().get(i).selectStates == 1) {
				selectCount++;
			}
		}
		if (selectCount == downloadAdapter.getCount() && selectCount != 0) {
			allSelected = true;
			allChooseText.setText(getString(R.string.shelf_cancel_all_select));
			Drawable drawable = getResources().getDrawable(
					R.drawable.shelf_cancelchoose);
			// Bounds must be set because setCompoundDrawables, unlike
			// setCompoundDrawablesWithIntrinsicBounds, does not size the drawable itself.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			allChooseText.setCompoundDrawables(drawable, null, null, null);
		} else {
			allSelected = false;
			allChooseText.setText(getString(R.string.shelf_all_select));
			Drawable drawable = getResources().getDrawable(
					R.drawable.shelf_allchoose);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			allChooseText.setCompoundDrawables(drawable, null, null, null);
		}
		if (selectCount == 0) {
			deleteText.setTextColor(Color.parseColor("#999999"));
			Drawable drawable = getResources().getDrawable(
					R.drawable.shelf_nodelete);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			deleteText.setCompoundDrawables(drawable, null, null, null);
			deleteText.setText(getString(R.string.shelf_delete));
		} else {
			deleteText.setTextColor(Color.parseColor("#333333"));
			Drawable drawable = getResources().getDrawable(
					R.drawable.delete_red);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			deleteText.setCompoundDrawables(drawable, null, null, null);
			deleteText.setText(getString(R.string.shelf_delete) + "("
					+ selectCount + ")");
		}
	}

	@Override
	public void onClick(View v) {
		// Every case falls through to notifyDataSetChanged at the end, so selection and edit-mode
		// changes are redrawn.
		switch (v.getId()) {
		case R.id.repeat:
			// Retry only swaps the error view for the empty view; it sends no request.
			showEmptyState();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openSettings(getActivity());
			break;
		case R.id.bookShelfEditor:
			// Leaving edit mode clears all selections before exitEditMode hides the bar and
			// removes the padding.
			if (editMode) {
				if (downloadAdapter != null) {
					downloadAdapter.setEditMode(false);
					downloadAdapter.selectAll(false);
				}
				editButton.setBackgroundResource(R.drawable.community_edit);
				exitEditMode();
			} else {
				if (downloadAdapter != null) {
					downloadAdapter.setEditMode(true);
					// Entering edit mode starts with nothing selected, so the delete label is
					// reset to its grey form without a count.
					downloadAdapter.selectAll(false);
				}

				editButton.setBackgroundResource(R.drawable.download_cross);
				deleteText.setTextColor(Color.parseColor("#999999"));
				Drawable drawable = getResources().getDrawable(
						R.drawable.shelf_nodelete);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				deleteText.setCompoundDrawables(drawable, null, null, null);
				deleteText.setText(getString(R.string.shelf_delete));
				deleteLayout.setVisibility(View.VISIBLE);
				listView.setPadding(0, 0, 0, bottomPadding);
				editMode = true;
			}
			break;
		case R.id.bottomlayout1:
			// Selects all or none, then flips allSelected to match.
			if (allSelected) {
				downloadAdapter.selectAll(false);
			} else {
				downloadAdapter.selectAll(true);
			}
			allSelected = !allSelected;
			break;
		case R.id.bottomlayout2:
			downloadAdapter.deleteSelected(getActivity());
			break;
		default:
			break;
		}
		if (downloadAdapter != null) {
			downloadAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 退出编辑模式
	 */
	public void exitEditMode() {
		// Drops the footer only when 5 or fewer entries remain. The try keeps any failure here,
		// such as editButton still being null because showEditButton never ran, from escaping
		// onPause.
		try {
			if (downloadAdapter.isEmpty() || downloadAdapter.getList().size() <= footerThreshold) {
				listView.removeFooterView(footerView);
			}
			editButton.setBackgroundResource(R.drawable.community_edit);
			deleteLayout.setVisibility(View.GONE);
			listView.setPadding(0, 0, 0, 0);
			editMode = false;
			allChooseText.setText(getString(R.string.shelf_all_select));
			Drawable drawable = getResources().getDrawable(
					R.drawable.shelf_allchoose);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			allChooseText.setCompoundDrawables(drawable, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
