/*
 * Click handler for a history row's button. It reopens that row's comic through
 * HistoryAdapter.openComic, using the context of the list the row was bound in.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.HistoryBean;

class HistoryItemClickListener implements View.OnClickListener {

	final HistoryAdapter adapter;
	final HistoryBean bean;
	final ViewGroup parent;
	HistoryItemClickListener(HistoryAdapter adapter, HistoryBean bean,ViewGroup parent){
		this.adapter=adapter;
		this.bean=bean;
		this.parent=parent;
	}
	@Override
	public void onClick(View v) {
		adapter.openComic(bean,parent.getContext());
		
	}

}
