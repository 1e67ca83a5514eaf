/*
 * Click handler for a section in CommunityCircleFragment's uncollected-circle adapter: it stores
 * action type 2, the section and its position on the fragment, then calls submitCollect with the
 * section's own iscollected value.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.CommunitySectionBean;

class CollectSectionClickListener implements View.OnClickListener {
    final CommunityCircleFragment.UncollectedCircleAdapter adapter;
    final CommunitySectionBean section;
    final int sectionPosition;

    CollectSectionClickListener(CommunityCircleFragment.UncollectedCircleAdapter uncollectedCircleAdapter, CommunitySectionBean communitySectionBean, int sectionPosition) {
        this.adapter = uncollectedCircleAdapter;
        this.section = communitySectionBean;
        this.sectionPosition = sectionPosition;
    }

    @Override
    public void onClick(View v) {
        // All three fields are written before submitCollect runs, so the fragment holds this
        // section's context during that call.
        this.adapter.fragment.actionType = 2;
        this.adapter.fragment.currentSection = this.section;
        this.adapter.fragment.selectedPosition = this.sectionPosition;
        this.adapter.fragment.submitCollect(this.section.iscollected);
    }
}
