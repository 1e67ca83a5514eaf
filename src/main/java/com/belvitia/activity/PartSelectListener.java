/*
 * Toggles one part cell in NovelDownInfoActivity's part grid. A part already in savedChapters,
 * which AddDownloadTasksListener fills, only triggers a toast. A part already in selectedChapters
 * is removed. Any other part is added, either to this chapter's existing entry or to a new chapter
 * entry. selectedPartCount and the cell's colours follow each change.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.NovelCharpterBean;
import com.belvitia.bean.NovelPartBean;

import java.util.ArrayList;
import java.util.List;

class PartSelectListener
  implements View.OnClickListener
{
  final NovelDownInfoActivity.PartGridAdapter adapter;
  final int position;
  
  PartSelectListener(NovelDownInfoActivity.PartGridAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  // Toggles the selection of a part for download, unless it has already been downloaded.
  @Override
  public void onClick(View view)
  {
    TextView textView = (TextView)view;
    // This is the same as position < partList.size(), so grid cells past the last part do nothing.
    if (this.position + 1 <= this.adapter.partList.size())
    {
      NovelPartBean part = this.adapter.partList.get(this.position);
      // j marks a part that has already been saved for download; the toast appears once for each
      // matching entry.
      int j = 0;
      for (int k = 0; k < this.adapter.activity.savedChapters.size(); k++)
      {
        if (this.adapter.activity.savedChapters.get(k).chapterid.equals(this.adapter.chapterId))
        {
          for (int m = 0; m < this.adapter.activity.savedChapters.get(k).partList.size(); m++)
          {
            if (this.adapter.activity.savedChapters.get(k).partList.get(m).partid.equals(part.partid))
            {
              Toast.makeText(this.adapter.context, this.adapter.activity.getString(R.string.down_part), Toast.LENGTH_SHORT).show();
              j = 1;
            }
          }
        }
      }
      int i = 0;
      // Only searched when the part is not saved, so a saved part can be neither removed nor
      // added.
      if (j == 0)
      {
        for (int k = 0; k < this.adapter.activity.selectedChapters.size(); k++)
        {
          if (this.adapter.activity.selectedChapters.get(k).chapterid.equals(this.adapter.chapterId))
          {
            for (int m = 0; m < this.adapter.activity.selectedChapters.get(k).partList.size(); m++)
            {
              if (this.adapter.activity.selectedChapters.get(k).partList.get(m).partid.equals(part.partid))
              {
                this.adapter.activity.selectedChapters.get(k).partList.remove(m);
                i = 1;
              }
            }
          }
        }
      }
      if (i != 0)
      {
        this.adapter.activity.selectedPartCount -= 1;
        textView.setBackgroundResource(R.drawable.source_part_gridview_item_selecter);
        textView.setTextColor(Color.parseColor("#7a7878"));
        this.adapter.activity.updateSelectCountText();
      }
      // Adding stores a fresh NovelPartBean copy. For example, with chapter C not yet selected,
      // clicking part P adds a new C entry holding [P], and the count goes from 0 to 1. A second
      // click removes P and returns the count to 0. C then stays with an empty part list, which
      // produces no rows when tasks are created.
      if ((j == 0) && (i == 0))
      {
        int n = 0;
        for (int k = 0; k < this.adapter.activity.selectedChapters.size(); k++)
        {
          if (this.adapter.activity.selectedChapters.get(k).chapterid.equals(this.adapter.chapterId))
          {
            this.adapter.activity.selectedChapters.get(k).partList.add(new NovelPartBean(part.partid, part.lightfileurl, part.partname, part.partindex));
            n = 1;
          }
        }
        List<NovelPartBean> parts = new ArrayList<>();
        parts.add(new NovelPartBean(part.partid, part.lightfileurl, part.partname, part.partindex));
        if (n == 0) {
          this.adapter.activity.selectedChapters.add(new NovelCharpterBean(this.adapter.chapterId, this.adapter.chapterName, this.adapter.chapterIndex, parts));
        }
        this.adapter.activity.selectedPartCount += 1;
        textView.setBackgroundResource(R.drawable.new_down_part_down_item);
        textView.setTextColor(Color.parseColor("#ffffff"));
        this.adapter.activity.updateSelectCountText();
      }
      // Setting a background resource can replace the view's padding with the drawable's own, so
      // the left padding is restored after every click.
      textView.setPadding((int)this.adapter.activity.getResources().getDimension(R.dimen.source_part_left_margin), 0, 0, 0);
    }
  }
}
