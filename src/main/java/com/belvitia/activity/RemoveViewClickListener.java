/*
 * Click handler that removes the image view it was built with from readInfoLayout, so tapping the
 * view dismisses it.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

class RemoveViewClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity activity;
  final ImageView view;

  RemoveViewClickListener(ComicPortraitViewActivity activity, ImageView view)
  {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.readInfoLayout.removeView(this.view);
  }
}
