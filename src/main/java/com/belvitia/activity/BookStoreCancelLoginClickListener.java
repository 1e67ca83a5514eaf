/*
 * Cancel button of a ToastLoginDialog. It calls com.umeng.a.f.b with the key vip_center and the
 * cancel label followed by a fixed numeric suffix. It then stores the current date under
 * login_check and closes the dialog.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.CommonUtils;
import com.belvitia.view.ToastLoginDialog;

/** Cancel login click listener. */
class BookStoreCancelLoginClickListener implements View.OnClickListener {
  final BookStoreActivity activity;
  final ToastLoginDialog dialog;

  BookStoreCancelLoginClickListener(BookStoreActivity activity, ToastLoginDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    com.umeng.a.f.b(activity, "vip_center", activity.getString(R.string.cancel) 
            + "2131166086");
    // Saving the date under login_check is the only lasting effect of a cancel.
    activity.putStringPref("login_check", CommonUtils.getCurrentDate());
    dialog.dismiss();
  }
}
