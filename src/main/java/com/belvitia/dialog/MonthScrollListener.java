/*
 * Re-applies the month wheel's highlight once a scroll ends, using the text at the settled
 * position; the selection itself is recorded by MonthChangedListener.
 */
package com.belvitia.dialog;

import com.belvitia.widget.wheelview.OnWheelScrollListener;
import com.belvitia.widget.wheelview.WheelView;

class MonthScrollListener implements OnWheelScrollListener {
	MonthScrollListener(
			BirthdayPickerDialog dialog) {
		this.dialog = dialog;
	}

	final BirthdayPickerDialog dialog;

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		String currentText = (String) dialog.monthAdapter
				.getItemText(wheel.getCurrentItem());
		dialog.highlightSelected(currentText,
				dialog.monthAdapter);
	}

}
