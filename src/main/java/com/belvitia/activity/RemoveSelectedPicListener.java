package com.belvitia.activity;

import android.view.View;

/**
 * Click handler that removes the picture at the position captured when the listener was created.
 */
class RemoveSelectedPicListener
  implements View.OnClickListener
{
  final NoticeSendActivity.PictureAdapter adapter;
  final int position;
  
  RemoveSelectedPicListener(NoticeSendActivity.PictureAdapter paramPictureAdapter, int paramInt)
  {
    this.adapter = paramPictureAdapter;
    this.position = paramInt;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Removes by item rather than by index, so the first equal entry is the one dropped.
    this.adapter.list.remove(this.adapter.getItem(this.position));
    this.adapter.notifyDataSetChanged();
  }
}
