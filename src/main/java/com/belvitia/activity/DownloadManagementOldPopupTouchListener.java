/*
 * Closes the shared popup on any touch of its content view while it is showing. Returning false
 * leaves the event unconsumed, so the touched views still receive it.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 *  管理页面弹出框的触摸事件监听器  
 *  触摸时关闭弹出框
 * */
class DownloadManagementOldPopupTouchListener implements View.OnTouchListener {
	final DownloadManagementOldPopupClickListener owner;
	
	
	DownloadManagementOldPopupTouchListener(
			DownloadManagementOldPopupClickListener downloadManagementActivityOldPopupClickListener) {
		this.owner = downloadManagementActivityOldPopupClickListener;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (owner.activity.popupWindow.isShowing()) {
			owner.activity.popupWindow.dismiss();
		}
		return false;
	}
};
