package com.belvitia.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.HistorySearchBean;
import com.quadelia.hfrecyleviewlib.c_2;
import com.quadelia.hfrecyleviewlib.k;

/**
 * Recent searches, one keyword per row.
 */
public class SearchHistoryItemAdapter extends k<SearchHistoryItemAdapter.HistoryViewHolder, HistorySearchBean> {

	public SearchHistoryItemAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	public HistoryViewHolder g(View view) {
		return new HistoryViewHolder(view);
	}

	@Override
	public void a(HistoryViewHolder holder, HistorySearchBean item, int position) {
		holder.keyword.setText(item.keyword);
	}

	public static class HistoryViewHolder extends c_2 {
		TextView keyword;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			keyword = (TextView) itemView.findViewById(R.id.hissearchkey);
		}
	}
}
