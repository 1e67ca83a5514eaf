/*
 * Drives the landscape reader's page seek bar. While the bar moves, each change within the page
 * list jumps landList to that page and shows a coloured "page/total" overlay in progressView.
 * Touching the bar shows the overlay, and releasing it hides the overlay and calls f.b.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SeekBar;

import com.belvitia.utils.AppConstants;
import com.umeng.a.f;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ComicLandscapeViewActivity activity;

    ProgressSeekListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes past the last page index are ignored, and so is any change while
        // AppConstants.readHintEnabled is set.
        if (progress <= this.activity.pageList.size() - 1 && !AppConstants.readHintEnabled) {
            this.activity.pageIndex = seekBar.getProgress();
            // Position 0 is raised to 1, so bar positions 0 and 1 both set pageIndex to 1; other
            // positions pass through unchanged.
            if (progress == 0) {
                this.activity.pageIndex++;
            }
            // The number after the slash comes from AppConstants.downloadState, not from the size
            // of pageList.
            this.activity.pageProgressView.setText(this.activity.pageIndex + "/" + AppConstants.downloadState);
            this.activity.landList.setSelection(this.activity.pageIndex);
            SpannableStringBuilder builder = new SpannableStringBuilder(this.activity.pageProgressView.getText());
            int index = this.activity.pageProgressView.getText().toString().indexOf("/");
            // Colours the text before the slash: "12/30" colours "12". The text must contain
            // a slash, because indexOf returns -1 otherwise.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#08b5ce")), 0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            this.activity.progressView.setText(builder);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.progressView.setVisibility(View.VISIBLE);
        // Builds the same coloured overlay from the current counter text, so the page shows before
        // the bar moves.
        SpannableStringBuilder builder = new SpannableStringBuilder(this.activity.pageProgressView.getText());
        int index = this.activity.pageProgressView.getText().toString().indexOf("/");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#08b5ce")), 0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.activity.progressView.setText(builder);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.progressView.setVisibility(View.GONE);
        f.b(this.activity, "landscape_click", "进度条");
    }
}
