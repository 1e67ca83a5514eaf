/*
 * Dialog button handler on NovelDetailActivity that only dismisses the dialog and touches no other
 * state.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class NovelDetailCancelListener
  implements DialogInterface.OnClickListener
{
  final NovelDetailActivity activity;
  
  NovelDetailCancelListener(NovelDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
