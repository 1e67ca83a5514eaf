/*
 * Click handler that opens the first banner entry with the clicked view. It does nothing while the
 * banner list is empty.
 */
package com.belvitia.activity;

import android.view.View;

class EndPageBannerClickListener implements View.OnClickListener {
    final EndPageActivity activity;

    EndPageBannerClickListener(EndPageActivity endPageActivity) {
        this.activity = endPageActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.bannerList.size() > 0) {
            this.activity.onBannerClick(this.activity.bannerList.get(0), view);
        }
    }
}
