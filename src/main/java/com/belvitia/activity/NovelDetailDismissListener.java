/*
 * Dismiss-only dialog button for NovelDetailActivity; clicking it closes the dialog without any
 * further action.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class NovelDetailDismissListener
  implements DialogInterface.OnClickListener
{
  final NovelDetailActivity activity;
  
  NovelDetailDismissListener(NovelDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
