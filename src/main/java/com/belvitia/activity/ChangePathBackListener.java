/*
 * Back button: finishes ChangePathActivity without changing the chosen path or the download
 * settings.
 */
package com.belvitia.activity;

import android.view.View;

class ChangePathBackListener implements View.OnClickListener {
    final ChangePathActivity activity;

    ChangePathBackListener(ChangePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
