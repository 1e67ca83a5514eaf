package com.belvitia.activity;

import android.text.Editable;
import android.text.TextWatcher;

class FeedBackTextWatcher implements TextWatcher {
    final FeedBackActivity activity;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    FeedBackTextWatcher(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The whole field is read again instead of trusting the callback ranges.
        String obj = this.activity.contentInput.getText().toString();
        try {
            this.activity.contentLength = obj.length();
            if (this.activity.contentLength > 0) {
                // GONE hides the hint once there is any text. VISIBLE brings it back when the
                // field is empty.
                this.activity.tipsView.setVisibility(8);
            } else {
                this.activity.tipsView.setVisibility(0);
            }
            if (this.activity.contentLength > 500) {
                FeedBackActivity.showToast(this.activity, R.string.feedback_500);
                // setText fires this watcher again, which resets contentLength to 500 before
                // setSelection runs. Example: pasting 520 characters shows the toast, cuts the
                // text to 500 and the counter reads "500/500".
                this.activity.contentInput.setText(obj.substring(0, 500));
                this.activity.contentInput.setSelection(this.activity.contentLength);
            }
            this.activity.countView.setText(this.activity.contentLength + "/500");
        } catch (Exception unused) {
        }
    }
}
