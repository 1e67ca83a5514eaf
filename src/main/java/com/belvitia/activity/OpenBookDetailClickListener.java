/*
 * Click handler that starts BookDetailActivity with bigBookId as the bigBookId extra. The reader
 * activity is not finished, so it stays in the back stack.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the detail page of the book being read.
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
    intent.putExtra("bigBookId", this.activity.bigBookId);
    this.activity.startActivity(intent);
  }
}
