/*
 * Click handler for one entry in the part list; it hands the PartInfoBean bound when it was built
 * to the activity's selectPart.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.PartInfoBean;

class PartClickListener
  implements View.OnClickListener
{
  final ComicPortraitViewActivity.PartAdapter owner;
  final PartInfoBean bean;

  PartClickListener(ComicPortraitViewActivity.PartAdapter owner, PartInfoBean bean)
  {
    this.owner = owner;
    this.bean = bean;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.activity.selectPart(this.bean);
  }
}
