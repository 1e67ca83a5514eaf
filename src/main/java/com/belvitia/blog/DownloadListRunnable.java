package com.belvitia.blog;

/**
 * Reloads the download list. onProgress posts it to the UI thread.
 */
class DownloadListRunnable
  implements Runnable
{
  final DownloadShelfFragment fragment;

  DownloadListRunnable(DownloadShelfFragment paramDownloadShelfFragment)
  {
    this.fragment = paramDownloadShelfFragment;
  }

  public void run()
  {
    this.fragment.loadClicksInfo();
  }
}
