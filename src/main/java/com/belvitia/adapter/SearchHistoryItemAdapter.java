/*
 * Binds each HistorySearchBean's keyword into the row layout whose id is given to the constructor.
 * buildHolder wraps every new row in a HistoryViewHolder, which finds the hissearchkey view once,
 * and bindDataToHolder only sets that view's text.
 */
package com.belvitia.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.HistorySearchBean;
import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;

/**
 * Recent searches, one keyword per row.
 */
public class SearchHistoryItemAdapter extends HeaderFooterAdapter<SearchHistoryItemAdapter.HistoryViewHolder, HistorySearchBean> {

	public SearchHistoryItemAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	public HistoryViewHolder buildHolder(View view) {
		return new HistoryViewHolder(view);
	}

	@Override
	public void bindDataToHolder(HistoryViewHolder holder, HistorySearchBean item, int position) {
		holder.keyword.setText(item.keyword);
	}

	public static class HistoryViewHolder extends RecyclerViewHolder {
		TextView keyword;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			// The layout must contain hissearchkey, and the cast expects a TextView.
			keyword = (TextView) itemView.findViewById(R.id.hissearchkey);
		}
	}
}
