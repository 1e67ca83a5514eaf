/*
 * Toggles the "more" popup for one reply in CircleDetailActivity's reply list. A tap while no
 * popup is showing records which reply and which list it came from, then opens the menu; a tap
 * while it is showing closes it, and the arrow image's background follows that state.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

import com.belvitia.bean.DiscussReplyBean;

class CircleDetailMoreClickListener implements View.OnClickListener {
	final CircleDetailActivity.DiscussReplyAdapter holder;
	final ImageView view;
	final int position;
	final DiscussReplyBean bean;

	CircleDetailMoreClickListener(CircleDetailActivity.DiscussReplyAdapter holder, ImageView view, int position, DiscussReplyBean bean) {
		this.holder = holder;
		this.view = view;
		this.position = position;
		this.bean = bean;
	}

	@Override
	public void onClick(View outerView) {
		try {
			// A null morePopup counts as closed, so the first tap opens the menu.
			if (holder.activity.morePopup == null || !holder.activity.morePopup.isShowing()) {
				holder.activity.selectedPosition = position;
				// toptype "2" marks the reply as one from the hot list; the reply listeners read
				// inHotList and selectedPosition to pick hotAdapter or normalAdapter.
				if (bean.toptype != null && bean.toptype.equals("2")) {
					holder.activity.inHotList = true;
				} else {
					holder.activity.inHotList = false;
				}
				holder.activity.showMoreMenu(view, bean.id);
				view.setBackgroundResource(R.drawable.circle_detail_more_unfold);
			} else {
				holder.activity.morePopup.dismiss();
				view.setBackgroundResource(R.drawable.circle_detail_more);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
