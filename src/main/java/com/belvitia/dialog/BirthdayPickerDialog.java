/*
 * Lets the user pick a birth date on three linked wheels (year, month, day) and hands the result
 * as strings to a DateSelectCallback when the confirm button is tapped. The year list runs from
 * the current year down to 1951. The month list stops at the current month when the current year
 * is chosen, and the day list stops at today for the current month. yearIndex and monthIndex
 * return wheel positions and also refresh maxMonth and maxDay, which fillMonths and fillDays then
 * read. The listener classes in this package share these fields and rebuild a lower wheel when a
 * higher one changes.
 */
package com.belvitia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.widget.wheelview.AbstractWheelTextAdapter;
import com.belvitia.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayPickerDialog extends Dialog implements
		View.OnClickListener {
	private WheelView yearWheel;

	WheelView monthWheel;

	WheelView dayWheel;

	private View childLayout;
	private View containerView;
	private TextView sureButton, cancelButton;

	/** 年份列表 */
	private ArrayList<String> years = new ArrayList<String>();

	/** 月份列表 */
	ArrayList<String> months = new ArrayList<String>();

	/** 日列表 */
	ArrayList<String> days = new ArrayList<String>();
	DateWheelAdapter yearAdapter;

	DateWheelAdapter monthAdapter;

	DateWheelAdapter dayAdapter;

	/**
	 * These seed the wheel positions in onCreate; setDate overwrites them, so it must be called
	 * before the dialog is first shown to take effect.
	 */
	int year = currentYear();
	private int month = 1;
	private int day = 1;

	/**
	 * Upper bounds for the month and day lists, recomputed by yearIndex, monthIndex and
	 * updateDaysInMonth.
	 */
	int maxDay;
	int maxMonth;
	/**
	 * Values handed to the callback on confirm; set by setDate, then replaced by the change
	 * listeners as the wheels move.
	 */
	String selectedYear;
	String selectedMonth;
	String selectedDay;
	/**
	 * Text sizes for the highlighted item and for all others, applied by highlightSelected.
	 */
	int selectedTextSize = 24;
	int textSize = 14;
	/**
	 * Set by setDate so that onCreate keeps a caller-supplied date instead of the default.
	 */
	private boolean dateSet = false;
	Context context;

	public BirthdayPickerDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changebirth);
		yearWheel = (WheelView) findViewById(R.id.wv_birth_year);
		monthWheel = (WheelView) findViewById(R.id.wv_birth_month);
		dayWheel = (WheelView) findViewById(R.id.wv_birth_day);

		containerView = findViewById(R.id.ly_myinfo_changebirth);
		childLayout = findViewById(R.id.ly_myinfo_changebirth_child);
		sureButton = (TextView) findViewById(R.id.btn_myinfo_sure);
		cancelButton = (TextView) findViewById(R.id.btn_myinfo_cancel);
		// Clicks on the outer container and the cancel button close the dialog; the inner layout
		// is registered as well so that taps inside it reach onClick and are ignored there.
		containerView.setOnClickListener(this);
		childLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		if (!dateSet) {
			// 日期未设置时使用默认日期
			setDefaultDate();
		}
		// yearIndex must run before fillMonths because it sets maxMonth, and monthIndex before
		// fillDays because it sets maxDay through updateDaysInMonth.
		fillYears();
		yearAdapter = new DateWheelAdapter(context, years, yearIndex(year),
				selectedTextSize, textSize);
		yearWheel.setVisibleItems(5);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(yearIndex(year));
		fillMonths(maxMonth);
		monthAdapter = new DateWheelAdapter(context, months,
				monthIndex(month), selectedTextSize, textSize);
		monthWheel.setVisibleItems(5);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(monthIndex(month));
		fillDays(maxDay);
		// Days start at 1, so day d sits at index d - 1.
		dayAdapter = new DateWheelAdapter(context, days, day - 1,
				selectedTextSize, textSize);
		dayWheel.setVisibleItems(5);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(day - 1);
		// Change listeners record the new value and cascade to lower wheels; scroll listeners only
		// re-apply the highlight once scrolling stops.
		yearWheel.addChangingListener(new YearChangedListener(this));
		yearWheel.addScrollingListener(new YearScrollListener(this));
		monthWheel.addChangingListener(new MonthChangedListener(this));
		monthWheel.addScrollingListener(new MonthScrollListener(this));
		dayWheel.addChangingListener(new DayChangedListener(this));
		dayWheel.addScrollingListener(new DayScrollListener(this));
	}

	/**
	 * Appends the current year and each earlier year down to 1951, newest first, so index 0 is the
	 * current year.
	 */
	public void fillYears() {
		int i = currentYear();
		while (i > 1950) {
			years.add(i + "");
			i--;
		}
	}

	/**
	 * Refills the list in place with "1" up to size; the adapters hold a reference to this same
	 * list, and a size of 0 leaves it empty.
	 */
	public void fillMonths(int size) {
		months.clear();
		int i = 1;
		while (i <= size) {

			months.add(i + "");
			i++;
		}
	}

	/**
	 * Same in-place refill as fillMonths, for the day list.
	 */
	public void fillDays(int size) {
		days.clear();
		int i = 1;
		while (i <= size) {

			days.add(i + "");
			i++;
		}
	}

	private DateSelectCallback selectListener;

	public void setSelectListener(DateSelectCallback selectListener) {
		this.selectListener = selectListener;
	}

	public interface DateSelectCallback {
		void onClick(String year, String month, String day);
	}

	/**
	 * Text adapter over one of the string lists; the item at index i is shown as the list's text
	 * in the layout's tempValue view.
	 */
	class DateWheelAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> items;

		protected DateWheelAdapter(Context context, ArrayList<String> items,
				int current, int selectedSize, int normalSize) {
			super(context, R.layout.item_birth_year, 0, current, selectedSize,
					normalSize);
			this.items = items;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index) + "";
		}

	};

	@Override
	public void onClick(View v) {
		// Confirm reports the current selection to the callback, if one is set, and then falls
		// through to dismiss.
		if (v == sureButton) {
			if (selectListener != null) {
				selectListener.onClick(selectedYear, selectedMonth,
						selectedDay);
			}
		} else {
			// Taps on the inner layout are swallowed so the dialog stays open.
			if (v == childLayout) {
				return;
			}
			dismiss();
		}
		dismiss();
	}

	/**
	 * Enlarges the view whose text equals selectedItem and sets every other view from the adapter
	 * to the normal size; matching is by string, so "5" matches only the view showing 5.
	 */
	public void highlightSelected(String selectedItem, DateWheelAdapter adapter) {
		ArrayList<View> vv = adapter.getTestViews();
		int count = vv.size();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) vv.get(i);
			if (selectedItem.equals(tv.getText().toString())) {
				tv.setTextSize(selectedTextSize);
			} else {
				tv.setTextSize(textSize);
			}
		}
	}

	public int currentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public int currentMonth() {
		// Calendar.MONTH is zero-based, so 1 is added to match the 1–12 list.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public int currentDay() {
		return Calendar.getInstance().get(Calendar.DATE);
	}

	public void setDefaultDate() {
		// Defaults to January 1 of the current year.
		setDate(currentYear(), 1, 1);
	}

	/**
	 * Stores the date both as ints and as callback strings, then derives maxMonth (the current
	 * month for this year, otherwise 12) and maxDay for that month.
	 */
	public void setDate(int year, int month, int day) {
		selectedYear = year + "";
		selectedMonth = month + "";
		selectedDay = day + "";
		dateSet = true;
		this.year = year;
		this.month = month;
		this.day = day;
		if (year == currentYear()) {
			maxMonth = currentMonth();
		} else {
			maxMonth = 12;
		}
		updateDaysInMonth(year, month);
	}

	// 返回年份在列表中的位置，并更新可选的月份数
	public int yearIndex(int year) {
		// Sets maxMonth first: 12 for any other year, the current month for this year.
		if (year != currentYear()) {
			maxMonth = 12;
		} else {
			maxMonth = currentMonth();
		}
		int currentYear = currentYear();
		int i = 0;

		// Counts steps back from the current year, matching fillYears' newest-first order; for
		// example, three years back gives index 3.
		while (currentYear > 1950 && currentYear != year) {
			currentYear--;
			i++;
		}
		return i;
	}

	// 返回月份在列表中的位置，并更新该月的天数
	public int monthIndex(int month) {
		int i = 0;
		// Refreshes maxDay for the dialog's current year and the given month before finding the
		// position.
		updateDaysInMonth(year, month);
		int candidate = 1;
		// The position is month - 1, capped at maxMonth - 1: month 5 with maxMonth 12 gives 4,
		// month 9 with maxMonth 6 gives 5.
		while (candidate < maxMonth && month != candidate) {

			candidate++;
			i++;
		}
		return i;
	}

	public void updateDaysInMonth(int year, int month) {
		// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
		boolean isLeap = (year % 4 == 0 && year % 100 != 0)
				|| year % 400 == 0;
		int i = 1;
		while (i <= 12) {

			// A month outside 1–12 matches no case and leaves maxDay as it was.
			switch (month) {
			// 大月
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				maxDay = 31;
				break;
			// 小月
			case 4:
			case 6:
			case 9:
			case 11:
				maxDay = 30;
				break;
			case 2:
				// 伦年
				if (isLeap) {
					maxDay = 29;
				} else {
					// 平年
					maxDay = 28;
				}
				break;
			default:
				break;
			}
			i++;
		}
		// For the current month, days after today are excluded by capping maxDay at today's day of
		// the month.
		if (year == currentYear() && month == currentMonth()) {
			maxDay = currentDay();
		}
	}
}
