/*
 * Handles the confirm button of a dialog on NovelDetailActivity by calling createShortcut with the
 * activity's cover bitmap, book name and lightBookId, then showing a short confirmation toast.
 */
package com.belvitia.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class AddToDeskListener
  implements DialogInterface.OnClickListener
{
  final NovelDetailActivity activity;
  
  AddToDeskListener(NovelDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    com.belvitia.utils.DownloadUtils.createShortcut(this.activity, this.activity.coverBitmap, this.activity.bookName, this.activity.lightBookId);
    Toast.makeText(this.activity, this.activity.getString(R.string.addtodesk_already), Toast.LENGTH_SHORT).show();
  }
}
