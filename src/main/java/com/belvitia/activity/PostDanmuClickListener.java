/*
 * Opens PostDanmuActivity for the page being read, passing a pagetype flag and the current page's
 * SourceReadBean as extras.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.SourceReadBean;

class PostDanmuClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity activity;

  PostDanmuClickListener(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, PostDanmuActivity.class);
    // pagetype is "1" only when partVersion equals "3"; any other value, including null, gives
    // "0".
    String str = "3".equals(this.activity.partVersion) ? "1" : "0";
    intent.putExtra("pagetype", str);
    // Sends a null bean when the list is null or pageIndex is negative or not below the list size.
    SourceReadBean page = ((this.activity.pageList != null) && (this.activity.pageList.size() > this.activity.pageIndex) && (this.activity.pageIndex >= 0)) ? this.activity.pageList.get(this.activity.pageIndex) : null;
    intent.putExtra("readbean", page);
    this.activity.startActivity(intent);
  }
}
