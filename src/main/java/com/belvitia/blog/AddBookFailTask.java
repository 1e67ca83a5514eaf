/*
 * Shows a short toast with the add-to-shelf failure string on the fragment's activity;
 * AddBookshelfTask posts it to the UI thread after a failed insert.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class AddBookFailTask implements Runnable {
	final AddBookshelfTask task;

	AddBookFailTask(AddBookshelfTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		ToastUtils.showShort(task.fragment.activity, task.fragment.activity
				.getString(R.string.add_shelf_fail));
	}
}
