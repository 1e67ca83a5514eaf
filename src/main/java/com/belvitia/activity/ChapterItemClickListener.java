/*
 * Item click handler for the chapter-range popup of ComicChapterListActivity: it reads the tapped
 * range from partPopupAdapter, scrolls the chapter list so that range's start is in view, then
 * closes the popup.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.adapter.ChapterRangeAdapter;

class ChapterItemClickListener implements com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener {
	final ComicChapterListActivity activity;

	ChapterItemClickListener(ComicChapterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnItemClick(View view, int position) {
		// If any of the adapters or the layout manager is missing, the click is dropped and the
		// popup stays open.
		if (activity.partPopupAdapter == null || activity.adapter == null || activity.layoutManager == null) {
			return;
		}
		ChapterRangeAdapter.ChapterRange selectedRange = (ChapterRangeAdapter.ChapterRange) activity.partPopupAdapter.getItem(position);
		int total = activity.adapter.getDataCount();
		if (selectedRange != null && selectedRange.startIndex < total) {
			if (activity.isDescending) {
				// In descending order the index is counted from the end: with 100 chapters and a
				// range starting at 21, the list scrolls to 79; targets of 0 or total are skipped.
				int target = total - selectedRange.startIndex;
				if (target > 0 && target < total) {
					activity.layoutManager.scrollToPosition(target);
				}
			} else {
				// In ascending order the start index is reduced by one, so a range starting at 21
				// scrolls to position 20.
				activity.layoutManager.scrollToPosition(selectedRange.startIndex - 1);
			}
		}
		// Runs whether or not a scroll happened, including for a null range or one that starts
		// past the end.
		if (activity.partPopup != null) {
			activity.partPopup.dismiss();
		}
	}
}
