/*
 * Fills the three-column picture grid of a weibo with thumbnails. Each bind sets the image height
 * from the screen width, shows a mark over GIF thumbnails, loads the small picture URL and
 * attaches an ImagePreviewClickListener carrying the position. The preview receives the separate
 * pictureUrls list, so its order must match the adapter's items for a position to point at the
 * same picture.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvitia.activity.R;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WeiboPicAdapter2 extends
        BaseListAdapter<WeiboPicUrlBean> {
    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    ArrayList<WeiboPicUrlBean> pictureUrls;

    public WeiboPicAdapter2(Context context,
            ImageLoader imageLoader, DisplayImageOptions displayOptions,
            ArrayList<WeiboPicUrlBean> pictureUrls) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.pictureUrls = pictureUrls;
    }

    @Override
    public int getContentView() {
        return R.layout.blog_ninepic_girdview_item;
    }

    @Override
    public void initView(View convertView, final int position,
            ViewGroup parent) {
        ImageView imageView = getView(
                convertView, R.id.image);
        ImageView mark = getView(convertView, R.id.mark);
        final WeiboPicUrlBean bean = getItem(position);
        // The height is a third of the screen width less 40dp: on a 1080 px screen at density 3,
        // (1080 - 120) / 3 = 320 px; only the height is set here.
        int w = (DeviceUtils.getScreenWidth(context) - DensityUtils.dpToPx(
                context, 40.0F)) / 3;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        layoutParams.height = w;
        imageView.setLayoutParams(layoutParams);
        // The URL is lowercased first, so ".gif" anywhere in it matches, including "A.GIF?x=1".
        if (bean.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
            mark.setVisibility(View.VISIBLE);
        } else {
            mark.setVisibility(View.GONE);
        }
        imageLoader.displayImage(bean.smallpictureurl, imageView,
                displayOptions, null);

        imageView.setOnClickListener(new ImagePreviewClickListener(this, position));
    }
}
