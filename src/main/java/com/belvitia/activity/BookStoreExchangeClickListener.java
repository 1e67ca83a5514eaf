/*
 * Confirm button of the code-entry dialog. It reads the entered code and routes it by the
 * activity's pending flags: to receiveVipReward with vipConfig, or else to receiveComicCoupons
 * with couponConfig. Whatever the branch, the dialog is closed at the end.
 */
package com.belvitia.activity;

import android.text.TextUtils;
import android.view.View;

import com.belvitia.utils.LogUtils;
import com.belvitia.view.InPutCodeDialog;

/** Input code confirm click listener. */
class BookStoreExchangeClickListener implements View.OnClickListener {
  final BookStoreActivity activity;
  final InPutCodeDialog dialog;

  BookStoreExchangeClickListener(BookStoreActivity activity, 
          InPutCodeDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    String codeStr = dialog.getInputString();
    // the entered code itself is not written to the log
    LogUtils.logDebug("devlog", "codeStr=================="
            + (TextUtils.isEmpty(codeStr) ? codeStr : "***"));
    // vipChangePending is checked first, so it wins when both flags are set. Only the coupon
    // branch answers an empty code with a message; the VIP branch passes any code on.
    if (activity.vipChangePending) {
      activity.receiveVipReward(activity.vipConfig, codeStr);
    } else if (activity.presentPending) {
      if (TextUtils.isEmpty(codeStr)) {
        activity.showMessage("请输入兑换码！");
      } else {
        activity.receiveComicCoupons(activity.couponConfig, codeStr);
      }
    }
    // The dialog closes even when neither flag is set or the code was rejected, so the user must
    // reopen it to retry.
    dialog.dismiss();
  }
}
