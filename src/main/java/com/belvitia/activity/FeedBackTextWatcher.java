/*
 * Keeps the feedback input's helper views in step with its text. The hint shows only while the
 * input is empty, the counter reads length/500, and text longer than 500 characters triggers a
 * toast and is cut to its first 500.
 */
package com.belvitia.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FeedBackTextWatcher implements TextWatcher {
    final FeedBackActivity activity;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    FeedBackTextWatcher(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The length is read from the input itself rather than from the callback arguments.
        String text = this.activity.contentInput.getText().toString();
        try {
            this.activity.contentLength = text.length();
            if (this.activity.contentLength > 0) {
                this.activity.tipsView.setVisibility(View.GONE);
            } else {
                this.activity.tipsView.setVisibility(View.VISIBLE);
            }
            // The limit is 500 characters, and exactly 500 is still allowed.
            if (this.activity.contentLength > 500) {
                FeedBackActivity.showToast(this.activity, R.string.feedback_500);
                this.activity.contentInput.setText(text.substring(0, 500));
                this.activity.contentInput.setSelection(this.activity.contentLength);
            }
            // Example: 12 characters make the counter show 12/500.
            this.activity.countView.setText(this.activity.contentLength + "/500");
        } catch (Exception unused) {
        }
    }
}
