/*
 * Runnable that removes the stored image view from readInfoLayout when it runs; the code that
 * schedules it decides when the view disappears.
 */
package com.belvitia.activity;

import android.widget.ImageView;

class RemoveViewRunnable
  implements Runnable
{
  final ComicPortraitViewActivity activity;
  final ImageView view;

  RemoveViewRunnable(ComicPortraitViewActivity activity, ImageView view)
  {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void run()
  {
    this.activity.readInfoLayout.removeView(this.view);
  }
}
