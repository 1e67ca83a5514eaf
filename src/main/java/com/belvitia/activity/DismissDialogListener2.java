/*
 * Dialog button handler that closes the dialog it is called for; which button was pressed makes no
 * difference.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DismissDialogListener2
  implements DialogInterface.OnClickListener
{
  final AnimeDetailItemClickListener owner;

  DismissDialogListener2(AnimeDetailItemClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
