/*
 * Dialog button handler for NovelDownInfoActivity that only dismisses the dialog, leaving the
 * chapter selection as it is.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class NovelDownInfoDismissListener
  implements DialogInterface.OnClickListener
{
  final NovelDownInfoActivity activity;
  
  NovelDownInfoDismissListener(NovelDownInfoActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
