package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog, then opens the reader with the captured name.
 */
class NovelDetailConfirmListener
  implements DialogInterface.OnClickListener
{
  final NovelDetailActivity activity;
  final String name;
  
  NovelDetailConfirmListener(NovelDetailActivity paramNovelDetailActivity, String paramString)
  {
    this.activity = paramNovelDetailActivity;
    this.name = paramString;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.openReader(this.name);
  }
}
