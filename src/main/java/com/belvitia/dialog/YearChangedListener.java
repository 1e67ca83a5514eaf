/*
 * Cascades a year change in the birthday dialog to the month wheel. It records the year as text
 * and as an int, highlights it, and lets yearIndex recompute maxMonth: 12 for other years, the
 * current month for this year. The month list is then refilled to that size, and a new adapter is
 * installed with the month wheel reset to month 1.
 */
package com.belvitia.dialog;

import com.belvitia.widget.wheelview.OnWheelChangedListener;
import com.belvitia.widget.wheelview.WheelView;

class YearChangedListener implements OnWheelChangedListener {
	YearChangedListener(
	BirthdayPickerDialog dialog) {
		this.dialog = dialog;
	}

	final BirthdayPickerDialog dialog;

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		String currentText = (String) dialog.yearAdapter
				.getItemText(wheel
						.getCurrentItem());
		dialog.selectedYear = currentText;
		dialog.highlightSelected(currentText,
				dialog.yearAdapter);
		dialog.year = Integer
				.parseInt(currentText);
		// Called only for its side effect of updating maxMonth.
		dialog.yearIndex(dialog.year);
		dialog.fillMonths(dialog.maxMonth);
		dialog.monthAdapter = dialog.new DateWheelAdapter(
				dialog.context,
				dialog.months,
				0,
				dialog.selectedTextSize,
				dialog.textSize);
		dialog.monthWheel.setVisibleItems(5);
		dialog.monthWheel
				.setViewAdapter(dialog.monthAdapter);
		dialog.monthWheel.setCurrentItem(0);
	}

}
