package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.SourceReadBean;

/**
 * Opens PostDanmuActivity for the page currently shown.
 */
class PostDanmuClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity activity;

  PostDanmuClickListener(ComicPortraitViewActivity paramComicPortraitViewActivity)
  {
    this.activity = paramComicPortraitViewActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, PostDanmuActivity.class);
    // pagetype is "1" only when partVersion is "3", and "0" otherwise.
    String str = "3".equals(this.activity.partVersion) ? "1" : "0";
    localIntent.putExtra("pagetype", str);
    // null is passed when pageIndex is outside the list, so the receiving screen must allow a
    // missing readbean.
    SourceReadBean localSourceReadBean = ((this.activity.pageList != null) && (this.activity.pageList.size() > this.activity.pageIndex) && (this.activity.pageIndex >= 0)) ? (SourceReadBean)this.activity.pageList.get(this.activity.pageIndex) : null;
    localIntent.putExtra("readbean", localSourceReadBean);
    this.activity.startActivity(localIntent);
  }
}
