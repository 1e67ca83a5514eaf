/*
 * Fills a grid of post thumbnails. Each cell's image height comes from the screen width, a mark is
 * shown for GIF URLs, and the thumbnail loads from smallpictureurl. Tapping opens the preview
 * through WeiboPicClickListener. The context and weiboDetail fields are package-visible so that
 * listener can read them on a tap.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvitia.activity.R;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.utils.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeiboPicAdapter extends BaseListAdapter<WeiboPicUrlBean> {

    Context context;
    private int screenWidth;
    private int columnCount;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    WeiboDetailBean weiboDetail;

    public WeiboPicAdapter(Context context, WeiboDetailBean weiboDetail, ImageLoader imageLoader, DisplayImageOptions displayOptions, int screenWidth, int columnCount) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.columnCount = columnCount;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.weiboDetail = weiboDetail;
    }

    @Override
    public int getContentView() {
        return R.layout.blog_ninepic_girdview_item;
    }

    @Override
    public void initView(View v, final int position, final ViewGroup parent) {
        ImageView pic = getView(v, R.id.image);
        ImageView mark = getView(v, R.id.mark);
        final WeiboPicUrlBean bean = getItem(position);
        // square cells, three per row, 40dp taken for spacing
        int imageWidthAndHeight = (screenWidth - DensityUtils.dpToPx(context, 40.0F)) / 3;
        // If 40dp converts to 120px, a screenWidth of 1080 gives (1080 - 120) / 3 = 320; the cast
        // needs the image's parent to be a RelativeLayout, and only the height is changed.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pic.getLayoutParams();
        lp.height = imageWidthAndHeight;
        pic.setLayoutParams(lp);
        // Case-insensitive substring test, so ".gif" anywhere in the URL, including a query
        // string, shows the mark; a null smallpictureurl throws NullPointerException.
        if (bean.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
            mark.setVisibility(View.VISIBLE);
        } else {
            mark.setVisibility(View.GONE);
        }
        imageLoader.displayImage(bean.smallpictureurl, pic, displayOptions, null);
        // A new listener per bind captures this position, so the preview opens at the tapped
        // index.
        pic.setOnClickListener(new WeiboPicClickListener(this, position));
    }
}
