/*
 * Maps a tap in the main list to an uncollected section and opens it through the fragment's
 * openSection.
 */
package com.belvitia.blog;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.CommunitySectionBean;

class UncollectedItemClickListener implements AdapterView.OnItemClickListener {
	final CommunityCircleFragment fragment;

	UncollectedItemClickListener(CommunityCircleFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try{
			if(fragment.uncollectedAdapter != null ){
				// skip the header view
				if(fragment.listView.getHeaderViewsCount() > 0){
					pos = pos - 1;
				}
				// A tap on the header gives position -1 here, which throws. The catch below turns
				// that, and any other failure, into no action.
				CommunitySectionBean section = fragment.uncollectedSections.get(pos);
				fragment.openSection(section);
			}
		}catch(Exception e){}
	}
}
