/*
 * Share button of the watermark editor: it calls disableEditing, renders the canvas to a bitmap,
 * and opens ViewPic for a result with selectedIndex as the request code.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.belvitia.common.BaseApplication;
import com.belvitia.utils.BitmapUtils;

class ShareWaterMarkListener implements View.OnClickListener {
    final WaterMarkPortraitActivity activity;

    ShareWaterMarkListener(WaterMarkPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.disableEditing();

        // The intent carries no extras; the image travels through the application's cached bitmap
        // and the file saved below.
        Intent intent = new Intent(activity.context, ViewPic.class);

        {
            ((BaseApplication) activity.getApplication()).setCachedBitmap(activity.viewToBitmap(activity.canvas));
        }

        // Fixed file name, so each share overwrites the last one; viewToBitmap runs again here,
        // giving a bitmap separate from the cached one.
        String path = Environment.getExternalStorageDirectory().getPath() + "/shareDIYPic.jpg";
        BitmapUtils.saveBitmap(activity.viewToBitmap(activity.canvas), path);

        activity.startActivityForResult(intent, activity.selectedIndex);
    }
}
