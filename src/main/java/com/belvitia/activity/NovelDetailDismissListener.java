package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog and does nothing else.
 */
class NovelDetailDismissListener
  implements DialogInterface.OnClickListener
{
  final NovelDetailActivity activity;
  
  NovelDetailDismissListener(NovelDetailActivity paramNovelDetailActivity)
  {
    this.activity = paramNovelDetailActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
