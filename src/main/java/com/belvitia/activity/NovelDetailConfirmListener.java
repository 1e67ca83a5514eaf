/*
 * Dialog button handler that dismisses the dialog, then calls openReader on NovelDetailActivity
 * with the name given at construction.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class NovelDetailConfirmListener
  implements DialogInterface.OnClickListener
{
  final NovelDetailActivity activity;
  final String name;
  
  NovelDetailConfirmListener(NovelDetailActivity activity, String name)
  {
    this.activity = activity;
    this.name = name;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.openReader(this.name);
  }
}
