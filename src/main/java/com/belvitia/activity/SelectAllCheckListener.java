/*
 * Select-all checkbox listener that calls com.umeng.a.f.b with the "localread" label and the
 * select_all string. It then passes the new state to adapter.setAllChecked if the adapter exists.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

import com.belvitia.activity.R;

class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LocalReadActivity activity;

	SelectAllCheckListener(LocalReadActivity localreadactivity) {
		activity = localreadactivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		com.umeng.a.f.b(activity, "localread",
				activity.getString(R.string.select_all));
		if (activity.adapter != null)
			activity.adapter.setAllChecked(flag);
	}
}
