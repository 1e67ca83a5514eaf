/*
 * Shows the add-shelf failure toast; AddToBookrackTask posts it to the UI thread when the
 * MY_COLLECTION insert returns 0 or less.
 */
package com.belvitia.activity;

import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class AddShelfFailTask implements Runnable
{
	AddShelfFailTask(AddToBookrackTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run()
	{
		ToastUtils.showShort(task.activity,
				task.activity
						.getString(R.string.add_shelf_fail));
	}
	
	final AddToBookrackTask task;
}
