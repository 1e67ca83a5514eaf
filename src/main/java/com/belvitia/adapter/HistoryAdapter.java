/*
 * Binds reading-history rows through BaseListAdapter: getContentView supplies the layout and
 * initView fills each row. In normal mode a button reopens the comic through openComic. In delete
 * mode a checkbox replaces it, and HistoryCheckListener writes selectStates back and notifies the
 * history fragment. selectAll and deleteSelected use the same flags, and deleteSelected hands this
 * adapter and the fragment to its dialog listeners. The fragment is taken as index 2 of the
 * hosting BookShelfActivity2's fragments list.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.ComicViewActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.HistoryBean;
import com.belvitia.blog.HistoryFragment;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.CommonUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

/**
 * 类描述：阅读历史listview的适配器
 */
public class HistoryAdapter extends BaseListAdapter<HistoryBean> {

	/**
	 * setDeleteMode only stores this flag; rows change at their next bind.
	 */
	private boolean deleteMode = false;// 是否处于编辑模式，即是否要删除操作
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	// 数据库操作类
	DatabaseHelper dbHelper;
	/**
	 * Holds the confirmation dialog most recently opened by deleteSelected.
	 */
	CommonDialog dialog;

	// 构造方法
	public HistoryAdapter(DisplayImageOptions displayOptions,
			ImageLoader imageLoader, DatabaseHelper dbHelper) {
		this.displayOptions = displayOptions;
		this.imageLoader = imageLoader;
		this.dbHelper = dbHelper;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	/**
	 * Only the flags change; the caller must refresh the list for the checkboxes to redraw.
	 */
	public void selectAll(boolean isAllCheck) {
		if (null != list && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				if (isAllCheck) {
					list.get(i).selectStates = 1;
				} else {
					list.get(i).selectStates = 0;
				}
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.bookshelf_history_listview_item;
	}

	
	/**
	 * 更新阅读记录并打开漫画阅读页
	 */
	final void openComic(HistoryBean history,Context context){

		
		// Before the reader opens, the MY_HISTORY row matching this MID is updated with the
		// current time and the bean's chapter and page fields.
		ContentValues cv = new ContentValues();
		cv.put("cid", history.CID);
		cv.put("cname", history.CNAME);
		cv.put("readtime",
				CommonUtils.formatDate(new Date()));
		cv.put("clickpid", history.CLICKPID);
		dbHelper.update("MY_HISTORY", cv,
				"mid=?", new String[] { ""
						+ history.MID });

		Bundle bundle = new Bundle();
		bundle.putString("viewtype", history.viewtype);
		bundle.putString("sizetype", history.sizetype);
		bundle.putString("bigbookid", history.BIGMID);
		bundle.putString("updatacname", history.UPDATAPARTNAME);

		bundle.putString("partversion", history.partVersion);
		bundle.putString("sizetype", history.sizetype);
		bundle.putString("sourceparturl", history.sourceparturl);
		bundle.putString("bookid", "" + history.MID);
		bundle.putString("partid", "" + history.CID);
		bundle.putString("bookname", history.MNAME);
		bundle.putString("partnum", history.CNAME);
		bundle.putString("partnumber", "" + history.CNUM);
	
		// pagerPosition is the only int extra; the ids and numbers are turned into strings with ""
		// +.
		bundle.putInt("pagerPosition", history.CLICKPID);
		bundle.putString("isFromDetail", "1");
		bundle.putString("detail", "detail");
		bundle.putString("coverurl", history.LOGOURL);
		Intent it = new Intent();
		it.putExtra("readinfo", bundle);
		it.setClass(context, ComicViewActivity.class);
		context.startActivity(it);
	}
	
	@Override
	public void initView(View convertView, int position,
			final ViewGroup parent) {

		final HistoryBean history =  getItem(position);
		// Assumes the parent's context is a BookShelfActivity2 whose fragment at index 2 is a
		// HistoryFragment; otherwise the cast throws ClassCastException.
		final HistoryFragment parentFrag = (HistoryFragment) ((BookShelfActivity2)parent.getContext()).fragments.get(2);
		
		TextView nameText = getView(convertView, R.id.bookName);
		TextView part = getView(convertView, R.id.readPart);
		TextView updatePartView = getView(convertView, R.id.updataPart);
		ImageView imageView = getView(convertView, R.id.imageView);
		
		TipTextView tipText = getView(convertView, R.id.text_update);
		ImageView updatetips = getView(convertView, R.id.updatetips);
		
		TextView deleteButton = getView(convertView, R.id.delete);
		CheckBox checkBox = getView(convertView, R.id.check_delete_item);
		
		
		nameText.setText(history.MNAME);
		if (history.UPFLAG > 0) {
			updatetips.setVisibility(View.VISIBLE);
		} else {
			updatetips.setVisibility(View.GONE);
		}
		
		// The new listener is set before setChecked below. That replaces a recycled row's old
		// listener, so restoring the saved state cannot write into the previous bean. It also
		// means the restore may call updateSelectionState.
		checkBox.setOnCheckedChangeListener(new HistoryCheckListener(this, history, parentFrag));
		
		if (deleteMode) {
			checkBox.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}
		
		if (history.selectStates == 0) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}


		if (!TextUtils.isEmpty(history.SUPERSCRIPT)) {
			// 如果此图书存在角标，显示角标
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(history.SUPERSCRIPT);
		} else {
			// 如果此图书不存在角标，隐藏角标
			tipText.setVisibility(View.INVISIBLE);
		}
		
		//点击后打开漫画阅读页
		deleteButton.setOnClickListener(new HistoryItemClickListener(this, history,parent));
		
		
		String updataPartName = history.UPDATAPARTNAME;
		if (TextUtils.isEmpty(updataPartName)) {
			updatePartView.setText("");
		} else {
			updatePartView.setText(String.format(
					parent.getContext().getString(R.string.updata_partnum),
					updataPartName));
		}
		// An OutOfMemoryError from loading the image is caught so the rest of the row still binds.
		try {
			imageLoader.displayImage(history.LOGOURL, imageView,
					displayOptions, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// A CNAME of "0" shows the not-read string instead of a formatted chapter.
		if ("0".equals(history.CNAME)) {
			
			part.setText(parent.getContext().getString(R.string.read_not));
		} else {

			part.setText(String.format(
					parent.getContext().getString(R.string.read_partnum),
					history.CNAME));
			
		}
		
	}

	/**
	 * 删除被选中漫画
	 */
	public void deleteSelected(Context context) {
		// The context must be BookShelfActivity2, for the same fragment lookup as initView.
		final HistoryFragment parentFrag = (HistoryFragment) ((BookShelfActivity2)context).fragments.get(2);
		
		if (null != list && !list.isEmpty()) {
			int count = 0;
			// Counts rows with selectStates 1. A null or empty list and a count of 0 both show the
			// same select_delete toast.
			for (int i = 0; i < list.size(); i++) {
				// 如果条目被选中
				if (list.get(i).selectStates == 1) {
					count++;
				}
			}
			// 如果没有被选中的
			if (count <= 0) {
				Toast.makeText(context,
						context.getString(R.string.select_delete), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The deletion itself is left to HistoryDeleteListener, and cancelling goes to
				// HistoryCancelListener; both receive this adapter and the fragment.
				dialog = new CommonDialog(
						context,
						context.getString(R.string.sure_delete),
						new HistoryDeleteListener(this, parentFrag));
				dialog.setOnCancleListener(new HistoryCancelListener(this,parentFrag));
				dialog.show();
			}
		} else {
			Toast.makeText(context, context.getString(R.string.select_delete),
					Toast.LENGTH_SHORT).show();
		}

	}
}
