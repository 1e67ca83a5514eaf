package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.CommunitySectionBean;

class SectionActionClickListener implements View.OnClickListener {
    final CommunityCircleFragment.CollectedCircleAdapter this$1;
    final CommunitySectionBean val$section;
    final int val$sectionPosition;

    SectionActionClickListener(CommunityCircleFragment.CollectedCircleAdapter collectedCircleAdapter, CommunitySectionBean communitySectionBean, int i) {
        this.this$1 = collectedCircleAdapter;
        this.val$section = communitySectionBean;
        this.val$sectionPosition = i;
    }

    @Override
    public void onClick(View v) {
        this.this$1.this$0.actionType = 1;
        this.this$1.this$0.currentSection = this.val$section;
        this.this$1.this$0.selectedPosition = this.val$sectionPosition;
        this.this$1.this$0.submitCollect("1");
    }
}
