/*
 * Drives the page seek bar of the portrait reader. Moving the bar updates pageIndex, writes an
 * "n/downloadState" label and moves either the pager or the list to that page, reversing the order
 * for left-handed reading. While the thumb is being dragged, a preview text repeats the label with
 * the page number coloured.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SeekBar;

import com.belvitia.utils.AppConstants;

class PageSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final ComicPortraitViewActivity activity;

  PageSeekBarListener(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Ignores positions past the last page and any change while readHintEnabled is set; with 10
    // pages, progress 0 through 9 pass.
    if ((progress <= -1 + this.activity.pageList.size()) && (!AppConstants.readHintEnabled))
    {
      // pageIndex starts one below the bar's progress and is replaced by the progress itself in
      // the branch below.
      this.activity.pageIndex = (seekBar.getProgress() - 1);
      // Progress 0 is shown as page 1; any other value shows the raw progress.
      if (progress == 0)
        this.activity.pageProgressText.setText(progress + 1 + "/" + AppConstants.downloadState);
      else
        this.activity.pageProgressText.setText(seekBar.getProgress() + "/" + AppConstants.downloadState);
      if (-1 + this.activity.pageList.size() > this.activity.pageIndex)
      {
        this.activity.pendingReload = true;
        // The index now equals the progress and the label shows it plus one; for example, progress
        // 4 shows "5/" followed by downloadState.
        this.activity.pageIndex = seekBar.getProgress();
        this.activity.pageProgressText.setText(1 + this.activity.pageIndex + "/" + AppConstants.downloadState);
        // Both checks read the same lhhabit preference, and any value other than "left" keeps
        // normal order. In left mode the target is mirrored, so index 0 of 10 pages maps to item 9
        // and index 9 maps to item 0.
        if ((!this.activity.getStringPref("lhhabit", "").equals("left")) && (!"left".equals(this.activity.getStringPref("lhhabit", ""))))
        {
          // The pager is used outside list mode when it exists and the list otherwise; if both are
          // null, nothing moves.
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
      SpannableStringBuilder builder = new SpannableStringBuilder(this.activity.pageProgressText.getText());
      // k is the slash's position; in "12/30" it is 2, so characters 0 and 1 are coloured.
      int k = this.activity.pageProgressText.getText().toString().indexOf("/");
      // Colours everything before the slash, which is the current page number.
      builder.setSpan(new ForegroundColorSpan(Color.parseColor("#08b5ce")), 0, k, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      this.activity.progressText.setText(builder);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    // The preview shows only while the thumb is being dragged.
    this.activity.progressText.setVisibility(View.VISIBLE);
    // Fills the preview as soon as the drag begins, using whatever label text is already set,
    // before any progress change arrives.
    SpannableStringBuilder builder = new SpannableStringBuilder(this.activity.pageProgressText.getText());
    int i = this.activity.pageProgressText.getText().toString().indexOf("/");
    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#08b5ce")), 0, i, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    this.activity.progressText.setText(builder);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    // Hides the preview when the drag ends.
    this.activity.progressText.setVisibility(View.GONE);
    // Passes the drag end to com.umeng.a.f.b under the portrait_click tag.
    com.umeng.a.f.b(this.activity, "portrait_click", "进度条");
  }
}
