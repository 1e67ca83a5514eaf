package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog without any other action.
 */
class NovelDetailCancelListener
  implements DialogInterface.OnClickListener
{
  final NovelDetailActivity activity;
  
  NovelDetailCancelListener(NovelDetailActivity paramNovelDetailActivity)
  {
    this.activity = paramNovelDetailActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
