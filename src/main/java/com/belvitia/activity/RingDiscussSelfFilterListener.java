/*
 * Handles the "about me" choice in the discussion filter popup. It switches noticeType from "1" to
 * "2", highlights the selected label, resets the other to white on transparent, retitles the
 * screen and reloads.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class RingDiscussSelfFilterListener implements View.OnClickListener {

    final RingDiscussActivity activity;
    final TextView selectedText;
    final TextView unselectedText;

    RingDiscussSelfFilterListener(RingDiscussActivity ringdiscussactivity , TextView selected , TextView unselected ) {
        activity=ringdiscussactivity;
        selectedText = selected;
        unselectedText=unselected;
    }
    public void onClick(View v) {
        // The change is made only when coming from "1"; any other current value, including "2",
        // only closes the popup.
        if (activity.noticeType.equals("1")) {
            selectedText.setTextColor(Color.parseColor("#e1b33a"));
            selectedText.setBackgroundResource(R.drawable.bg_search_checked);

            unselectedText.setTextColor(Color.parseColor("#ffffff"));
            unselectedText.setBackgroundResource(R.color.transparent);
            activity.titleView.setText(activity.getString(R.string.ring_about_self_message));
            // noticeType is updated before reload, so the new request uses type "2".
            activity.noticeType = "2";
            activity.reload();
        }
        // This is outside the if, so the popup closes every time, whether or not the filter
        // changed.
        activity.popupWindow.dismiss();
    }
}
