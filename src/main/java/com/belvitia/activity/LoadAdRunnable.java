/*
 * Runnable that requests the ad for one book. It clears extraParams first so bookid is the only
 * parameter added, then posts with request code 13.
 */
package com.belvitia.activity;

class LoadAdRunnable
  implements Runnable
{
  final ComicPortraitViewActivity activity;
  final String bookId;

  LoadAdRunnable(ComicPortraitViewActivity activity, String bookId)
  {
    this.activity = activity;
    this.bookId = bookId;
  }

  @Override
  public void run()
  {
    this.activity.extraParams.clear();
    this.activity.putExtraParam("bookid", this.bookId);
    this.activity.requestPost("http://api.example/comic/bookad", false, 13);
  }
}
