/*
 * Click handler for a section in CommunityCircleFragment's collected-circle adapter: it stores
 * action type 1, the section and its position on the fragment, then calls submitCollect. It always
 * passes "1", whereas the uncollected adapter's handler passes the section's own iscollected.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.CommunitySectionBean;

class SectionActionClickListener implements View.OnClickListener {
    final CommunityCircleFragment.CollectedCircleAdapter adapter;
    final CommunitySectionBean section;
    final int sectionPosition;

    SectionActionClickListener(CommunityCircleFragment.CollectedCircleAdapter collectedCircleAdapter, CommunitySectionBean communitySectionBean, int sectionPosition) {
        this.adapter = collectedCircleAdapter;
        this.section = communitySectionBean;
        this.sectionPosition = sectionPosition;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment.actionType = 1;
        this.adapter.fragment.currentSection = this.section;
        this.adapter.fragment.selectedPosition = this.sectionPosition;
        this.adapter.fragment.submitCollect("1");
    }
}
