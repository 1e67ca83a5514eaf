/*
 * Applies a watermark chosen from the list: it marks the item selected in the adapter, removes
 * views from the canvas starting at child index 3, and adds a new SingleTouchView showing
 * markIcons[position].
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belvitia.watermark.SingleTouchView;

class WaterMarkItemClickListener implements AdapterView.OnItemClickListener {
    final WaterMarkPortraitActivity activity;

    final WaterMarkPortraitActivity.MarkAdapter adapter;

    WaterMarkItemClickListener(WaterMarkPortraitActivity activity, WaterMarkPortraitActivity.MarkAdapter markAdapter) {
        this.activity = activity;
        this.adapter = markAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        adapter.setSelectedPosition(position);
        // notifyDataSetChanged redraws the list so the new selection shows.
        adapter.notifyDataSetChanged();

        // drop earlier stickers, keeping the first three children of the canvas
        int i = 3;
        for (; i < activity.canvas.getChildCount(); i
                ++) {
            // The cast expects every child at index 3 or later to be a SingleTouchView; any other
            // view there throws ClassCastException.
            SingleTouchView singleView = (SingleTouchView) activity.canvas.getChildAt(i);
            activity.canvas.removeView(singleView);
        }

        SingleTouchView singleView = new SingleTouchView(activity.context);
        singleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // position indexes markIcons directly, so the icon array needs an entry for every list
        // item.
        singleView.setImageDrawable(activity.getResources().getDrawable(activity.markIcons[position]));

        // Added as the last child, so it is drawn above the existing children.
        activity.canvas.addView(singleView);
    }

}
