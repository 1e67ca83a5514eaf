package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/**
 * Always opens the detail page for the fixed bigBookId "64922", whatever book is being read.
 */
class OpenBookDetailClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity activity;

  OpenBookDetailClickListener(ComicPortraitViewActivity paramComicPortraitViewActivity)
  {
    this.activity = paramComicPortraitViewActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, BookDetailActivity.class);
    localIntent.putExtra("bigBookId", "64922");
    this.activity.startActivity(localIntent);
  }
}
