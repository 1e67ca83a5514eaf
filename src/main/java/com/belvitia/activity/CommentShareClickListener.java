/*
 * Click handler for one image in a comment. When the listener is built it stores the image url and
 * its width and height as strings, and on a click it opens the large view in
 * CommentDetailActivity.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * Passes its three strings to CommentDetailActivity.openLargePicture unchanged, in constructor order.
 */
class CommentShareClickListener
  implements View.OnClickListener
{
  final CommentDetailActivity activity;
  final String url;
  final String width;
  final String height;

  CommentShareClickListener(CommentDetailActivity activity, String url, String width, String height)
  {
    this.activity = activity;
    this.url = url;
    this.width = width;
    this.height = height;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.openLargePicture(this.url, this.width, this.height);
  }
}
