/*
 * Binds DownloadBean rows for the download shelf and drives its batch actions, using list, getItem
 * and getView(view, id) from BaseListAdapter. Each row shows cover, name and, for STATUS "2", "5",
 * "6" or "7", progress plus a button whose listener pauses, resumes, retries or opens the
 * download. Selection lives in each bean's selectStates, set by CheckChangeListener and selectAll
 * and read by pauseSelected, downloadSelected and deleteSelected. Batch methods and row listeners
 * share taskValues and dbHelper: they turn BOOK_INFO rows into MID/CID pairs and hand them to the
 * download service in an intent.
 */
package com.belvitia.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BookShelfActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.blog.DownloadShelfFragment;
import com.belvitia.database.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter2 extends BaseListAdapter<DownloadBean> {
	private boolean editMode = false;
	/**
	 * Shared scratch list; every user clears it first, so it holds only the latest action's pairs,
	 * and it is cast to ArrayList when put in an intent.
	 */
	List<ContentValues> taskValues = new ArrayList<ContentValues>();
	/**
	 * Package-private so the delete and row listeners can query BOOK_INFO.
	 */
	DatabaseHelper dbHelper;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public DownloadAdapter2(DisplayImageOptions mOptions,ImageLoader imageLoader,DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
		this.displayOptions = mOptions;
		this.imageLoader=imageLoader;
	}

	@Override
	public int getContentView() {
		return R.layout.activity_download_item;
	}

	/**
	 * Only affects checkbox visibility on the next bind; the caller must redraw.
	 */
	public void setEditMode(boolean b) {
		editMode = b;
	}

	/**
	 * A null or empty list is a no-op, and the method never redraws by itself.
	 */
	public void selectAll(boolean b) {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (b) {
				list.get(i).selectStates = 1;
			} else {
				list.get(i).selectStates = 0;
			}
		}
	}

	// 暂停所选
	public void pauseSelected(Context context) {
		Cursor pauseCur = null;
		// With no items at all the toast is shown and no query runs.
		if (list == null || list.isEmpty()) {
			Toast.makeText(context, context.getString(R.string.pause_none),
					Toast.LENGTH_SHORT).show();
			selectAll(false);
			return;
		}
		taskValues.clear();
		try {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).selectStates == 1) {
					String mid = String.valueOf(list.get(i).MID);
					// AND binds tighter than OR, so this reads (MID = ? and STATES = 1) or (MID =
					// ? and STATES = 2), which is why the MID is bound twice.
					pauseCur = dbHelper.query("select * from "
							+ "BOOK_INFO" + " where "
							+ "MID" + " = ? and "
							+ "STATES" + " = 1 or "
							+ "MID" + " = ? and "
							+ "STATES" + " = 2", new String[] { mid, mid });
					pauseCur.moveToFirst();
					// Each matching row adds one MID/CID pair; an item with three matching rows
					// adds three pairs, while an item with none keeps its STATUS.
					for (int j = 0; j < pauseCur.getCount(); j++) {
						ContentValues up = new ContentValues();
						up.put("MID", list.get(i).MID);
						up.put("CID",
								pauseCur.getString(pauseCur
										.getColumnIndex("CID")));
						taskValues.add(up);
						pauseCur.moveToNext();
						list.get(i).STATUS = "5";
					}
				}
			}
			// When nothing selected had matching rows, selection is cleared and no intent is sent.
			if (taskValues.size() == 0) {
				Toast.makeText(context, context.getString(R.string.pause_none),
						Toast.LENGTH_SHORT).show();
				 selectAll(false);
				return;
			}
			Intent ti = new Intent("com.belvitia.download.DownloadService");
			ti.setPackage("com.belvitia.activity");
			// Type 13 with "pause_list" is the same request PauseClickListener sends for a single
			// row.
			ti.putExtra("type", 13);
			ti.putParcelableArrayListExtra("pause_list",
					(ArrayList<? extends Parcelable>) taskValues);
			context.startService(ti);
			// Selection is cleared without a redraw; the caller must refresh the list to show the
			// new STATUS values.
			selectAll(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pauseCur != null)
				pauseCur.close();
		}
	}

	// 下载所选
	public void downloadSelected(Context context) {
		Cursor downCur = null;
		if (list == null || list.isEmpty()) {
			Toast.makeText(context, R.string.select_start, Toast.LENGTH_SHORT)
					.show();
			selectAll(false);
			return;
		}
		taskValues.clear();
		try {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).selectStates == 1) {
					// Every BOOK_INFO row for the MID except those with STATES 7 is queued.
					downCur = dbHelper.query("select * from "
							+ "BOOK_INFO" + " where "
							+ "MID" + " = ? and "
							+ "STATES" + " <> 7",
							new String[] { String.valueOf(list.get(i).MID) });
					downCur.moveToFirst();
					for (int j = 0; j < downCur.getCount(); j++) {
						ContentValues up = new ContentValues();
						up.put("MID", list.get(i).MID);
						up.put("CID",
								downCur.getString(downCur
										.getColumnIndex("CID")));
						taskValues.add(up);
						downCur.moveToNext();
						getItem(i).STATUS = "2";
					}
				}
			}
			// An empty result clears selection and shows the toast without contacting the service.
			if (taskValues.size() == 0) {
				 selectAll(false);
				Toast.makeText(context, context.getString(R.string.down_none),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent ti = new Intent("com.belvitia.download.DownloadService");
			ti.setPackage("com.belvitia.activity");
			// Type 6 with "add_downtask" matches the resume and retry row listeners.
			ti.putExtra("type", 6);
			ti.putParcelableArrayListExtra("add_downtask",
					(ArrayList<? extends Parcelable>) taskValues);
			context.startService(ti);
			selectAll(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (downCur != null)
				downCur.close();
		}
	}

	// 删除所选
	public void deleteSelected(final Context context) {
		// The context must be a BookShelfActivity whose fragment at index 2 is a
		// DownloadShelfFragment, or the casts throw; this runs before the empty check.
		final DownloadShelfFragment shelfTab = (DownloadShelfFragment) ((BookShelfActivity) context).fragments
				.get(2);
		if (list == null || list.isEmpty()) {
			Toast.makeText(context, context.getString(R.string.select_delete),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Counting the selected items first means nothing is selected gives a toast instead of an
		// empty dialog.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).selectStates == 1) {
				count++;
			}
		}
		if (count <= 0) {
			Toast.makeText(context, context.getString(R.string.select_delete),
					Toast.LENGTH_SHORT).show();
			return;
		}
		RelativeLayout delLayout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.new_dialog_common_layout, null);
		// The dialog is shown first and its window content is then replaced with the custom
		// layout.
		android.app.Dialog exit = new AlertDialog.Builder(context).create();
		exit.show();
		exit.getWindow().setContentView(delLayout);
		TextView content = (TextView) delLayout.findViewById(R.id.message);
		content.setText(context.getString(R.string.sure_delete));
		TextView sure = (TextView) delLayout.findViewById(R.id.sure);
		TextView cancle = (TextView) delLayout.findViewById(R.id.cancle);
		// Both listeners receive the dialog so they can dismiss it, and the fragment so they can
		// reset its selection state.
		sure.setOnClickListener(new DeleteConfirmListener2(this, exit, context,shelfTab));
		cancle.setOnClickListener(new DeleteCancelListener2(this, exit,shelfTab));
	}

	@Override
	public void initView(View contentView, final int index, ViewGroup parent) {
		DownloadBean c = getItem(index);
		Button btn_goto = (Button) getView(contentView, R.id.btn_goto);
		TextView down_name = (TextView) getView(contentView, R.id.down_name);
		TextView down_totle = (TextView) getView(contentView, R.id.down_totle);
		TextView down_already = (TextView) getView(contentView, R.id.down_already);
		ImageView undown = (ImageView) getView(contentView, R.id.undown_bg);
		ImageView down_status = (ImageView) getView(contentView, R.id.down_status);
		ImageView down = (ImageView) getView(contentView, R.id.down_bg);
		ProgressBar bar = (ProgressBar) getView(contentView, R.id.progressBar);
		final CheckBox checkBox = (CheckBox) getView(contentView,
				R.id.check_delete_item);
		// The listener is installed before setChecked below, so that call fires it and writes the
		// same value back to selectStates.
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, index));
		if (editMode) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		// Any non-zero selectStates shows as checked.
		if (c.selectStates == 0) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
		imageLoader.displayImage(c.getICON_RUL(),down,displayOptions,null);
		if (c.getMNAME() != null && !"".equals(c.getMNAME())) {
			down_name.setText(c.getMNAME());
		} else {
			down_name.setText("");
		}
		// getSTATUS must not return null; values other than these four leave progress, labels and
		// button as the recycled row had them.
		if (c.getSTATUS().equals("2")) {
			down_totle.setText(parent.getContext().getString(R.string.down_ing1));
			undown.setVisibility(View.VISIBLE);
			down_status.setVisibility(View.VISIBLE);
			down_status.setBackgroundResource(R.drawable.downing);
			bar.setVisibility(View.VISIBLE);
			// Integer percent: CID_TOTAL "3" and TOTCOUNT "8" give 300 / 8 = 37; a TOTCOUNT of "0"
			// throws ArithmeticException and non-numeric text throws NumberFormatException.
			int progress = (Integer.parseInt(c.getCID_TOTAL()) * 100) / Integer.parseInt(c.getTOTCOUNT());
			bar.setProgress(progress);
			down_already.setText(parent.getContext().getString(R.string.down_already) + progress + "%");
			btn_goto.setBackgroundResource(R.drawable.down_status_down);
			btn_goto.setOnClickListener(new PauseClickListener(this, c, parent, index));
		} else if (c.getSTATUS().equals("5")) {
			down_totle.setText(parent.getContext().getString(R.string.pauseed));
			undown.setVisibility(View.VISIBLE);
			down_status.setVisibility(View.VISIBLE);
			down_status.setBackgroundResource(R.drawable.down_pause);
			bar.setVisibility(View.VISIBLE);
			int progress = (Integer.parseInt(c.getCID_TOTAL()) * 100) / Integer.parseInt(c.getTOTCOUNT());
			bar.setProgress(progress);
			down_already.setText(parent.getContext().getString(R.string.down_already) + progress + "%");
			btn_goto.setBackgroundResource(R.drawable.down_status_pause);
			btn_goto.setOnClickListener(new ResumeClickListener(this, c, parent, index));
		} else if (c.getSTATUS().equals("6")) {
			down_totle.setText(parent.getContext().getString(R.string.cache_fail));
			undown.setVisibility(View.VISIBLE);
			down_status.setVisibility(View.VISIBLE);
			down_status.setBackgroundResource(R.drawable.down_fail);
			bar.setVisibility(View.VISIBLE);
			int progress = (Integer.parseInt(c.getCID_TOTAL()) * 100) / Integer.parseInt(c.getTOTCOUNT());
			bar.setProgress(progress);
			down_already.setText(parent.getContext().getString(R.string.down_already) + progress + "%");
			btn_goto.setBackgroundResource(R.drawable.down_status_pause);
			btn_goto.setOnClickListener(new RetryClickListener(this, c, parent, index));
		} else if (c.getSTATUS().equals("7")) {
			// A finished row hides the overlays and bar, shows the formatted total and a size from
			// POSTXT, though progress is still computed.
			down_totle.setText(String.format(parent.getContext().getString(R.string.down_totale), c.getTOTCOUNT()));
			undown.setVisibility(View.GONE);
			down_status.setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
			int progress = (Integer.parseInt(c.getCID_TOTAL()) * 100) / Integer.parseInt(c.getTOTCOUNT());
			bar.setProgress(progress);
			down_already.setText(parent.getContext().getString(R.string.down_size) + c.getPOSTXT());
			btn_goto.setBackgroundResource(R.drawable.down_goto);
			btn_goto.setOnClickListener(new OpenDownloadListener(this, parent, c));
		}
	}
}
