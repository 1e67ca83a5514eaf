/*
 * Runs when the reader's back control is tapped. It writes the current page position into the
 * MY_HISTORY row for this book and part, saves a read record, clears the image memory cache and
 * the part list, and then leaves the reader. On wifi it also starts DownloadService with type 5.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.tools.Constants;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class BackClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity activity;

  BackClickListener(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    com.umeng.a.f.b(this.activity, "portrait_click", "返回按钮");
    // The indexes -1 and -2 do not name real pages, so they are stored as page 0 and neither value
    // is written to the history.
    if ((this.activity.pageIndex == -1) || (this.activity.pageIndex == -2))
      this.activity.pageIndex = 0;
    // Uses an empty url when the list is null or empty or the index is past its end; for example,
    // index 5 of a 5-page list gives "".
    String pageUrl = ((this.activity.pageList != null) && (!this.activity.pageList.isEmpty()) && (this.activity.pageIndex != -1) && (this.activity.pageIndex != -2) && (this.activity.pageIndex < this.activity.pageList.size())) ? this.activity.pageList.get(this.activity.pageIndex).imgurl : "";
    ContentValues values = new ContentValues();
    values.put("clickpid", Integer.valueOf(this.activity.pageIndex));
    values.put("pageurl", pageUrl);
    values.put("partversion", this.activity.partVersion);
    values.put("sourceparturl", this.activity.sourcePartUrl);
    // Only the row whose mid and cid match bookId and partId is changed.
    this.activity.dbHelper.update("MY_HISTORY", values, "mid=? and cid=?", new String[] { this.activity.bookId, this.activity.partId });
    this.activity.saveReadRecord(this.activity.partNum, this.activity.bigBookId, this.activity.bookId, CommonUtils.getTimestamp(), this.activity.partId, "" + this.activity.pageIndex);
    this.activity.imageLoader.clearMemoryCache();
    if (!TextUtils.isEmpty(this.activity.detail)) {}
    this.activity.clearList(AppConstants.partInfoList);
    // A book already in the collection just finishes the activity; any other book goes through
    // exitReading instead.
    if (this.activity.hasCollection(this.activity.bigBookId))
      this.activity.finish();
    else
      this.activity.exitReading();
    // The download service is started after the activity has been told to finish, and only when
    // networkType is exactly "wifi".
    if (Constants.networkType.equals("wifi"))
    {
      Intent intent = new Intent("com.belvitia.download.DownloadService");
      intent.setPackage(this.activity.getPackageName());
      intent.putExtra("type", 5);
      this.activity.startService(intent);
    }
  }
}
