/*
 * Click handler that closes the image preview by calling finish on the activity it was built with.
 */
package com.belvitia.activity;

import android.view.View;

class ImagePreviewCloseListener implements View.OnClickListener {
    final BlogImagePreviewActivity activity;

    ImagePreviewCloseListener(BlogImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
