/*
 * Confirm button of the code-entry dialog. It reads the typed code and sends it to one of two
 * account-screen requests, chosen by the screen's flags.
 */
package com.belvitia.activity;

import android.text.TextUtils;
import android.view.View;

import com.belvitia.bean.ChangeVipConfigBean;
import com.belvitia.utils.LogUtils;
import com.belvitia.view.InPutCodeDialog;

class InputCodeConfirmClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        String codeStr = dialog.getInputString();
        LogUtils.debug("jdoe", (new StringBuilder()).append("codeStr==================").append(codeStr).toString());
        // autoReceive takes priority and passes on even an empty code. Only the present path
        // checks for empty input, and it shows a message instead. If neither flag is set, the code
        // is dropped.
        if (activity.autoReceive)
            activity.obtainVipActivityReward(config, codeStr);
        else
        if (activity.awaitingPresentResult)
            if (TextUtils.isEmpty(codeStr))
                activity.showMessage("\u8BF7\u8F93\u5165\u5151\u6362\u7801\uFF01");
            else
                activity.getComicCouponsPresent(activity.comicCouponsConfig, codeStr);
        // Runs on every branch, including empty input, so the dialog always closes.
        dialog.dismiss();
    }

    InputCodeConfirmClickListener(UserAccountActivity activity, InPutCodeDialog dialog, ChangeVipConfigBean config)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.config = config;
    }

    final UserAccountActivity activity;
    final InPutCodeDialog dialog;
    final ChangeVipConfigBean config;
}
