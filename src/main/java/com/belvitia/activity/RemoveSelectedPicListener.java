/*
 * Delete button of one picture cell in NoticeSendActivity's picture grid. It removes the adapter's
 * item at the captured position from list and redraws the grid.
 */
package com.belvitia.activity;

import android.view.View;

class RemoveSelectedPicListener
  implements View.OnClickListener
{
  final NoticeSendActivity.PictureAdapter adapter;
  final int position;
  
  RemoveSelectedPicListener(NoticeSendActivity.PictureAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public void onClick(View view)
  {
    this.adapter.list.remove(this.adapter.getItem(this.position));
    this.adapter.notifyDataSetChanged();
  }
}
