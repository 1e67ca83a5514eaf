package com.belvitia.activity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.SeekBar;

import com.belvitia.utils.AppConstants;

/**
 * Moves the reader to the chosen page and shows "page/total" with the page part coloured.
 */
class PageSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final ComicPortraitViewActivity activity;

  PageSeekBarListener(ComicPortraitViewActivity paramComicPortraitViewActivity)
  {
    this.activity = paramComicPortraitViewActivity;
  }

  @Override
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Does nothing while the read hint is enabled or when progress is past the last page index.
    if ((paramInt <= -1 + this.activity.pageList.size()) && (!AppConstants.readHintEnabled))
    {
      this.activity.pageIndex = (paramSeekBar.getProgress() - 1);
      // Progress 0 is shown as page 1, so the label never reads "0/...".
      if (paramInt == 0)
        this.activity.pageProgressText.setText(paramInt + 1 + "/" + AppConstants.downloadState);
      else
        this.activity.pageProgressText.setText(paramSeekBar.getProgress() + "/" + AppConstants.downloadState);
      if (-1 + this.activity.pageList.size() > this.activity.pageIndex)
      {
        this.activity.pendingReload = true;
        // pageIndex becomes the raw progress and the label shows progress+1. For example, progress
        // 4 selects index 4 and reads "5/...".
        this.activity.pageIndex = paramSeekBar.getProgress();
        this.activity.pageProgressText.setText(1 + this.activity.pageIndex + "/" + AppConstants.downloadState);
        // For the left-handed habit the position is mirrored: index i maps to size-1-i. With 10
        // pages, index 0 is item 9.
        if ((!this.activity.getStringPref("lhhabit", "").equals("left")) && (!"left".equals(this.activity.getStringPref("lhhabit", ""))))
        {
          if ((!this.activity.isListMode) && (this.activity.viewPager != null))
            this.activity.viewPager.setCurrentItem(this.activity.pageIndex, true);
          else if (this.activity.listView != null)
            this.activity.listView.setSelection(this.activity.pageIndex);
        }
        // left-handed reading: pages run in reverse order
        else if ((!this.activity.isListMode) && (this.activity.viewPager != null))
          this.activity.viewPager.setCurrentItem(-(1 + this.activity.pageIndex) + this.activity.pageList.size(), true);
        else if (this.activity.listView != null)
          this.activity.listView.setSelection(-(1 + this.activity.pageIndex) + this.activity.pageList.size());
      }
      else
      {
        this.activity.pendingReload = false;
      }
      SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(this.activity.pageProgressText.getText());
      int k = this.activity.pageProgressText.getText().toString().indexOf("/");
      // Flag 34 is SPAN_EXCLUSIVE_INCLUSIVE. It colours everything before the slash, which is the
      // current page number.
      localSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#08b5ce")), 0, k, 34);
      this.activity.progressText.setText(localSpannableStringBuilder);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar paramSeekBar)
  {
    // 0 is VISIBLE. The preview shows only while the thumb is being dragged.
    this.activity.progressText.setVisibility(0);
    SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(this.activity.pageProgressText.getText());
    int i = this.activity.pageProgressText.getText().toString().indexOf("/");
    localSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#08b5ce")), 0, i, 34);
    this.activity.progressText.setText(localSpannableStringBuilder);
  }

  @Override
  public void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    // 8 is GONE, which hides the preview when the drag ends.
    this.activity.progressText.setVisibility(8);
    com.umeng.a.f.b(this.activity, "portrait_click", "进度条");
  }
}
