/*
 * Button on the check result dialog: it closes the dialog, shows GetDaodanDialog with the amount
 * and code, adds the amount to the count in mhjuanText, and posts "check_success" on the default
 * EventBus.
 */
package com.belvitia.activity;

import android.text.TextUtils;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.view.CheckResultDialog;
import com.belvitia.view.GetDaodanDialog;

import de.greenrobot.event.EventBus;

class VipCodeSuccessClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        com.umeng.a.f.b(activity, "vip_center", activity.getString(R.string.open_package));
        dialog.dismiss();
        (new GetDaodanDialog(activity, amount, code)).show();
        if (activity.mhjuanText != null)
        {
            // The text must be a String holding a decimal integer, and so must amount, so "5" plus
            // "3" shows "8". Otherwise the cast or parseInt throws and the event below is not
            // posted.
            String mhbeanNumStr = (String)activity.mhjuanText.getText();
            if (!TextUtils.isEmpty(mhbeanNumStr))
            {
                int mhbeanNum = Integer.parseInt(mhbeanNumStr);
                int lastNum = Integer.parseInt(amount);
                mhbeanNum = mhbeanNum + lastNum;
                activity.mhjuanText.setText((new StringBuilder()).append("").append(mhbeanNum).toString());
            }
        }
        // Posted whether or not mhjuanText exists.
        EventBus.getDefault().post("check_success");
    }

    VipCodeSuccessClickListener(UserAccountActivity activity, CheckResultDialog dialog, String amount, String code)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.amount = amount;
        this.code = code;
    }

    final UserAccountActivity activity;
    final CheckResultDialog dialog;
    final String amount;
    final String code;
}
