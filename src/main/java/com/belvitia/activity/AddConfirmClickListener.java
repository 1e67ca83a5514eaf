/*
 * Handles the confirm button of the add-to-collection prompt: it adds bigBookId to the collection,
 * passes the confirm string to com.umeng.a.f.b, then dismisses collectionDialog and finishes the
 * activity.
 */
package com.belvitia.activity;

import android.view.View;

class AddConfirmClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity activity;

  AddConfirmClickListener(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.addToCollection(this.activity.bigBookId);
    com.umeng.a.f.b(this.activity, "Reader_added", this.activity.getResources().getString(R.string.comic_readbook_confirm));
    this.activity.collectionDialog.dismiss();
    this.activity.finish();
  }
}
