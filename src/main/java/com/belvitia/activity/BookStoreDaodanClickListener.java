/*
 * Confirm action of a CheckResultDialog on BookStoreActivity. It closes that dialog, then opens a
 * GetDaodanDialog for the same book, using the name and id captured when the listener was built.
 * The first dialog is dismissed before the second appears.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.view.CheckResultDialog;
import com.belvitia.view.GetDaodanDialog;

/** Confirm getting daodan listener. */
class BookStoreDaodanClickListener implements View.OnClickListener {
  final BookStoreActivity activity;
  final CheckResultDialog dialog;
  final String bookName;
  final String bookId;

  BookStoreDaodanClickListener(BookStoreActivity activity, CheckResultDialog dialog,
                               String bookName, String bookId) {
    this.activity = activity;
    this.dialog = dialog;
    this.bookName = bookName;
    this.bookId = bookId;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
    GetDaodanDialog daodan = new GetDaodanDialog(activity, bookName, bookId);
    daodan.show();
  }
}
