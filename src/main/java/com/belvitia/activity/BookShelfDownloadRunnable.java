/*
 * Fetches book data through ComicApi and saves each non-empty response with
 * CommonUtils.downloadFile, on whatever thread runs it. All big-book sources for bigIds are
 * fetched first, then the part lists for ids. Both lists are raw, so each element is cast to
 * String and a non-String entry fails the cast.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.belvitia.account.ComicApi;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import java.util.List;

/** Download book runnable. */
class BookShelfDownloadRunnable implements Runnable {
  final BookShelfActivity activity;
  final List bigIds;
  final List ids;

  BookShelfDownloadRunnable(BookShelfActivity activity, 
          List bigIds, List ids) {
    this.activity = activity;
    this.bigIds = bigIds;
    this.ids = ids;
  }

  @Override
  public void run() {
    // download book
    for (int i = 0; i < bigIds.size(); i++) {
      // An empty or null response is skipped, so no file is written for that id. Example: with
      // DownloadPath/path set to /sd/dl and id 42, downloadFile gets /sd/dl/42big and 42p.
      String resultString = ComicApi.fetchBigBookSource(
              activity, (String) bigIds.get(i));
      if (!TextUtils.isEmpty(resultString)) {
        CommonUtils.downloadFile(PrefsUtils.getPrefString(activity, 
                "DownloadPath", "path", "") + "/" + (String) bigIds.get(i) + "big", 
                (String) bigIds.get(i) + "p", resultString);
      }
    }
    // download book parts
    for (int i = 0; i < ids.size(); i++) {
      // Example: for part id 7 with the same base path, downloadFile gets /sd/dl/7 and 7, with no
      // suffixes.
      String resultString = ComicApi.fetchPartList(activity, (String) ids.get(i));
      if (!TextUtils.isEmpty(resultString)) {
        CommonUtils.downloadFile(PrefsUtils.getPrefString(activity, 
                "DownloadPath", "path", "") + "/" + (String) ids.get(i), 
                (String) ids.get(i), resultString);
      }
    }
  }
}
