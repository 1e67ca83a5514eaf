/*
 * Opens BlogImagePreviewActivity for a tapped thumbnail in WeiboPicAdapter2, passing the adapter's
 * whole picture list and the tapped position so the preview can start on that image.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitia.activity.BlogImagePreviewActivity;
import com.belvitia.activity.R;

class ImagePreviewClickListener implements View.OnClickListener {
    final WeiboPicAdapter2 adapter;
    final int position;

    ImagePreviewClickListener(WeiboPicAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                BlogImagePreviewActivity.class);
        Bundle mBundle = new Bundle();
        // The list travels as a Serializable inside a Bundle under "mBundle"; "position" indexes
        // into it, and "from" names the calling screen.
        mBundle.putSerializable("picurls", adapter.pictureUrls);
        intent.putExtra("mBundle", mBundle);
        intent.putExtra("position", position);
        intent.putExtra("from",
                "NewWeiboDetailActivity");
        com.umeng.a.f.b(adapter.context,
                "weibo", adapter.context
                        .getResources().getString(
                                R.string.weibo_detail_image_clicked));
        adapter.context.startActivity(intent);
    }
}
