/*
 * Toggles the storage-info popup of the old management screen. The first click builds the
 * PopupWindow, stores it on the activity, shows it below the anchor button and fills its text with
 * size figures. Later clicks only dismiss or reshow that same window, so the figures are not
 * recomputed. A touch on the popup's view closes it through the touch listener.
 */
package com.belvitia.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;

import java.io.File;

/**
 * 管理页面按钮打开的弹出框的点击事件监听器
 * */
class DownloadManagementOldPopupClickListener implements View.OnClickListener {
	final DownloadManagementActivity_old activity;
	final Button anchor;
	
	
	DownloadManagementOldPopupClickListener(
			DownloadManagementActivity_old downloadManagementActivity,
			Button anchor2) {
		this.activity = downloadManagementActivity;
		this.anchor = anchor2;
	}

		@Override
		public void onClick(View v) {
			if (activity.popupWindow == null) {
				LayoutInflater inflater = activity
						.getLayoutInflater();
				final View menuView = inflater.inflate(
						R.layout.popupmenu, null);
				// Width and height both come from the px_250dp dimension, which getDimension
				// returns in pixels as a float; the cast truncates it to int.
				activity.popupWindow = new PopupWindow(
						menuView,
						(int) activity.getResources()
								.getDimension(
										R.dimen.px_250dp),
						(int) activity.getResources()
								.getDimension(
										R.dimen.px_250dp));
				activity.fixPopupWindowAnchor(activity.popupWindow);
				// A background drawable is set together with setOutsideTouchable so that a touch
				// outside the window closes it.
				activity.popupWindow
						.setBackgroundDrawable(activity
								.getResources()
								.getDrawable(
										R.drawable.bottombar_null));
				activity.popupWindow
						.setOutsideTouchable(true);
				activity.popupWindow.showAsDropDown(anchor, 0, 0);
				// The stored download directory is created when missing, so the size calls below
				// measure a folder that exists.
				String downloadPath = PrefsUtils.getString(activity.activity, "DownloadPath", "path", "");
				File destDir = new File(downloadPath);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				FileTextUtils.getSizeText(destDir);
				TextView mSize = (TextView) menuView
						.findViewById(R.id.mSize);
				// sdcard_info is filled with four values in order: the size of the stored
				// directory, free space at the activity's download path, the size of that path,
				// and the total size text.
				String size_info = String.format(
						activity.getResources().getString(
								R.string.sdcard_info),
						FileTextUtils.getSizeText(destDir),
						FileTextUtils.getFreeSizeText(activity.getDownloadPath()),
						FileTextUtils.getSizeText(activity.getDownloadPath()),
						FileTextUtils.getTotalSizeText());
				mSize.setText(size_info);
				// 触摸菜单时关闭弹出框
				menuView.setOnTouchListener(new DownloadManagementOldPopupTouchListener(this));
			} else if (activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
			} else {
				activity.popupWindow.showAsDropDown(anchor, 0, 0);
			}
		}
	};
