/*
 * Toggles a storage info popup under the given button on the download management screen. The first
 * click builds the popup, shows it, and fills in the download folder size plus free space, total
 * space and storage details. Later clicks hide it if it is showing, or show the same window again.
 * The window is kept in activity.popupWindow, which PopupTouchDismissListener also uses to close
 * it.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;

import java.io.File;

class DownloadPathPopupListener
  implements View.OnClickListener
{
  final NovelDownloadManagementActivity activity;
  final Button button;
  
  DownloadPathPopupListener(NovelDownloadManagementActivity activity, Button button)
  {
    this.activity = activity;
    this.button = button;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.popupWindow == null)
    {
      View popupView = this.activity.getLayoutInflater().inflate(R.layout.popupmenu, null);
      this.activity.popupWindow = new PopupWindow(popupView, (int)this.activity.getResources().getDimension(R.dimen.px_250dp), (int)this.activity.getResources().getDimension(R.dimen.px_250dp));
      this.activity.fixPopupWindowAnchor(this.activity.popupWindow);
      this.activity.popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.bottombar_null));
      // With a background drawable set, making the popup outside touchable lets a touch outside it
      // dismiss the window.
      this.activity.popupWindow.setOutsideTouchable(true);
      this.activity.popupWindow.showAsDropDown(this.button, 0, 0);
      String path = PrefsUtils.getStringValue(this.activity.activity, "DownloadPath", "path", "");
      File downloadDir = new File(path);
      if (!downloadDir.exists()) {
        downloadDir.mkdirs();
      }
      // The sizes are computed only while the popup is first built, so later openings show the
      // values from the first click.
      FileTextUtils.getFileSize(downloadDir);
      ((TextView)popupView.findViewById(R.id.mSize)).setText(String.format(this.activity.getResources().getString(R.string.sdcard_info), FileTextUtils.getFileSize(downloadDir), FileTextUtils.getFreeSpace(this.activity.getDownloadPath()), FileTextUtils.getTotalSpace(this.activity.getDownloadPath()), FileTextUtils.getStorageInfo()));
      popupView.setOnTouchListener(new PopupTouchDismissListener(this));
      return;
    }
    if (this.activity.popupWindow.isShowing())
    {
      this.activity.popupWindow.dismiss();
      return;
    }
    this.activity.popupWindow.showAsDropDown(this.button, 0, 0);
  }
}
