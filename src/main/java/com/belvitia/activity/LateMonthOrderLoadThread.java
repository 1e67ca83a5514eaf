/*
 * Background thread that reads lateMonthOrder.json from comicisland/<current user's uid> under the
 * app's external files folder. It parses the file as List<PayOrderBean> into activity.orders and
 * then sends empty message 0 to the activity's handler.
 */
package com.belvitia.activity;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.JsonUtils;

import java.lang.reflect.Type;

class LateMonthOrderLoadThread extends Thread {

	final LocalOrderShowActivity activity;

	LateMonthOrderLoadThread(LocalOrderShowActivity localordershowactivity) {
		activity = localordershowactivity;
	}

	@Override
	public void run() {
		String s = FileTypeUtils.readTextFile(
				activity.getExternalFilesDir("").getPath() + "/comicisland/"
						+ AppConstants.currentUser.uid, "lateMonthOrder.json");
		Type type = (new PayOrderListTypeToken(this)).getType();
		// orders is assigned before the message is sent, so the handler that receives it sees the
		// parsed list.
		activity.orders = JsonUtils.fromJson(s, type);
		activity.handler.sendEmptyMessage(0);
	}
}
