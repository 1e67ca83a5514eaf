/*
 * Re-applies the year wheel's highlight when a scroll ends, using the text at the settled
 * position; selection state is left to YearChangedListener.
 */
package com.belvitia.dialog;

import com.belvitia.widget.wheelview.OnWheelScrollListener;
import com.belvitia.widget.wheelview.WheelView;

class YearScrollListener implements
			OnWheelScrollListener {
		YearScrollListener(
				BirthdayPickerDialog dialog) {
			this.dialog = dialog;
		}

final BirthdayPickerDialog dialog;

		@Override
		public void onScrollingStarted(
				WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(
				WheelView wheel) {
			String currentText = (String) dialog.yearAdapter
					.getItemText(wheel
							.getCurrentItem());
			dialog.highlightSelected(currentText,
					dialog.yearAdapter);
		}
	}
