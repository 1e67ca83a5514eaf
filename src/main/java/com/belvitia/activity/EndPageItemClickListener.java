/*
 * Opens the book detail screen for a tapped recommendation. When the recommend adapter exists, it
 * starts BookDetailActivity with that item's bigbook id as bigBookId; otherwise the tap does
 * nothing.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


/**
 * 列表控件的条目点击监听器
 * */
class EndPageItemClickListener implements AdapterView.OnItemClickListener {
	final EndPageActivity activity_endPage;
	EndPageItemClickListener(EndPageActivity endpageactivity)
	{
		activity_endPage = endpageactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(activity_endPage.recommendAdapter!=null)
		{
			Intent intent_book_detail = new Intent(activity_endPage,BookDetailActivity.class);
			// If a BookDetailActivity is already in the task, the activities above it are closed
			// rather than a new copy being stacked on top.
			intent_book_detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// position goes straight to recommendAdapter.getItem.
			intent_book_detail.putExtra("bigBookId", activity_endPage.recommendAdapter.getItem(position).getBigbook_id());
			activity_endPage.startActivity(intent_book_detail);
		}
	}
}
