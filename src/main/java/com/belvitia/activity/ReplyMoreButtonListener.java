/*
 * Toggles the more popup for one reply row: a tap while it shows closes it, otherwise the row's
 * position and list are recorded on the activity and the popup opens for the reply's id. The
 * button background follows, unfolded while open and collapsed after.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

import com.belvitia.bean.DiscussReplyBean;

class ReplyMoreButtonListener implements View.OnClickListener {
    final WallpaperDetailActivity.DiscussAdapter holder;
	
	final ImageView moreButton;
	
	final int position;
	
	final DiscussReplyBean reply;

    ReplyMoreButtonListener(WallpaperDetailActivity.DiscussAdapter holder, ImageView moreButton, int position, DiscussReplyBean reply) {
    	this.holder = holder;
    	this.moreButton = moreButton;
    	this.position = position;
    	this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        try {
            // A null morePopup means none has been created yet, so the tap takes the opening
            // branch.
            if (holder.activity.morePopup != null && holder.activity.morePopup.isShowing()) {
                holder.activity.morePopup.dismiss();
                moreButton.setBackgroundResource(R.drawable.circle_detail_more);
            } else {
                holder.activity.selectedPosition = position;
                // toptype "2" marks a hot-list row; null or any other value means the main list,
                // which the reply handlers later use to choose an adapter.
                if (reply.toptype != null && reply.toptype.equals("2")) {
                    holder.activity.inHotList = true;
                } else {
                    holder.activity.inHotList = false;
                }
                holder.activity.showMorePopup(moreButton, reply.id);
                moreButton.setBackgroundResource(R.drawable.circle_detail_more_unfold);
            }

        } catch (Exception e) {
            // Any exception is printed and dropped rather than passed to the caller.
            e.printStackTrace();
        }
    }
}
