/*
 * Shows the reader's history from the local MY_HISTORY table as a list, one entry per BIGMID taken
 * from its latest read, and lets the user open an entry, delete it with a long press, clear the
 * history, or select several entries and delete them. onCreate opens the shared DatabaseHelper,
 * and onActivityCreated builds the list and HistoryAdapter around it. onResume loads the history
 * only while the host BookShelfActivity2 pager shows item 2; it also takes over the host's edit
 * button and registers this fragment as the host's callback. onPause unregisters and leaves edit
 * mode. editMode, allSelected and the adapter's delete mode together drive the bottom select-all
 * and delete bar, while an empty-state view and a network-failure view are swapped in and out of
 * rootView.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.adapter.HistoryAdapter;
import com.belvitia.adapter.RecommendGridAdapter;
import com.belvitia.bean.HistoryBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.listener.ContentAdapter;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ContentAdapter {

	private View footerView;
	private ListView listView;
	HistoryAdapter historyAdapter;
	private RecommendGridAdapter recommendAdapter;
	private ViewGroup rootView;
	private BookShelfActivity2 shelfActivity;
	private DisplayImageOptions loadingOptions;
	private DisplayImageOptions emptyOptions;
	/**
	 * True while multi-select delete is active. It is set in onClick's edit branch, cleared in
	 * loadClicksInfo, and read by showEditButton to pick the icon.
	 */
	private boolean editMode = false;
	/**
	 * 60dp converted to pixels in onCreate. It is used as the list's bottom padding while the
	 * delete bar is shown and reset to 0 when edit mode ends.
	 */
	private int footerHeight;
	private View emptyView;
	/**
	 * Holds the most recently shown confirmation dialog, whether from confirmClean or from a long
	 * press.
	 */
	CommonDialog dialog9;
	private MyGridView gridView;
	private ImageView imageView;
	private RelativeLayout bottomLayout1, bottomLayout2;
	private LinearLayout deleteLayout;
	private TextView allChooseView;
	private TextView deleteView;
	private ImageView editButton;
	/**
	 * Whether select-all is in effect. bottomlayout1 clicks toggle it, and updateSelectionState
	 * recomputes it from the adapter, e.g. 4 of 4 rows selected sets it true.
	 */
	public boolean allSelected = false;
	/**
	 * The footer is attached only when there are more entries than this: 6 entries get a footer, 5
	 * do not.
	 */
	private int footerThreshold = 5;
	/**
	 * Opened in onCreate and shared with HistoryAdapter; this fragment also uses it directly to
	 * query history and to clear UPFLAG.
	 */
	DatabaseHelper database;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database is opened here because onActivityCreated later hands it to HistoryAdapter
		// and onResume queries it.
		database = DatabaseHelper.getInstance(getActivity());
		database.open();
		loadingOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true, false);
		footerHeight = DensityUtils.dpToPx(getActivity(), 60.0F);
		showToastById(34542);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_history, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Binds the list and the bottom bar. It must run before onResume, since loadHistory,
	 * updateSelectionState and the click handlers use these views without null checks.
	 */
	private void initViews() {
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		// Inflated without a parent; loadHistory attaches it only when the list is long enough.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_view_shelf, null);
		listView = (ListView) getView().findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(null);
		// Created once with the database opened in onCreate; loadHistory fills it later through
		// setList.
		historyAdapter = new HistoryAdapter(loadingOptions, imageLoader, database);
		listView.setAdapter(historyAdapter);

		deleteLayout = (LinearLayout) getView().findViewById(R.id.delete_layout);
		bottomLayout1 = (RelativeLayout) getView().findViewById(R.id.bottomlayout1);
		bottomLayout2 = (RelativeLayout) getView().findViewById(R.id.bottomlayout2);
		bottomLayout1.setOnClickListener(this);
		bottomLayout2.setOnClickListener(this);

		allChooseView = (TextView) getView().findViewById(R.id.all_choose);
		deleteView = (TextView) getView().findViewById(R.id.delete);
	}

	private void showEditButton() {
		// The edit button belongs to the host activity, not to this fragment's layout, so this
		// cast requires a BookShelfActivity2 host. This must run before hideEditButton, which uses
		// editButton without a null check.
		editButton = ((BookShelfActivity2) getActivity()).editorView;
		if (!editMode) {
			editButton.setBackgroundResource(R.drawable.community_edit);
		} else {
			editButton.setBackgroundResource(R.drawable.download_cross);
		}
		// Clicks on the host's button are delivered to this fragment's onClick.
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.VISIBLE);
	}

	private void hideEditButton() {
		// Used when there is nothing to edit: the empty-state view is shown and the host's edit
		// button is hidden.
		showEmptyView();
		editButton.setVisibility(View.GONE);
	}

	private void loadRecommend() {
		// Skips the request when recommendAdapter already holds items.
		if (null != recommendAdapter && recommendAdapter.getCount() > 0) {
			// 已有推荐信息，直接显示
			return;
		}

		JSONObject postJson = buildDeviceJson();
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			// The loading indicator is shown only while the host pager is on item 0. The response
			// arrives as type 15 in handleResponse, and a failure arrives in handleError.
			boolean needLoading = (shelfActivity != null && shelfActivity.viewPager.getCurrentItem() == 0);
			this.postJson("http://comic-api.example/comic/gltj_v2", postJson, needLoading, 15);
		} else {
			showNetworkError();
		}
	}

	private void showEmptyView() {
		// Inflated once and reused. Its mView child switches tabs through TabSelectClickListener.
		if (emptyView == null) {
			emptyView = View.inflate(getActivity(), R.layout.newbookshelf_empty, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			emptyView.setLayoutParams(lp);
			((TextView) emptyView.findViewById(R.id.notRead)).setText(getString(R.string.history_empty));
			emptyView.findViewById(R.id.mView).setOnClickListener(new TabSelectClickListener(this));
		}

		// The failure view is removed so that it and the empty view never show together.
		if (failView != null) {
			rootView.removeView(failView);
		}
		// Removing before adding puts the view on top and avoids adding a view that already has a
		// parent, which ViewGroup.addView rejects with an exception.
		rootView.removeView(emptyView);
		rootView.addView(emptyView);
	}

	/**
	 * 网络错误显示
	 */
	private void showNetworkError() {
		showQueryFail();
		// After showQueryFail, the failure view's retry and network-settings buttons are routed to
		// this fragment's onClick. The empty view is then removed and failView is removed and
		// re-added on top, as in showEmptyView.
		if (failView != null) {
			failView.findViewById(R.id.checkConnected).setOnClickListener(this);
			failView.findViewById(R.id.repeat).setOnClickListener(this);
			if (rootView != null) {
				if (emptyView != null) {
					rootView.removeView(emptyView);
				}
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	@Override
	protected void handleError(Throwable error, String content, int taskId, String tag) {
		super.handleError(error, content, taskId, tag);
		// Only failures of the recommendation request (type 15) switch to the network error view;
		// other task ids get only the base handling.
		if (taskId == 15) {
			showNetworkError();
		}
	}

	@Override
	protected void handleResponse(String responseData, int reqType) {
		super.handleResponse(responseData, reqType);
		switch (reqType) {
			// Type 15 is the recommendation request sent by loadRecommend.
			case 15:
				parseRecommend(responseData);
				break;

		}
	}

	/**
	 * 解析推荐数据
	 */
	public void parseRecommend(String contentData) {
		// An empty or null body is ignored.
		if (TextUtils.isEmpty(contentData)) {
			return;
		}
		try {
			// Requires code "200", then parses info.topBigBooks as a RecommendBean list through
			// RecommendListTypeToken2. Any other code shows the server's code_msg in a toast, and
			// parse exceptions are only logged.
			if (null != contentData && "200".equals(JsonUtils.getString(contentData, "code"))) {
				String info = JsonUtils.getString(contentData, "info");
				String topBigBooks = JsonUtils.getString(info, "topBigBooks");
				List<RecommendBean> list = JsonUtils.fromJson(topBigBooks, new RecommendListTypeToken2(this).getType());
				// A null or empty list leaves the current recommendations as they are.
				if (list != null && !list.isEmpty()) {
					showEmptyView();
					recommendAdapter.setList(list);
					recommendAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showShort(getActivity(), JsonUtils.getString(contentData, "code_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list from MY_HISTORY on each call; onResume calls it while the history page is
	 * showing.
	 */
	final void loadHistory() {

		Cursor cursor = null;
		List<HistoryBean> list = new ArrayList<HistoryBean>(5);
		try {
			// In SQLite, plain columns next to a single max() aggregate come from the row that
			// holds that maximum. Each BIGMID group therefore yields its most recently read row,
			// and groups are ordered newest first. E.g. two rows for one BIGMID give one entry
			// carrying the later row's CID, CNAME and other columns.
			cursor = database.rawQuery("select * ,max(readtime) from MY_HISTORY group by BIGMID order by READTIME desc", null);
			// Each column is looked up by name, so the column order of the table does not matter
			// here.
			while (cursor.moveToNext()) {
				HistoryBean historyBean = new HistoryBean();
				historyBean.viewtype = cursor.getString(cursor.getColumnIndex("VIEWTYPE"));
				historyBean.sourceparturl = cursor.getString(cursor.getColumnIndex("SOURCEPARTURL"));
				historyBean.sizetype = cursor.getString(cursor.getColumnIndex("SIZETYPE"));
				historyBean.UPDATAPARTNAME = cursor.getString(cursor.getColumnIndex("UPDATAPARTNAME"));
				historyBean.MID = cursor.getInt(cursor.getColumnIndex("MID"));
				historyBean.MNAME = cursor.getString(cursor.getColumnIndex("MNAME"));
				historyBean.SUPERSCRIPT = cursor.getString(cursor.getColumnIndex("SUPERSCRIPT"));
				historyBean.CID = cursor.getInt(cursor.getColumnIndex("CID"));
				historyBean.CNAME = cursor.getString(cursor.getColumnIndex("CNAME"));
				historyBean.AUTHOR = cursor.getString(cursor.getColumnIndex("AUTHOR"));
				historyBean.CLICKPID = cursor.getInt(cursor.getColumnIndex("CLICKPID"));
				historyBean.LOGOURL = cursor.getString(cursor.getColumnIndex("LOGOURL"));

				historyBean.CATE = cursor.getInt(cursor.getColumnIndex("CATE"));
				historyBean.READMODE = cursor.getInt(cursor.getColumnIndex("READMODE"));
				historyBean.READWAY = cursor.getInt(cursor.getColumnIndex("READWAY"));
				historyBean.LASTUPCID = cursor.getInt(cursor.getColumnIndex("LASTUPCID"));
				historyBean.READTIME = cursor.getString(cursor.getColumnIndex("READTIME"));

				historyBean.LASTUPTIME = cursor.getString(cursor.getColumnIndex("LASTUPTIME"));
				historyBean.UPFLAG = cursor.getInt(cursor.getColumnIndex("UPFLAG"));
				historyBean.CNUM = cursor.getInt(cursor.getColumnIndex("CNUM"));

				historyBean.PROCESSTYPE = cursor.getString(cursor.getColumnIndex("PROCESSTYPE"));
				historyBean.BIGMID = cursor.getString(cursor.getColumnIndex("BIGMID"));
				list.add(historyBean);
			}

			if (list.isEmpty()) {
				// With no rows, the empty-state view takes over and the edit button is hidden.
				hideEditButton();
			} else {
				if (historyAdapter != null) {
					// Any empty or failure view is taken off rootView so the list is visible.
					if (rootView != null) {
						rootView.removeView(emptyView);
						if (failView != null) {
							rootView.removeView(failView);
						}
					}
					historyAdapter.setList(list);
					historyAdapter.notifyDataSetChanged();
				}
				// The footer is removed first so repeated loads never attach it twice: e.g. 8
				// entries re-add it, while 3 leave it off.
				listView.removeFooterView(footerView);
				if (list.size() > footerThreshold) {
					listView.addFooterView(footerView);
					footerView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// Query or cursor errors are only logged; the finally block still closes the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Every branch ends with notifyDataSetChanged on the adapter, so selection and delete-mode
		// changes are redrawn.
		switch (view.getId()) {
			case R.id.repeat:
				// Retry from the failure view shows the empty view again and hides the edit
				// button; it does not resend a request.
				hideEditButton();
				break;
			case R.id.bookShelfEditor:
				// Entering edit mode puts the adapter in delete mode with nothing selected. The
				// delete button starts grey with no count, and footerHeight of bottom padding is
				// added while the delete bar is visible.
				if (!editMode) {
					if (historyAdapter != null) {
						historyAdapter.setDeleteMode(true);
						historyAdapter.selectAll(false);
					}
					editButton.setBackgroundResource(R.drawable.download_cross);
					deleteView.setTextColor(Color.parseColor("#999999"));
					Drawable imgNoDownload = getResources().getDrawable(R.drawable.shelf_nodelete);
					imgNoDownload.setBounds(0, 0, imgNoDownload.getMinimumWidth(), imgNoDownload.getMinimumHeight());
					deleteView.setCompoundDrawables(imgNoDownload, null, null, null);
					deleteView.setText(getString(R.string.shelf_delete));
					deleteLayout.setVisibility(View.VISIBLE);
					listView.setPadding(0, 0, 0, footerHeight);
					editMode = true;
				} else {
					// Leaving edit mode clears the selection, and loadClicksInfo does the rest of
					// the reset.
					if (historyAdapter != null) {
						historyAdapter.setDeleteMode(false);
						historyAdapter.selectAll(false);
					}
					editButton.setBackgroundResource(R.drawable.community_edit);
					loadClicksInfo();
				}
				break;
			case R.id.cleanBook:
				com.umeng.a.f.b(getActivity(), "bookshelf", getString(R.string.bookshelf_clean));
				confirmClean();
				break;
			case R.id.iamgeView:
				TabSelectActivity.selectTab(TabSelectActivity.bookshopTag);
				break;
			case R.id.bottomlayout1:
				// The adapter's selection is set opposite to allSelected, then the flag is flipped
				// to match.
				if (allSelected) {
					historyAdapter.selectAll(false);
				} else {
					historyAdapter.selectAll(true);
				}
				allSelected = !allSelected;
				break;
			case R.id.bottomlayout2:
				// The adapter itself deletes the selected entries.
				historyAdapter.deleteSelected(getActivity());
				break;
			// 联网设置
			case R.id.checkConnected:
				NetworkSettingsUtils.openNetworkSettings(getActivity());
				break;
			default:
				break;
		}
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 退出编辑模式
	 */
	public void loadClicksInfo() {
		// Restores normal mode: it hides the delete bar, removes the bottom padding, clears
		// editMode and resets the select-all label. It is called from onClick and onPause, and its
		// errors are logged rather than thrown.
		try {
			// Mirrors loadHistory's footer rule: with footerThreshold 5, a list of 5 or fewer
			// loses the footer, while 6 or more keeps it.
			if (historyAdapter.isEmpty() || historyAdapter.getList().size() <= footerThreshold) {
				listView.removeFooterView(footerView);
			}
			editButton.setBackgroundResource(R.drawable.community_edit);
			deleteLayout.setVisibility(View.GONE);
			listView.setPadding(0, 0, 0, 0);
			editMode = false;
			allChooseView.setText(getString(R.string.shelf_all_select));
			Drawable imgAllChoose = getResources().getDrawable(R.drawable.shelf_allchoose);
			imgAllChoose.setBounds(0, 0, imgAllChoose.getMinimumWidth(), imgAllChoose.getMinimumHeight());
			allChooseView.setCompoundDrawables(imgAllChoose, null, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据选中数量刷新全选和删除按钮
	public void updateSelectionState() {
		// Counts rows whose selectStates is 1. With 3 rows and 2 selected, the label stays "select
		// all" and the delete label ends in "(2)". With 3 of 3 selected, the label switches to
		// cancel-all. An empty list stays in the not-all state because of the changeCount != 0
		// guard.
		int changeCount = 0;
		int count = historyAdapter.getCount();
		for (int i = 0; i < count; i++) {
			if (historyAdapter.getList().get(i).selectStates == 1) {
				changeCount++;
			}
		}
		if (changeCount == historyAdapter.getCount() && changeCount != 0) {
			allSelected = true;
			allChooseView.setText(getString(R.string.shelf_cancel_all_select));
			Drawable imgCancelAllChoose = getResources().getDrawable(R.drawable.shelf_cancelchoose);
			imgCancelAllChoose.setBounds(0, 0, imgCancelAllChoose.getMinimumWidth(), imgCancelAllChoose.getMinimumHeight());
			allChooseView.setCompoundDrawables(imgCancelAllChoose, null, null, null);
		} else {
			allSelected = false;
			allChooseView.setText(getString(R.string.shelf_all_select));
			Drawable imgAllChoose = getResources().getDrawable(R.drawable.shelf_allchoose);
			imgAllChoose.setBounds(0, 0, imgAllChoose.getMinimumWidth(), imgAllChoose.getMinimumHeight());
			allChooseView.setCompoundDrawables(imgAllChoose, null, null, null);
		}
		// With nothing selected, the delete button turns grey with the no-delete icon and shows no
		// count.
		if (changeCount == 0) {
			deleteView.setTextColor(Color.parseColor("#999999"));
			Drawable imgNoDelete = getResources().getDrawable(R.drawable.shelf_nodelete);
			imgNoDelete.setBounds(0, 0, imgNoDelete.getMinimumWidth(), imgNoDelete.getMinimumHeight());
			deleteView.setCompoundDrawables(imgNoDelete, null, null, null);
			deleteView.setText(getString(R.string.shelf_delete));
		} else {
			deleteView.setTextColor(Color.parseColor("#333333"));
			Drawable imgDelete = getResources().getDrawable(R.drawable.delete_red);
			imgDelete.setBounds(0, 0, imgDelete.getMinimumWidth(), imgDelete.getMinimumHeight());
			deleteView.setCompoundDrawables(imgDelete, null, null, null);
			deleteView.setText(getString(R.string.shelf_delete) + "(" + changeCount + ")");
		}
	}

	/**
	 * 清空历史记录
	 */
	private void confirmClean() {
		// With no adapter or no entries, no dialog appears; otherwise ClearHistoryClickListener
		// handles the confirmation.
		if (null == historyAdapter || historyAdapter.getCount() <= 0)
			return;
		dialog9 = new CommonDialog(getActivity(), getString(R.string.clean_history), new ClearHistoryClickListener(this));
		dialog9.show();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Selection and delete mode are reset before loading, so the fragment always resumes
		// outside multi-select. updateSelectionState relies on the views built in
		// onActivityCreated.
		allSelected = false;
		updateSelectionState();
		if (historyAdapter != null) {
			historyAdapter.setDeleteMode(false);
		}
		shelfActivity = (BookShelfActivity2) getActivity();
		// Work is done only while the host pager shows item 2. showEditButton runs before
		// loadHistory because an empty history calls hideEditButton, which needs editButton
		// already set.
		if (null != shelfActivity && shelfActivity.viewPager.getCurrentItem() == 2) {
			showEditButton();
			loadHistory();
			shelfActivity.setCallback(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters from the host it registered with in onResume, then leaves edit mode.
		if (shelfActivity != null) {
			shelfActivity.clearCallback();
		}
		loadClicksInfo();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both the recommendation grid and the history list; they are told
		// apart by comparing the parent's adapter with recommendAdapter.
		if (recommendAdapter != null && parent.getAdapter() == recommendAdapter) {
			// 推荐的gridview
			RecommendBean recommendBean = recommendAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), BookDetailActivity.class);
			intent.putExtra("bigBookId", recommendBean.getBigbook_id());
			startActivity(intent);

		} else {
			// 历史记录的listview
			HistoryBean hb = historyAdapter.getItem(position);
			if (hb != null) {
				// 跳转
				Intent intent = new Intent(getActivity(), BookDetailActivity.class);
				intent.putExtra("bigBookId", hb.BIGMID);
				startActivity(intent);
				// A positive UPFLAG is cleared in memory for an immediate redraw, and in
				// MY_HISTORY for every row with the same MID, so it stays cleared after the next
				// loadHistory.
				if (hb.UPFLAG > 0) {
					hb.UPFLAG = 0;
					historyAdapter.notifyDataSetChanged();
					ContentValues cv = new ContentValues();
					cv.put("UPFLAG", 0);
					database.update("MY_HISTORY", cv, "MID=?", new String[] { "" + hb.MID });
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// The check position < getCount rules out the footer row, which sits after the last entry.
		// DeleteHistoryClickListener receives the position to delete.
		if (historyAdapter != null && parent == listView && position < historyAdapter.getCount()) {
			// 可以长按删除的listview

			dialog9 = new CommonDialog(getActivity(), String.format(getResources().getString(R.string.bookrack_delete_not), historyAdapter.getItem(position).MNAME), new DeleteHistoryClickListener(this, position));
			dialog9.show();
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void refresh() {

		// Only a visible fragment refreshes. RefreshRunnable runs on the UI thread through
		// runOnUiThread, whichever thread called refresh.
		if (isVisible()) {
			getActivity().runOnUiThread(new RefreshRunnable(this));
		}
	}

	@Override
	public void onDataChanged(Object data) {

	}
}
