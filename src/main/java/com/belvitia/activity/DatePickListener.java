/*
 * Receives the date picked in the birthday dialog, then stores it and shows it on the profile edit
 * screen.
 */
package com.belvitia.activity;

import com.belvitia.dialog.BirthdayPickerDialog;

class DatePickListener
        implements BirthdayPickerDialog.DateSelectCallback
{

    @Override
    public void onClick(String year, String month, String day)
    {
        // The parts are joined as they are passed in, so "2001", "3" and "7" give "2001-3-7" with
        // no padding added here.
        activity.birthday = (new StringBuilder()).append(year).append("-").append(month).append("-").append(day).toString();
        activity.birthdayView.setText(activity.birthday);
    }

    DatePickListener(UserInfoEditActivity activity)
    {
        this.activity = activity;
    }

    final UserInfoEditActivity activity;
}
