/*
 * Handles the cancel button of the add-to-collection prompt: it passes the cancel string to
 * com.umeng.a.f.b, dismisses collectionDialog and finishes the activity without adding the book.
 */
package com.belvitia.activity;

import android.view.View;

class AddCancelClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity activity;

  AddCancelClickListener(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    com.umeng.a.f.b(this.activity, "Reader_added", this.activity.getResources().getString(R.string.comic_readbook_cancel));
    this.activity.collectionDialog.dismiss();
    this.activity.finish();
  }
}
