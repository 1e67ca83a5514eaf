/*
 * Handler that, for any message, passes activity.orders to the adapter only when the list is
 * non-null and non-empty; a null or empty list leaves the adapter as it was.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

class OrderShowHandler extends Handler {

	final LocalOrderShowActivity activity;

	OrderShowHandler(LocalOrderShowActivity localordershowactivity) {
		activity = localordershowactivity;
	}

	@Override
	public void handleMessage(Message message) {
		if (activity.orders != null && activity.orders.size() > 0)
			activity.adapter.setData(activity.orders);
	}
}
