/*
 * Opens the tapped section of the collected list through the fragment's openSection.
 */
package com.belvitia.blog;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.CommunitySectionBean;

class CollectedItemClickListener implements AdapterView.OnItemClickListener {
	final CommunityCircleFragment fragment;

	CollectedItemClickListener(CommunityCircleFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Taps do nothing before the adapter exists. A position past the end of collectedSections
		// is ignored, so no index error can occur.
		if(fragment.collectedAdapter != null && fragment.collectedSections.size() > pos){
			CommunitySectionBean section = fragment.collectedSections.get(pos);
			fragment.openSection(section);
		}
	}
}
