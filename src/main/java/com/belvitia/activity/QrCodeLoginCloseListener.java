/*
 * Close button for MoreActivity's QR-code login overlay. When qrcodeLoginEnabled is set, it
 * removes the image from mainBgLayout, clears the field and stores false under
 * qrcode_login_link_page; otherwise it does nothing.
 */
package com.belvitia.activity;

import android.view.View;

class QrCodeLoginCloseListener implements View.OnClickListener {
    final MoreActivity activity;

    QrCodeLoginCloseListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.qrcodeLoginEnabled) {
            if (activity.qrcodeImageView != null) {
                activity.mainBgLayout.removeView(activity.qrcodeImageView);
                activity.qrcodeImageView = null;
            }
            activity.putBooleanPref("qrcode_login_link_page", false);
        }
    }

}
