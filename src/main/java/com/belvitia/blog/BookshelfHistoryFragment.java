/*
 * Shows the reading history page inside BookShelfActivity. On resume it reads NOVEL_HISTORY,
 * newest first, into a HistoryAdapter3 list. When the table is empty it swaps in an empty view
 * with a recommendation grid, which it fills from a BaseFragment postJson request whose reply
 * returns through handleResponse or handleError under tag 15. The edit and clean buttons belong to
 * the host activity: this fragment toggles their look and the adapter's delete mode, and
 * CleanHistoryListener and DeleteHistoryListener, attached to a CommonDialog, change the table and
 * the adapter.
 */
package com.belvitia.blog;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookShelfActivity;
import com.belvitia.activity.NovelDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.adapter.HistoryAdapter3;
import com.belvitia.adapter.RecommendGridAdapter;
import com.belvitia.bean.HistoryBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookshelfHistoryFragment extends BaseFragment 
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Host activity, re-read on every onResume; it supplies the view pager, the edit, clean and
	 * change controls, and the hasNovel* flags read here.
	 */
	BookShelfActivity activity;
	
	private Button cleanButton;
	private Button editButton;
	
	/**
	 * Holds the confirm dialog most recently shown; the dialog listeners cancel it through this
	 * field, so it is assigned before show().
	 */
	CommonDialog dialog;
	/**
	 * True means normal mode, and the next edit click enters delete mode; onResume resets it to
	 * true.
	 */
	private boolean editing = true;
	private RecommendGridAdapter recommendAdapter;
	
	private ImageView coverImage;
	
	private View emptyView;
	private ViewGroup rootView;
	private MyGridView gridView;
	private ListView listView;
	
	/**
	 * Package-visible so the dialog listeners can clear the list or remove entries.
	 */
	HistoryAdapter3 historyAdapter;
	private View footView;
	
	/**
	 * Shared DatabaseHelper opened in onCreate; used for NOVEL_HISTORY reads and by both delete
	 * listeners.
	 */
	DatabaseHelper dbHelper4;
	
	private DisplayImageOptions coverOptions;
	private DisplayImageOptions emptyOptions;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dbHelper4 = DatabaseHelper.getInstance(getActivity());
		// The database is opened here, before onResume reads the history table.
		dbHelper4.openDatabase();
		
		// coverOptions serve both the history covers and the recommendation grid; emptyOptions
		// serve only the empty-page image.
		coverOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, 
				true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, 
				true, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_history, container, false);
		
		return root;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadClicksInfo();
	}


	private void loadClicksInfo() {
		// Needs getView(), which is why onActivityCreated calls this method rather than onCreate.
		footView = View.inflate(getActivity(), R.layout.novel_footview, null);
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		
		listView = (ListView) getView().findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(null);
		historyAdapter = new HistoryAdapter3(coverOptions, imageLoader, dbHelper4);
		listView.setAdapter(historyAdapter);
		// The footer is added as not selectable and sits at position getCount(), which
		// onItemLongClick skips.
		listView.addFooterView(footView, null, false);
	}
	
	/**
	 * Re-binds the activity's shared buttons to this fragment. Because editing is true after each
	 * resume, the edit icon shows and the clean button is hidden.
	 */
	private void updateEditButtons() {
		cleanButton = activity.cleanBookButton;
		cleanButton.setOnClickListener(this);
		cleanButton.setBackgroundResource(R.drawable.bookshelf_clean);
		
		editButton = activity.editorButton;
		if (editing) {
			editButton.setBackgroundResource(R.drawable.bookshelf_edit);
			cleanButton.setVisibility(View.INVISIBLE);
		} else {
			editButton.setBackgroundResource(R.drawable.bookshelf_compulte);
			cleanButton.setVisibility(View.VISIBLE);
		}
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.VISIBLE);
	}

	
	private void reloadRecommend() {
		loadRecommend();
	}
	
	private void loadRecommend() {
		// Fetches only while no recommendations are loaded; otherwise the existing grid is shown
		// again without a request.
		if (recommendAdapter == null || recommendAdapter.getCount() <= 0) {
			JSONObject json = buildDeviceJson();
			
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				// The boolean argument is true only when this page is the pager's current item;
				// tag 15 routes the reply to parseRecommend or showNetworkError.
				postJson("http://comic-api.example/comic/gltj_v2", json, activity != null 
						&& activity.viewPager.getCurrentItem() == 0, 15);
			} else {
				showNetworkError();
			}
		} else {
			showEmptyView();
		}
	}
	
	
	private void showEmptyView() {
		// The empty view and its grid adapter are created once, so recommendAdapter stays null
		// until the first call.
		if (emptyView == null) {
			emptyView = View.inflate(getActivity(), R.layout.fragment_history_empty, null);
			((TextView)emptyView.findViewById(R.id.notRead)).
					setText(getString(R.string.bookshelf_notread_novel));
			
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(lp);
			
			coverImage = (ImageView) emptyView.findViewById(R.id.iamgeView);
			coverImage.setOnClickListener(this);
			imageLoader.displayImage("drawable://2130838277", coverImage, emptyOptions, null);
			
			gridView = (MyGridView) emptyView.findViewById(R.id.gridView);
			gridView.setOnItemClickListener(this);
			
			recommendAdapter = new RecommendGridAdapter(getActivity(), screenWidth, imageLoader, coverOptions);
			gridView.setAdapter(recommendAdapter);
		}
		
		if (failView != null) {
			rootView.removeView(failView);
		}
		// Removing the view before adding it keeps addView from failing when the view is already a
		// child of rootView, so repeated calls are harmless.
		rootView.removeView(emptyView);
		rootView.addView(emptyView);
	}
	
	
	private void showNetworkError() {
		// failView comes from BaseFragment, and it is wired and attached only when it is non-null
		// after showQueryFail.
		showQueryFail();
		
		if (failView != null) {
	        failView.findViewById(R.id.checkConnected).setOnClickListener(this);
	        failView.findViewById(R.id.repeat).setOnClickListener(this);
	        
	        if (rootView != null) {
	        	// The empty view is removed first so that only one of the two states is visible.
	        	if (emptyView != null) {
	        		rootView.removeView(emptyView);
	        	}
	        	rootView.removeView(failView);
	        	rootView.addView(failView);
	        }
		}
		
	}

	
	@Override
	protected void handleError(Throwable t, String strMsg, int tag,
			String extra) {
		super.handleError(t, strMsg, tag, extra);
		
		// Only tag 15, the recommendation request, gets a fallback view; other tags are left to
		// BaseFragment.
		switch (tag) {
		case 15:
			showNetworkError();
			break;
		}
	}

	@Override
	protected void handleResponse(String response, int TAG) {
		super.handleResponse(response, TAG);
		
		switch (TAG) {
		case 15:
			parseRecommend(response);
			break;
			
		}
	}
	
	public void parseRecommend(String response) {
		if (TextUtils.isEmpty(response)) return;
		try {
			if (response != null) {
				String status = JsonUtils.getJsonString(response, "code");
				// A code other than "200" shows the server's code_msg as a toast, while a "200"
				// reply with no topBigBooks entries changes nothing on screen.
				if ("200".equals(status)) {
					String obj = JsonUtils.getJsonString(response, "info");
					Type type = new RecommendTypeToken3(this).getType();
					List<RecommendBean> list = JsonUtils.parseList(JsonUtils
							.getJsonString(obj, "topBigBooks"), type);
					if (list != null && !list.isEmpty()) {
						// showEmptyView runs first because it creates recommendAdapter on the
						// first call.
						showEmptyView();
						recommendAdapter.setList(list);
						recommendAdapter.notifyDataSetChanged();
					}
				} else {
					//不是success
					ToastUtils.showShort(getActivity(),
							JsonUtils.getJsonString(response, "code_msg"));
				}
			}
		} catch (Exception e) {
			// Parse errors are printed, and the current view stays as it is.
			e.printStackTrace();
		}
	}
	
	private void loadHistory() {
		Cursor cursor = null;
		List<HistoryBean> list = new ArrayList<HistoryBean>(5);
		try {
			// Rows are read newest first by READTIME.
			cursor = dbHelper4.rawQuery("select *  from NOVEL_HISTORY  order by READTIME desc", 
					null);
			while (cursor.moveToNext()) {
				HistoryBean historyBean = new HistoryBean();
				historyBean.UPDATAPARTNAME = cursor.getString(cursor.getColumnIndex("UPDATAPARTNAME"));
				historyBean.MID = cursor.getInt(cursor.getColumnIndex("MID"));
				historyBean.MNAME = cursor.getString(cursor.getColumnIndex("MNAME"));
				historyBean.CID = cursor.getInt(cursor.getColumnIndex("CID"));
				historyBean.CNAME = cursor.getString(cursor.getColumnIndex("CNAME"));
				historyBean.AUTHOR = cursor.getString(cursor.getColumnIndex("AUTHOR"));
				historyBean.CLICKPID = cursor.getInt(cursor.getColumnIndex("CLICKPID"));
				historyBean.LOGOURL = cursor.getString(cursor.getColumnIndex("LOGOURL"));
				historyBean.CATE = cursor.getInt(cursor.getColumnIndex("CATE"));
				historyBean.LASTUPCID = cursor.getInt(cursor.getColumnIndex("LASTUPCID"));
				historyBean.READTIME = cursor.getString(cursor.getColumnIndex("READTIME"));
				historyBean.LASTUPTIME = cursor.getString(cursor.getColumnIndex("LASTUPTIME"));
				historyBean.UPFLAG = cursor.getInt(cursor.getColumnIndex("UPFLAG"));
				historyBean.CNUM = cursor.getInt(cursor.getColumnIndex("CNUM"));
				historyBean.PROCESSTYPE = cursor.getString(cursor.getColumnIndex("PROCESSTYPE"));
				list.add(historyBean);
			}
			
			// An empty table switches to the recommendation page and leaves the adapter's current
			// list untouched.
			if (list.isEmpty()) {
				reloadRecommend();
				return;
			}
			if (historyAdapter != null) {
				if (rootView != null) {
					// Drops any empty or failure view so that the history list underneath becomes
					// visible again.
					rootView.removeView(emptyView);
					if (failView != null) {
						rootView.removeView(failView);
					}
				}
				historyAdapter.setList(list);
				historyAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return for an empty list.
			if (cursor != null) cursor.close();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat:
			reloadRecommend();
			break;
		case R.id.bookShelfEditor:
			com.umeng.a.f.b(getActivity(), "bookshelf",
					getString(R.string.bookshelf_editor));
			// Entering delete mode hides the activity's change controls and shows the clean
			// button; leaving it shows them again only if any novel history, collection or
			// download exists.
			if (editing) {
				activity.changeButton.setVisibility(View.GONE);
				activity.changeClickView.setVisibility(View.GONE);
				cleanButton.setVisibility(View.VISIBLE);
				editButton.setBackgroundResource(R.drawable.bookshelf_compulte);
				if (historyAdapter != null) {
					historyAdapter.setAllDelete(true);
				}
			} else {
				if (activity.hasNovelHistory || activity.hasNovelCollection 
						|| activity.hasNovelDownload) {
					activity.changeButton.setVisibility(View.VISIBLE);
					activity.changeClickView.setVisibility(View.VISIBLE);
				} else {
					activity.changeButton.setVisibility(View.INVISIBLE);
					activity.changeClickView.setVisibility(View.INVISIBLE);
				}
				cleanButton.setVisibility(View.INVISIBLE);
				editButton.setBackgroundResource(R.drawable.bookshelf_edit);
				if (historyAdapter != null) {
					historyAdapter.setAllDelete(false);
				}
			}
			// The flag flips after the branch, so the branch above reads the mode being left.
			editing = !editing;
			break;
			
		case R.id.cleanBook:
			com.umeng.a.f.b(getActivity(), "bookshelf",
					getString(R.string.bookshelf_clean));
			showCleanDialog();
			break;
			
		case R.id.iamgeView: //点击了书城的图标
			TabSelectActivity.selectTab(TabSelectActivity.bookshopTag);
			break;
			
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		}
	}

	private void showCleanDialog() {
		// With an empty list, no dialog is shown.
		if (historyAdapter != null && historyAdapter.getCount() > 0) {
			dialog = new CommonDialog(getActivity(), getString(R.string.clean_history),
					new CleanHistoryListener(this));
			dialog.show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts outside delete mode, matching what updateEditButtons draws.
		editing = true;
		activity = (BookShelfActivity) getActivity();
		// Buttons and history are refreshed only when the pager's first page is current.
		if (activity != null && activity.viewPager.getCurrentItem() == 0) {
			updateEditButtons();
			loadHistory();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (activity != null) {
			// On pause the activity's callbacks are cleared and its change controls are restored
			// by the same hasNovel* rule used when leaving delete mode.
			activity.clearCallback();
			if (activity.hasNovelHistory || activity.hasNovelCollection 
					|| activity.hasNovelDownload) {
				activity.changeButton.setVisibility(View.VISIBLE);
				activity.changeClickView.setVisibility(View.VISIBLE);
			} else {
				activity.changeButton.setVisibility(View.INVISIBLE);
				activity.changeClickView.setVisibility(View.INVISIBLE);
			}
		}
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
		// Both the recommendation grid and the history list report clicks here, and the adapter
		// identity tells them apart.
		if (recommendAdapter != null && parent.getAdapter() == recommendAdapter) {
			RecommendBean bookBean = recommendAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), BookDetailActivity.class);
			intent.putExtra("bigBookId", bookBean.getBigbook_id());
			startActivity(intent);
		} else { //点击了历史的某条记录
			// The footer was added as not selectable, so this position indexes a history row; MID
			// is sent as a String extra.
			HistoryBean historyBean = historyAdapter.getItem(position);
		    Intent intent = new Intent(getActivity(), NovelDetailActivity.class);
		    intent.putExtra("lightbookId", String.valueOf(historyBean.MID));
		    startActivity(intent);
		}
	}

	
	//长按删除历史记录
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position getCount() is the footer, so returning true consumes the long press without
		// showing a dialog.
		if (historyAdapter == null || position == historyAdapter.getCount()) {
			return true;
		}
		
		// The book name is filled into a format string, and DeleteHistoryListener keeps the
		// position so it can remove that row.
		dialog = new CommonDialog(getActivity(), 
				String.format(getResources().getString(R.string.bookrack_delete_not), 
						historyAdapter.getItem(position).MNAME),
				new DeleteHistoryListener(this, position));
		dialog.show();
		return true;
	}
	
}
