/*
 * Shows three fixed text cells, one per label resource, each a third of the screen wide. getItem
 * returns the label's string resource id, and positions 0 to 2 keep the array order.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * The three ways out of an empty bookrack (add comics, categories, bookshop), in the order that
 * BookRackTabClickListener reads the positions.
 */
public class NoBookAdapter extends BaseAdapter {
	private static final int[] LABELS = { R.string.umeng_bookrack_addbook, R.string.umeng_bookrack_category,
			R.string.umeng_bookrack_bookshop };
	private Context context;
	private int cellWidth;

	public NoBookAdapter(Context context, int screenHeight, int screenWidth) {
		this.context = context;
		// Example: screenWidth 1080 gives cells 360 wide; integer division drops any remainder.
		this.cellWidth = screenWidth / LABELS.length;
	}

	@Override
	public int getCount() {
		return LABELS.length;
	}

	@Override
	public Object getItem(int position) {
		return LABELS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bookrack_interest_gridviewitem, null);
			// The width is set once, when the cell is inflated; the label is set on every call
			// because a recycled cell may have shown another position.
			convertView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		((TextView) convertView.findViewById(R.id.interest_recommend_text)).setText(LABELS[position]);
		return convertView;
	}
}
