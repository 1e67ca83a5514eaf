/*
 * Keeps the day selection in step with the birthday dialog's day wheel: on each change it reads
 * the text at the wheel's current position rather than newValue, highlights that text, and stores
 * it as the day reported on confirm.
 */
package com.belvitia.dialog;

import com.belvitia.widget.wheelview.OnWheelChangedListener;
import com.belvitia.widget.wheelview.WheelView;

class DayChangedListener implements OnWheelChangedListener {
	DayChangedListener(
			BirthdayPickerDialog dialog) {
		this.dialog = dialog;
	}

	final BirthdayPickerDialog dialog;

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		String currentText = (String) dialog.dayAdapter
				.getItemText(wheel.getCurrentItem());
		dialog.highlightSelected(currentText, dialog.dayAdapter);
		dialog.selectedDay = currentText;
	}

}
