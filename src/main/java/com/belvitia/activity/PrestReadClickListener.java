/*
 * Handles the prestRead button of the landscape reader. It finds the current part's index in the
 * shared AppConstants.partInfoList. It then shows the empty_prest_read toast when no part matches,
 * the prested_read_all toast when database.prestRead returns true, and otherwise the prest-read
 * dialog.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.utils.AppConstants;

class PrestReadClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    PrestReadClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(activity, "prestRead", "横屏预读");
        int presetPosition = -1;
        // The loop does not stop at a match, so if a part id appears twice the last index wins;
        // with no match the index stays -1.
        for (int i = 0; i < AppConstants.partInfoList.size(); i++) {
            if (activity.partId.equals(AppConstants.partInfoList.get
                    (i).getPart_id())) {
                presetPosition = i;
            }
        }
        if (presetPosition < 0 || presetPosition > (AppConstants.partInfoList
                .size() - 1)) {
            activity.showCenterToast(activity.getString(R.string.empty_prest_read), Toast
                    .LENGTH_SHORT);
        } else if (activity.database.prestRead(AppConstants.partInfoList, activity.bookId,
                presetPosition)) {
            activity.showCenterToast(activity.getString(R.string.prested_read_all), Toast
                    .LENGTH_SHORT);
        } else {
            activity.showPrestReadDialog();
        }

    }
}
