package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.watermark.SingleTouchView;

/**
 * Adds the tapped sticker to the canvas as a new draggable view.
 */
class DiyStickerItemClickListener implements AdapterView.OnItemClickListener {
    final DiyActivity activity;

    DiyStickerItemClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        activity.stampAdapter.setSelectedPosition(arg2);
        // 关闭贴图列表。隐藏gridView
        activity.stampGridArea.setVisibility(View.INVISIBLE);
        activity.stampAdapter.notifyDataSetChanged();

        // 将大图拖到容器上
        SingleTouchView sdv = new SingleTouchView(activity.context);
        if (activity.stampAdapter.isGifAt(arg2)) {
            // A resource id of -1 means the GIF has no bundled resource, so it is loaded from its
            // path instead.
            int id = activity.stampAdapter.getResourceId(arg2);
            if (id != -1) {
                sdv.setGif(id);
            } else {
                sdv.setGif(activity.stampAdapter.getPathAt(arg2));
            }
        } else {
            sdv.setImageBitamp(activity.stampAdapter.decodeBitmapAt(arg2));
        }
        // Every tap adds another view, so tapping the same sticker again stacks copies.
        activity.canvas.addView(sdv);
    }
}
