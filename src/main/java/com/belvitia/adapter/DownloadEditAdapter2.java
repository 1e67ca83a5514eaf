/*
 * List adapter for editing downloads. Each row shows a checkbox, a name, a page progress bar and
 * status text taken from a DownloadBean, and gets listeners that write its selection back or open
 * a delete dialog. Deletion runs DeleteClickListener, then showDeleteDialog, then
 * ConfirmDeleteListener2, which reads downloads, activity and dbHelper from this adapter directly.
 * updateStatus is the push path for progress: it rewrites the matching bean and redraws only that
 * row, if it is on screen.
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

import com.belvitia.activity.DownloadManagementEditActivity_old;
import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理适配器
 * 
 */
public class DownloadEditAdapter2 extends BaseAdapter {

	/**
	 * Used only by updateStatus to map an adapter position to a visible child; getView does not
	 * read it.
	 */
	private ListView listView;

	/**
	 * Package listeners index this list by the position captured at bind time, so entries must not
	 * be reordered between a bind and a click.
	 */
	public List<DownloadBean> downloads;
	DownloadManagementEditActivity_old activity;
	DatabaseHelper dbHelper;

	// 构造方法
	public DownloadEditAdapter2(DownloadManagementEditActivity_old activity, ListView listView) {
		this.downloads = new ArrayList<DownloadBean>();
		this.activity = activity;
		this.listView = listView;
		// Opened once here; ConfirmDeleteListener2 queries BOOK_INFO through it.
		dbHelper = DatabaseHelper.getInstance(activity);
		dbHelper.open();
	}

	public void setDownloads(List<DownloadBean> downloads) {
		// A different old list is emptied before the reference is replaced, so anyone else holding
		// that list sees it empty. This does not refresh the view.
		if (this.downloads != downloads) {
			this.downloads.clear();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent){

		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = (RelativeLayout) LayoutInflater.from(activity)
					.inflate(R.layout.download_management_edit_list_style, null);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.port_txt);
			viewHolder.progressText = (TextView) convertView
					.findViewById(R.id.progress);
			viewHolder.stateIcon = (ImageView) convertView
					.findViewById(R.id.download_state);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.seekBar1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Any nonzero selectStates counts as checked, which matches CheckClickListener storing
		// only 1 or 0.
		int checkState0 = downloads.get(position).getSelectStates();
		if (checkState0 == 0) {
			viewHolder.checkBox.setChecked(false);
		} else {
			viewHolder.checkBox.setChecked(true);
		}
		// Listeners are rebuilt on every bind because a recycled row may now stand for a different
		// position.
		viewHolder.checkBox.setOnClickListener(new CheckClickListener(this,position));
		viewHolder.stateIcon.setOnClickListener(new DeleteClickListener(this, position));
	
		// Both values are parsed as integer strings, so a non-numeric value throws
		// NumberFormatException. Float division keeps fractions: currpage "3" of PAGESUM "12"
		// gives 100 * 0.25 = 25.
		float current = Integer.parseInt(downloads.get(position).PAGESUM);
		float currentDown = Integer.parseInt(downloads.get(position).currpage);
		// A total of zero pages shows an empty bar instead of dividing by zero.
		if (current == 0) {
			viewHolder.progressBar
					.setProgress(0);
		} else {
		
			viewHolder.progressBar
					.setProgress((int) (100 * (currentDown / current)));
		}
		try {
			viewHolder.nameText.setText(downloads.get(position).getCNAME());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Codes 1 to 7 map to wait, loading, pause, fail, pause, fail and success text. Any other
		// code leaves the previous text on a recycled row.
		switch (Integer.parseInt(downloads.get(position).getSTATUS())) {
		case 1:
			viewHolder.progressText.setText(downloads.get(position).currpage + "/" + downloads.get(position).getPAGESUM()
					+ activity.getString(R.string.down_wait));
			break;
		case 2:
			viewHolder.progressText.setText(downloads.get(position).currpage + "/" + downloads.get(position).getPAGESUM()
					+ activity.getString(R.string.down_loading));
			break;
		case 3:
			viewHolder.progressText
					.setText(downloads.get(position).currpage + "/" + downloads.get(position).getPAGESUM()
							+ activity.getString(R.string.down_pause));
			break;
		case 4:
			viewHolder.progressText
					.setText(downloads.get(position).currpage + "/" + downloads.get(position).getPAGESUM()
							+ activity.getString(R.string.down_fail));
			break;
		case 5:
			viewHolder.progressText
					.setText(downloads.get(position).currpage + "/" + downloads.get(position).getPAGESUM()
							+ activity.getString(R.string.down_pause));
			break;
		case 6:
			viewHolder.progressText
					.setText(downloads.get(position).currpage + "/" + downloads.get(position).getPAGESUM()
							+ activity.getString(R.string.down_fail));
			break;

		case 7:
			viewHolder.progressText.setText(downloads.get(position).currpage + "/" + downloads.get(position).getPAGESUM()
					+ activity.getString(R.string.down_success));
			break;

		}
		return convertView;
	}

	public void showDeleteDialog(int position) {
		AlertDialog alertDialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// setCancelable(false) means only the two buttons can close the dialog.
		builder.setMessage(activity.getResources().getString(R.string.sure_select))
				.setCancelable(false)
				.setPositiveButton(
						activity.getResources().getString(R.string.bookrack_sure),
						new ConfirmDeleteListener2(this, position))
				.setNegativeButton(activity.getResources().getString(R.string.cancle), new CancelDialogListener2(this));
		alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * 更新下载状态
	 */
	public void updateStatus(String MID, String CID, int status, int curPage, int pageSum) {
		
		// The visible range is read first so that only a row currently on screen gets rebound.
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		int pos = -1;
		for (int i = 0; i < downloads.size(); i++) {
			if (CID.equals(downloads.get(i).getCID())) {
				pos = i;
				break;
			}
		}

		if (pos != -1) {
			// Incoming status maps to the stored code that getView renders: 1 becomes "6" (fail),
			// 0 becomes "7" (success), 3 becomes "5" (pause), 2 stays "2" (loading). Other values
			// keep STATUS but still update the page counts.
			switch (status) {
			case 1:
				downloads.get(pos).STATUS = "6";
				break;
			case 0:
				downloads.get(pos).STATUS = "7";
				break;
			case 3:
				System.out.println("pause======================");
				downloads.get(pos).STATUS = "5";
				break;
			case 2:
				downloads.get(pos).STATUS = "2";
				break;
			}
			// For example, curPage 5 and pageSum 20 store "5" and "20", so the rebound bar shows
			// 25.
			downloads.get(pos).currpage = "" + curPage;
			downloads.get(pos).PAGESUM = "" + pageSum;

		}
		
		// If the CID was not found, pos stays -1, which lies below any visible position, so
		// nothing is redrawn.
		if (pos >= first && pos <= last) {
			
			// Child views are indexed from the first visible row, so pos 7 with first 5 gives
			// child 2.
			View view = listView.getChildAt(pos - first);
			if(view!=null && pos<downloads.size() && downloads.get(pos).getCID().equals(CID)){

				// The existing child is rebound in place, which avoids a full notifyDataSetChanged
				// for each progress update.
				getView(pos, view, listView);
			}
			
		}

	}

	/**
	 * Cached row views, stored as the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public CheckBox checkBox;
		public TextView nameText;
		public TextView progressText;
		public ImageView stateIcon;
		public ProgressBar progressBar;
	}

	

	

}
