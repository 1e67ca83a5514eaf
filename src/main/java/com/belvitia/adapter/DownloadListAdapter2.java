/*
 * Lists downloaded chapters with a title, progress bar, status icon and status text, mapping
 * stored status codes 6, 1 and 7 to failed, downloading and finished. The constructor opens the
 * shared DatabaseHelper, which DownloadOpenListener later queries through the database field.
 * updateDownloadState receives progress keyed by cid and pid, translates the incoming status 0/1/2
 * into the stored codes "7"/"6"/"1", and redraws only that row by calling getView on its visible
 * child view. Rows with a failed status get DownloadRetryListener on the icon, and finished rows
 * get DownloadOpenListener.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter2 extends BaseAdapter {
	// 布局
	public ListView listView;
	/**
	 * Package-private, together with downloads, so the click listeners can start activities and
	 * read rows through the adapter.
	 */
	Context context;

	List<DownloadBean> downloads = new ArrayList<DownloadBean>();
	public DatabaseHelper database;
	/**
	 * Holds the status of whichever row was bound last; every getView call overwrites it.
	 */
	public int currentStatus;

	// 构造
	public DownloadListAdapter2(Context context, int id, ListView listView) {
		this.context = context;
		this.listView = listView;
		database = DatabaseHelper.getInstance(context);
		database.open();
	}

	public void setDownloads(List<DownloadBean> downloads) {
		this.downloads.clear();
		// clear() empties the old list object before the reference is replaced, so any other
		// holder of that old list sees it emptied. The new list is used as given, and no notify
		// happens here.
		this.downloads = downloads;
	}

	@Override
	public int getCount() {
		return downloads.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < downloads.size()) {
			return downloads.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DownloadViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DownloadViewHolder();
			RelativeLayout downloadListItem = (RelativeLayout) LayoutInflater
					.from(context).inflate(
							R.layout.download_management_list_style, null);
			viewHolder.titleText = (TextView) downloadListItem
					.findViewById(R.id.port_txt);
			viewHolder.progressText = (TextView) downloadListItem
					.findViewById(R.id.progress);
			viewHolder.statusIcon = (ImageView) downloadListItem
					.findViewById(R.id.download_state);
			viewHolder.progressBar = (ProgressBar) downloadListItem
					.findViewById(R.id.seekBar1);
			downloadListItem.setTag(viewHolder);
			convertView = downloadListItem;
		} else {
			viewHolder = (DownloadViewHolder) convertView.getTag();
		}

		final DownloadBean bean = (DownloadBean) getItem(position);

		if (bean != null) {
			viewHolder.titleText.setText(bean.getCNAME() + bean.PNAME);
			// Resets the progress drawable on every bind, so a recycled row that showed the
			// failure style returns to the normal style unless the status is 6.
			viewHolder.progressBar.setProgressDrawable(context.getResources()
					.getDrawable(R.drawable.progress_style));
			// STATUS must be a numeric string or parseInt throws; codes other than 6, 1 and 7 fall
			// to default and leave the recycled row's icon, text and listener unchanged.
			currentStatus = Integer.parseInt(bean.getSTATUS());
			switch (currentStatus) {
			case 6:
				viewHolder.progressBar.setProgress(bean.PROGRESS);
				viewHolder.statusIcon
						.setImageResource(R.drawable.down_status_pause);
				viewHolder.progressBar.setProgressDrawable(context
						.getResources().getDrawable(
								R.drawable.download_fail_progress_style_new));
				viewHolder.statusIcon
						.setOnClickListener(new DownloadRetryListener(this,
								bean, viewHolder));
				viewHolder.progressText.setText(context
						.getString(R.string.down_fail));
				break;
			case 1:
				viewHolder.progressBar.setProgress(bean.PROGRESS);
				viewHolder.statusIcon
						.setImageResource(R.drawable.down_status_down);
				// Clears the listener so a recycled row that was failed or finished does not keep
				// its retry or open action while downloading.
				viewHolder.statusIcon.setOnClickListener(null);
				viewHolder.progressText.setText(context
						.getString(R.string.down_loading));
				break;
			case 7:
				viewHolder.progressBar.setProgress(100);
				viewHolder.statusIcon
						.setImageResource(R.drawable.down_status_pause);
				viewHolder.statusIcon
						.setOnClickListener(new DownloadOpenListener(this,
								bean, position));
				viewHolder.progressText.setText(context
						.getString(R.string.down_success));
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	public void updateDownloadState(String mid, String cid, String pid,
			int status, int progress) {
		View convertView;
		int id;
		int position = listView.getFirstVisiblePosition();
		int lastPosition = listView.getLastVisiblePosition();
		int tag = -1;
		// Takes the first entry matching both cid and pid; mid is not compared.
		for (int i = 0; i < downloads.size(); i++) {
			if (cid.equals(downloads.get(i).getCID())
					&& pid.equals(downloads.get(i).PID)) {
				tag = i;
				break;
			}
		}
		if (tag != -1) {
			switch (status) {
			case 0:
				downloads.get(tag).STATUS = "7";
				break;
			case 1:
				downloads.get(tag).STATUS = "6";
				break;
			case 2:
				downloads.get(tag).STATUS = "1";
				break;
			default:
				break;
			}
			downloads.get(tag).PROGRESS = progress;
		}
		// Only rows inside the visible range are redrawn here; off-screen rows show the new state
		// on their next normal bind.
		if (tag >= position && tag <= lastPosition) {
			id = tag;
			// getChildAt indexes the visible child views, so the adapter position is shifted by
			// the first visible position; e.g. tag 12 with first visible 10 is child 2.
			convertView = listView.getChildAt(id - position);
			if (convertView == null)
				return;
			if (id < downloads.size()) {
				if (downloads.get(tag).getCID().equals(cid)
						&& downloads.get(tag).PID.equals(pid)) {
					// Rebinding the existing child updates that one row in place without
					// notifyDataSetChanged, so the rest of the list is not rebuilt.
					getView(id, convertView, listView);
				}
			}
		}
	}

	class DownloadViewHolder {
		public TextView titleText;
		public TextView progressText;
		public ImageView statusIcon;
		public ProgressBar progressBar;
	}

}
