/*
 * Sticker grid handler that marks the tapped sticker, hides the grid and adds a new
 * SingleTouchView holding that sticker to the canvas.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.watermark.SingleTouchView;

class DiyStickerItemClickListener implements AdapterView.OnItemClickListener {
    final DiyActivity activity;

    DiyStickerItemClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long rowId) {
        activity.stampAdapter.setSelectedPosition(position);
        // 关闭贴图列表。隐藏gridView
        activity.stampGridArea.setVisibility(View.INVISIBLE);
        activity.stampAdapter.notifyDataSetChanged();

        // 将大图拖到容器上
        SingleTouchView sdv = new SingleTouchView(activity.context);
        // GIF stickers load from a resource id when getResourceId gives one, or from a file path
        // when it returns -1; other stickers are decoded to a bitmap.
        if (activity.stampAdapter.isGifAt(position)) {
            int id = activity.stampAdapter.getResourceId(position);
            if (id != -1) {
                sdv.setGif(id);
            } else {
                sdv.setGif(activity.stampAdapter.getPathAt(position));
            }
        } else {
            sdv.setImageBitamp(activity.stampAdapter.decodeBitmapAt(position));
        }
        // Each tap adds a new view, so tapping the same sticker twice places two copies.
        activity.canvas.addView(sdv);
    }
}
