package com.belvitia.blog;

/**
 * Reloads the download list. onProgress posts it to the UI thread.
 */
class DownloadListRunnable
  implements Runnable
{
  final DownloadShelfFragment fragment;

  DownloadListRunnable(DownloadShelfFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    this.fragment.loadClicksInfo();
  }
}
