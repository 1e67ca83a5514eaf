/*
 * Item click handler for ClipPhoteActivity's aspect list: the tapped position picks a ratio, which
 * is applied to the image, the clip overlay and updateClip, then both are redrawn.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

class ClipAspectItemClickListener implements AdapterView.OnItemClickListener {
	final ClipPhoteActivity activity;

	ClipAspectItemClickListener(ClipPhoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.setSelectedPosition(position);
		// position indexes ratios directly, so the list may hold no more items than ratios has
		// entries.
		activity.ratio = activity.ratios[position];
		activity.imageView.setAspect(activity.ratio);
		activity.clipView.setRatio(activity.ratio);
		activity.updateClip(activity.ratio);
		activity.clipView.invalidate();
		activity.adapter.notifyDataSetChanged();
	}
}
