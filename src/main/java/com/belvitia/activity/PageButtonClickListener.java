/*
 * Click handler for a page's button. When it is built it stores the page position and that page's
 * image, button, label and progress views. On a click it passes them unchanged to the adapter's
 * loadPageImage, which loads that page into those views.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.viewpager.TouchImageView;

class PageButtonClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity.PageAdapter owner;
  final int position;
  final TouchImageView image;
  final Button button;
  final TextView label;
  final ProgressBar progressBar;

  PageButtonClickListener(ComicPortraitViewActivity.PageAdapter owner, int position, TouchImageView image, Button button, TextView label, ProgressBar progressBar)
  {
    this.owner = owner;
    this.position = position;
    this.image = image;
    this.button = button;
    this.label = label;
    this.progressBar = progressBar;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.loadPageImage(this.position, this.image, this.button, this.label, this.progressBar);
  }
}
