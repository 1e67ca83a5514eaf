package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.CommunitySectionBean;

class CollectSectionClickListener implements View.OnClickListener {
    final CommunityCircleFragment.UncollectedCircleAdapter this$1;
    final CommunitySectionBean val$section;
    final int val$sectionPosition;

    CollectSectionClickListener(CommunityCircleFragment.UncollectedCircleAdapter uncollectedCircleAdapter, CommunitySectionBean communitySectionBean, int i) {
        this.this$1 = uncollectedCircleAdapter;
        this.val$section = communitySectionBean;
        this.val$sectionPosition = i;
    }

    @Override
    public void onClick(View v) {
        this.this$1.this$0.actionType = 2;
        this.this$1.this$0.currentSection = this.val$section;
        this.this$1.this$0.selectedPosition = this.val$sectionPosition;
        this.this$1.this$0.submitCollect(this.val$section.iscollected);
    }
}
