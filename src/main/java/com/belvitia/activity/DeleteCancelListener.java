/*
 * Button handler for the nothing-selected alert built by DeleteSelectedClickListener; it only
 * cancels that dialog.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DeleteCancelListener
  implements DialogInterface.OnClickListener
{
  final DeleteSelectedClickListener listener;
  
  DeleteCancelListener(DeleteSelectedClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
