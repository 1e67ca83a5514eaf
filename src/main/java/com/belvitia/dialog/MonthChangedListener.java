/*
 * Cascades a month change in the birthday dialog to the day wheel. It records and highlights the
 * chosen month, recomputes maxDay through monthIndex for the dialog's current year, and refills
 * the day list. It then installs a fresh adapter and resets the day wheel to its first item, day
 * 1.
 */
package com.belvitia.dialog;

import com.belvitia.widget.wheelview.OnWheelChangedListener;
import com.belvitia.widget.wheelview.WheelView;

class MonthChangedListener implements OnWheelChangedListener {
	MonthChangedListener(
			BirthdayPickerDialog dialog) {
		this.dialog = dialog;
	}

	final BirthdayPickerDialog dialog;

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {

		String currentText = (String) dialog.monthAdapter
				.getItemText(wheel.getCurrentItem());
		dialog.selectedMonth = currentText;
		dialog.highlightSelected(currentText, dialog.monthAdapter);
		// Called only for its side effect of updating maxDay.
		dialog.monthIndex(Integer.parseInt(currentText));
		dialog.fillDays(dialog.maxDay);
		dialog.dayAdapter = dialog.new DateWheelAdapter(dialog.context,
				dialog.days, 0, dialog.selectedTextSize, dialog.textSize);
		dialog.dayWheel.setVisibleItems(5);
		dialog.dayWheel.setViewAdapter(dialog.dayAdapter);
		dialog.dayWheel.setCurrentItem(0);

	}

}
