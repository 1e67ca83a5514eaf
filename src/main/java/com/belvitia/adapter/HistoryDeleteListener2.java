/*
 * Deletes one history entry only while it is in delete mode: it removes the entry from the list,
 * then deletes its NOVEL_HISTORY rows by MID.
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.bean.HistoryBean;

class HistoryDeleteListener2 implements View.OnClickListener {

	final HistoryAdapter3 adapter;

	private final HistoryBean item;
	private final int position;

	HistoryDeleteListener2(HistoryAdapter3 histoAdapter, HistoryBean item, int position) {
		adapter = histoAdapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(item.isDelete) {
			adapter.removeItem(position);
			String where = "MID="+"?";
			// MID + "" turns the id into the string that the selection argument needs.
			adapter.database.delete("NOVEL_HISTORY", where, new String[]{item.MID + ""});
		}
	}
}
