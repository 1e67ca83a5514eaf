package com.belvitia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.viewpager.TouchImageView;

/**
 * Retry button for one page. It reloads the image into the same views at the position captured
 * when the listener was built.
 */
class PageButtonClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity.PageAdapter owner;
  final int position;
  final TouchImageView image;
  final Button button;
  final TextView label;
  final ProgressBar progressBar;

  PageButtonClickListener(ComicPortraitViewActivity.PageAdapter paramPageAdapter, int paramInt, TouchImageView paramTouchImageView, Button paramButton, TextView paramTextView, ProgressBar paramProgressBar)
  {
    this.owner = paramPageAdapter;
    this.position = paramInt;
    this.image = paramTouchImageView;
    this.button = paramButton;
    this.label = paramTextView;
    this.progressBar = paramProgressBar;
  }

  @Override
  public void onClick(View paramView)
  {
    // position is fixed at construction, so it stays with the page this button was created for.
    this.owner.loadPageImage(this.position, this.image, this.button, this.label, this.progressBar);
  }
}
