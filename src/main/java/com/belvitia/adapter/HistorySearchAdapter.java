/*
 * Shows each saved search keyword as one row of historysearchlist_item, filling the text from the
 * bean at that position.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.HistorySearchBean;

public class HistorySearchAdapter extends BaseListAdapter<HistorySearchBean> {
	private Context context;

	public HistorySearchAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getContentView() {
		return R.layout.historysearchlist_item;
	}

	@Override
	public void initView(View view, int position, ViewGroup parent) {
		TextView hissearchkey = (TextView) getView(view, R.id.hissearchkey);
		HistorySearchBean bean = getItem(position);

		hissearchkey.setText(bean.name);
		// The colour is set on every bind, so all recycled rows show the same text colour.
		hissearchkey.setTextColor(context.getResources().getColor(
				R.color.text));
	}

}
