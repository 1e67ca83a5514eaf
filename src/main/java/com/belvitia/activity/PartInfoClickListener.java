/*
 * Binds one chapter entry to a click handler that passes its PartInfoBean to the owning landscape
 * activity's selectPart.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.PartInfoBean;

/**
 * 章节项点击：确认选择当前章节。
 */
class PartInfoClickListener implements View.OnClickListener {
    final ComicLandscapeViewActivity.PartChoiceAdapter holder;
    final PartInfoBean bean;

    PartInfoClickListener(ComicLandscapeViewActivity.PartChoiceAdapter holder, PartInfoBean partInfoBean) {
        this.holder = holder;
        this.bean = partInfoBean;
    }

    @Override
    public void onClick(View view) {
        // The bean is fixed at construction, so each row needs its own listener instance.
        holder.owner.selectPart(bean);
    }
}
