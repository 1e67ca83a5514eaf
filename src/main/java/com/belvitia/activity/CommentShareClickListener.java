package com.belvitia.activity;

import android.view.View;

/**
 * Passes its three strings to CommentDetailActivity.openLargePicture unchanged, in constructor order.
 */
class CommentShareClickListener
  implements View.OnClickListener
{
  final CommentDetailActivity activity;
  final String first;
  final String second;
  final String third;

  CommentShareClickListener(CommentDetailActivity paramCommentDetailActivity, String paramString1, String paramString2, String paramString3)
  {
    this.activity = paramCommentDetailActivity;
    this.first = paramString1;
    this.second = paramString2;
    this.third = paramString3;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.openLargePicture(this.first, this.second, this.third);
  }
}
