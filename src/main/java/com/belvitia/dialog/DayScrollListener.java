/*
 * Re-applies the day wheel's highlight once a scroll ends, using the text at the position where
 * the wheel settled; it changes no selection state and does nothing when scrolling starts.
 */
package com.belvitia.dialog;

import com.belvitia.widget.wheelview.OnWheelScrollListener;
import com.belvitia.widget.wheelview.WheelView;

class DayScrollListener implements OnWheelScrollListener {
	DayScrollListener(
			BirthdayPickerDialog dialog) {
		this.dialog = dialog;
	}

	final BirthdayPickerDialog dialog;

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		String currentText = (String) dialog.dayAdapter
				.getItemText(wheel
						.getCurrentItem());
		dialog.highlightSelected(currentText,
				dialog.dayAdapter);
	}

}
