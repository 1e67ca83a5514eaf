/*
 * Handles the tap that closes the check-in result dialog on MoreActivity: it calls com.umeng.a.f.b
 * with the activity and two labels, dismisses the result dialog, shows a GetDaodanDialog with the
 * given title and content, and posts "check_success" on the default EventBus. It then puts the
 * check button into its signed state and reloads the current user's account.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.AppConstants;
import com.belvitia.view.CheckResultDialog;
import com.belvitia.view.GetDaodanDialog;

import de.greenrobot.event.EventBus;

class CheckinClickListener implements View.OnClickListener {

    final MoreActivity activity;
    final CheckResultDialog dialog;
    final String daodanTitle;
    final String daodanContent;

    CheckinClickListener(MoreActivity activity, CheckResultDialog dialog,
        String daodanTitle, String daodanContent) {
        this.activity = activity;
        this.dialog = dialog;
        this.daodanTitle = daodanTitle;
        this.daodanContent = daodanContent;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.f.b(activity, "vip_center", activity.getString(R.string.open_package));
        dialog.dismiss();
        GetDaodanDialog daodan =
                new GetDaodanDialog(activity, daodanTitle, daodanContent);
        daodan.show();
        EventBus.getDefault().post("check_success");
        activity.checkButton.setText(activity.getString(R.string.has_signed));
        activity.checkButton.setBackgroundResource(R.drawable.shape_signed_bg);
        // Turning clicks off keeps a second tap from rerunning this listener and reposting the
        // event.
        activity.checkButton.setClickable(false);
        activity.loadUserAccount(AppConstants.currentUser.uid);
    }

}
