/*
 * Button handler for the nothing-selected alert built by DownloadSelectedClickListener; it does
 * nothing but cancel that dialog.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DownloadCancelListener
  implements DialogInterface.OnClickListener
{
  final DownloadSelectedClickListener listener;
  
  DownloadCancelListener(DownloadSelectedClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
