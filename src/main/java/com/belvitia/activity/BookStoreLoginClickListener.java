/*
 * Login button of a ToastLoginDialog. It calls com.umeng.a.f.b with the key vip_center and the
 * login label, then closes the dialog. Finally it starts LoginActivity with the extra checklogin
 * set to the string checklogin.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.view.ToastLoginDialog;

/** Login toast click listener. */
class BookStoreLoginClickListener implements View.OnClickListener {
  final BookStoreActivity activity;
  final ToastLoginDialog dialog;

  BookStoreLoginClickListener(BookStoreActivity activity, ToastLoginDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    com.umeng.a.f.b(activity, "vip_center", activity.getString(R.string.login));
    dialog.dismiss();
    activity.startActivity(new Intent(activity, LoginActivity.class)
            .putExtra("checklogin", "checklogin"));
  }
}
