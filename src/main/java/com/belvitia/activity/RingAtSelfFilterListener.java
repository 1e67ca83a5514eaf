/*
 * Handles the "about me" choice in the mention filter popup. It switches blogType from "3" to "4",
 * highlights the chosen label, resets the other, retitles the screen and clears and reloads the
 * list.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class RingAtSelfFilterListener implements View.OnClickListener {

    final RingAtActivity activity;
    final TextView selectedText;
    final TextView unselectedText;

    RingAtSelfFilterListener(RingAtActivity ringatactivity , TextView selected , TextView unselected ) {
        activity=ringatactivity;
        selectedText = selected;
        unselectedText=unselected;
    }

    public void onClick(View view) {
        // This acts only when the current type is "3"; choosing "about me" again while it is
        // already active just closes the popup.
        if (activity.blogType.equals("3")) {
            selectedText.setTextColor(Color.parseColor("#e1b33a"));
            selectedText.setBackgroundResource(R.drawable.bg_search_checked);

            unselectedText.setTextColor(Color.parseColor("#ffffff"));
            unselectedText.setBackgroundResource(R.color.transparent);
            activity.titleView.setText(activity.getString(R.string.ring_about_self_message));
            // blogType is changed before clearAndReload, so the reload runs with the new type.
            activity.blogType = "4";
            activity.clearAndReload();
        }
        // The popup closes in every case, whether or not the filter changed.
        activity.popupWindow.dismiss();
    }
}
