/*
 * Runnable that downloads the chapter files for bigBookId and bookId. Both values are read from
 * the owner's activity when it runs, not when it is built.
 */
package com.belvitia.activity;

import com.belvitia.download.ComicDownloader;

class DownloadRunnable
  implements Runnable
{
  final ComicPortraitViewActivity.PrestReadListener owner;

  DownloadRunnable(ComicPortraitViewActivity.PrestReadListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    ComicDownloader.downloadChapterFiles(this.owner.activity, this.owner.activity.bigBookId, this.owner.activity.bookId);
  }
}
