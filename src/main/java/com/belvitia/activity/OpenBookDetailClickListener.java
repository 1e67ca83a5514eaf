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

  OpenBookDetailClickListener(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, BookDetailActivity.class);
    intent.putExtra("bigBookId", "64922");
    this.activity.startActivity(intent);
  }
}
