/*
 * Handles a tap by copying the app name to the clipboard, showing a short toast about it, then
 * starting WeChat's launcher activity in a new task.
 */
package com.belvitia.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;

import com.belvitia.utils.ToastUtils;

/**
 * The copy button of the official-account screen: copies the account name and opens WeChat, as
 * the "to WeChat" banner target does.
 */
class WechatClickListener implements View.OnClickListener {
	/**
	 * Supplies the clipboard service, the string resources, the toast context and startActivity.
	 */
	final WechatActivity activity;

	WechatClickListener(WechatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any exception, such as WeChat not being installed, ends the click quietly; the clipboard
		// text and toast already set stay as they are.
		try {
			ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(activity.getString(R.string.app_name));
			ToastUtils.showShort(activity, activity.getString(R.string.to_wechat_toast));
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
