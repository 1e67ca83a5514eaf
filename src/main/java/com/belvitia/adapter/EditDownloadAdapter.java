/*
 * Backs the chapter-level edit list of downloads with a plain BaseAdapter over the public items
 * list. Rows are bound through a ViewHolder. The checkbox goes through ItemCheckClickListener,
 * which keeps the item's selection and the activity's select-all box in step. The icon opens a
 * confirmation dialog whose ConfirmDeleteListener3 asks the download service to delete the
 * chapter. updateItemState takes progress reports keyed by CID and PID, updates the matching item
 * and rebinds only its visible row.
 */
package com.belvitia.adapter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.NovelDownloadManagementEditActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class EditDownloadAdapter extends BaseAdapter {
	NovelDownloadManagementEditActivity activity;
	public List<DownloadBean> items = new ArrayList<DownloadBean>();


	private ListView listView;
	private DatabaseHelper database;

	public EditDownloadAdapter(NovelDownloadManagementEditActivity activity,
			ListView listView) {
		this.activity = activity;
		this.listView = listView;
		// The shared DatabaseHelper is obtained and opened when the adapter is built.
		database = DatabaseHelper.getInstance(activity);
		database.open();

	}

	/**
	 * Adopts the given list as items; nothing is redrawn here, so callers follow with
	 * notifyDataSetChanged.
	 */
	public void setItems(List<DownloadBean> items) {
		this.items.clear();
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for a position past the end.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// The ViewHolder is made once per inflated row and kept in its tag, so recycled rows skip
		// the findViewById lookups.
		if (v == null) {
			holder = new ViewHolder();
			v = (RelativeLayout) LayoutInflater.from(activity).inflate(
					R.layout.download_management_edit_list_style, null);
			holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
			holder.title = (TextView) v.findViewById(R.id.port_txt);
			holder.progressText = (TextView) v.findViewById(R.id.progress);
			holder.icon = (ImageView) v.findViewById(R.id.download_state);
			holder.progressBar = (ProgressBar) v.findViewById(R.id.seekBar1);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if (items.get(position).getSelectStates()==0) {
			holder.checkBox.setChecked(false);
		} else {
			holder.checkBox.setChecked(true);
		}
		// Fresh listeners on every bind carry this row's position, because a recycled view's old
		// listeners point at another row.
		holder.checkBox.setOnClickListener(new ItemCheckClickListener(this,position));
		holder.icon.setOnClickListener(new ItemDeleteClickListener(this,position));
		// The title is the chapter name followed directly by PNAME, with no separator.
		holder.title.setText(items.get(position).getCNAME()+items.get(position).PNAME);

		// The normal drawable is reset first, because a recycled row may still hold the failure
		// drawable set in case 6.
		holder.progressBar
		.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_style));
		// STATUS must parse as an int: 1 or 2 downloading, 6 failed, 7 done. Any other value leaves the
		// bar and text as the recycled view had them.
		switch (Integer.parseInt(items.get(position).getSTATUS())) {

			case 1:
			case 2:

			holder.progressBar.setProgress(items.get(position).PROGRESS);
			holder.progressText.setText(activity
					.getString(R.string.down_loading));

			break;

			case 6:

			// 下载失败
			holder.progressBar.setProgress(items.get(position).PROGRESS);
			holder.progressBar
			.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_fail_progress_style_new));
			holder.progressText.setText(activity.getString(R.string.down_fail));
			break;
			case 7:

			holder.progressBar.setProgress(100);
			holder.progressText.setText(activity
					.getString(R.string.down_success));
			break;
		}

		return v;
	}

	class ViewHolder {
		public TextView title;
		public TextView progressText;
		public ImageView icon;
		public CheckBox checkBox;
		public ProgressBar progressBar;

	}

	public void showDeleteDialog(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(
				activity.getResources().getString(R.string.sure_select))
		.setCancelable(false)
		.setPositiveButton(activity.getResources().getString(R.string.bookrack_sure),
				new ConfirmDeleteListener3(this,position))
		.setNegativeButton(activity.getResources().getString(R.string.cancle),
				new CancelDialogListener3(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Finds the first item whose CID and PID match (MID is not compared). It maps the service's
	 * state 0, 1 and 2 to STATUS "7", "6" and "2", and it stores progress; any other state value
	 * changes only progress. A report that matches no item changes nothing.
	 */
	public void updateItemState(String MID, String CID, String PID, int state,
	                            int progress) {
		int position = -1;
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		for (int i = 0; i < items.size(); i++) {
			if (!CID.equals(items.get(i).getCID())) {
				continue;
			}
			if (!PID.equals(items.get(i).PID)) {
				continue;
			}
			position = i;
			break;
		}
		if (position != -1) {
			switch (state) {
				case 0:
				// 已完成
				items.get(position).STATUS = "7";
				break;
				case 1:
				// 下载失败
				items.get(position).STATUS = "6";
				break;
				case 2:
				// 下载中
				items.get(position).STATUS = "2";
				break;
			}
			items.get(position).PROGRESS = progress;

		}

		// The row is redrawn in place only while visible, and the child index is its position
		// minus the first visible position: with rows 5 to 9 on screen, item 7 is child 2. Hidden
		// rows pick up the new values at their next bind.
		if (position >= start && position <= end) {
			View view = listView.getChildAt(position - start);
			if (view != null) {
				if (position < items.size()
						&& items.get(position).getCID().equals(CID)
						&& items.get(position).PID.equals(PID)) {
					// Passing the existing child as the recycled view rebinds that one row without
					// a full list refresh.
					getView(position, view, listView);
				}
			}
		}
	}

}
