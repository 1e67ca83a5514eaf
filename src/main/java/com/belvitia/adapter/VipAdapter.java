/*
 * Lays out VipBean cells in item_vip_days, each a quarter of the screen wide, with a background
 * that follows the bean's isCheck and a name taken by position from the four vip_type strings.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.VipBean;

/**
 * The four VIP kinds, one cell each in a four-column grid; the cell whose bean is checked is
 * highlighted as in VipDaysAdapter.
 */
public class VipAdapter extends BaseListAdapter<VipBean> {
	private static final int[] NAMES = { R.string.vip_type_1, R.string.vip_type_2, R.string.vip_type_3,
			R.string.vip_type_4 };
	private int cellWidth;

	public VipAdapter(int screenWidth) {
		// Example: screenWidth 1080 gives 270-pixel cells; BaseListAdapter applies this only when
		// a cell is first inflated.
		this.cellWidth = screenWidth / 4;
	}

	@Override
	public int getContentView() {
		return R.layout.item_vip_days;
	}

	@Override
	public void setLayoutParams(View convertView) {
		convertView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void initView(View convertView, int position, ViewGroup parent) {
		getView(convertView, R.id.layout).setBackgroundResource(
				getItem(position).isCheck ? R.drawable.vip_days_progress : R.drawable.vip_days_normal);
		// Only the first four positions get a name from NAMES.
		if (position < NAMES.length) {
			TextView name = getView(convertView, R.id.textView1);
			name.setText(NAMES[position]);
		}
	}
}
