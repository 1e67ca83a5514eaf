/*
 * Reacts to app bar scrolling on the book detail screen by switching the toolbar between a
 * collapsed look and an expanded look. On each offset change it compares the offset with the
 * activity's sticky top view height, then sets the title text and the images and backgrounds of
 * the share and feedback buttons.
 */
package com.belvitia.activity;

import android.support.design.widget.AppBarLayout;
import android.widget.TextView;

import com.belvitia.bean.BigBookBean;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final BookDetailActivity activity;
    final TextView titleView;
    final BigBookBean bean;
    AppBarOffsetListener(BookDetailActivity activity, TextView titleView, BigBookBean bean) {
        this.activity = activity;
        this.titleView = titleView;
        this.bean = bean;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        //收缩的时候
        if (verticalOffset <= -activity.stickyTopView.getHeight() / 2) {
            // verticalOffset is zero when the bar is fully expanded and grows negative as it
            // scrolls. With a 200 px sticky view, offsets of -100 or lower show the book name and
            // plain icons.
            titleView.setText(bean.bigbook_name);
            activity.shareButton.setImageResource(R.drawable.bookdetial_share_no_bg_up);
            activity.feedBackButton.setImageResource(R.drawable.detial_feedback_no_bg_up);
            activity.shareButton.setBackgroundDrawable(null);
            activity.feedBackButton.setBackgroundDrawable(null);
        } else {
            // Expanded state: the title is blanked with a single space, and both buttons get their
            // shaped background and matching icons back.
            titleView.setText(" ");
            activity.shareButton.setBackgroundResource(R.drawable.shap_bookdetial_share_bg);
            activity.feedBackButton.setBackgroundResource(R.drawable.shap_bookdetial_share_bg);
            activity.shareButton.setImageResource(R.drawable.bookdetial_share_no_bg);
            activity.feedBackButton.setImageResource(R.drawable.detial_feedback_no_bg);
        }
    }
}
