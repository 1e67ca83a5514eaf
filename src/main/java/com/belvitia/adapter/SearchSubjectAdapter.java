/*
 * Fills bookrack_interest_gridviewitem cells from the SearchGridViewBean subjects held by
 * BaseListAdapter; setSubjects replaces the list and refreshes it.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.SearchGridViewBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Recommended subjects on the search screen: cover and name per cell.
 */
public class SearchSubjectAdapter extends BaseListAdapter<SearchGridViewBean> {

	public void setSubjects(List<SearchGridViewBean> subjects) {
		setList(subjects);
	}

	@Override
	public int getContentView() {
		return R.layout.bookrack_interest_gridviewitem;
	}

	@Override
	public void initView(View convertView, int position, ViewGroup parent) {
		SearchGridViewBean subject = getItem(position);
		// The overload without options uses the loader's default display options; the child views
		// come from BaseListAdapter's per-row cache, so each id is looked up only once per cell.
		ImageLoader.getInstance().displayImage(subject.coverurl,
				(ImageView) getView(convertView, R.id.interest_recommend_image));
		((TextView) getView(convertView, R.id.interest_recommend_text)).setText(subject.name);
	}
}
