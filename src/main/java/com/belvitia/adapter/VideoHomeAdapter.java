/*
 * Backs the video home list, where each entry is either a section with a grid of videos or an ad
 * banner. getItemViewType picks the row kind from which list the bean carries. getView inflates or
 * reuses a row of that kind, then binds either the section title, a more button and a nested
 * VideoGridAdapter, or the first banner with its size and click target. The context field is
 * shared with the click listeners, which start activities from it.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.VedioHomeListBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.DeviceUtils;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeAdapter extends BaseAdapter {
    /**
     * Grows only through addVideos; nothing here removes entries.
     */
    private List<VedioHomeListBean> videos = new ArrayList();
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * Height of an ad row, fixed at construction. For screen 1080 it is 1080 * 210 / 720 = 315,
     * plus 10dp.
     */
    private int adHeight;
    /**
     * Package-private; BannerClickListener and VideoMoreClickListener read it.
     */
    Context context;

    public VideoHomeAdapter(Context context) {
        this.adHeight = DeviceUtils.getScreenWidth(context) * 210 / 720 + DensityUtils.dpToPx(context, 10.0f);
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.displayOptions = new ImageOptionsFactory().buildScaledOptions(R.color.whites, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
    }

    public void addVideos(List<VedioHomeListBean> list) {
        this.videos.addAll(list);
        // Appends in order and redraws immediately.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Negative or out-of-range positions give null rather than throwing.
        return videos != null && position >= 0 && position < videos.size() ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        VedioHomeListBean object = (VedioHomeListBean) getItem(position);
        if (object != null) {
            // vediolist is checked first, so a bean carrying both lists is treated as a section. A
            // bean with neither list, or a null item, also falls back to type 0.
            if (object.vediolist != null) {
                return 0;
            } else if (object.adpositionlist != null) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values above, so ListView recycles a row only into a row of the
        // same kind; that keeps the tag casts in getView valid.
        return 2;
    }

    /**
     * The height is the screen width minus 24dp, scaled by 170/674. For example, 1080 wide with
     * 24dp at 72 px gives 1008 * 170 / 674 = 254.
     */
    public int computeBannerHeight(String width, String height) {
        return (DeviceUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 24.0f)) * 170 / 674;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        VideoListViewHolder videoListHolder = null;
        AdBannerViewHolder adHolder = null;

        // Only the holder for this row's type is set; the other stays null and is not touched for
        // that type.
        if (convertView == null) {
            switch (viewType) {
                case 0: // video list
                    videoListHolder = new VideoListViewHolder();
                    convertView = inflater.inflate(R.layout.vedio_list_item_vedio, parent, false);
                    videoListHolder.title = (TextView) convertView.findViewById(R.id.titelname);
                    videoListHolder.moreButton = convertView.findViewById(R.id.more);
                    videoListHolder.gridView = (MyGridView) convertView.findViewById(R.id.gridview);
                    convertView.setTag(videoListHolder);
                    break;

                case 1: // ad banner
                    adHolder = new AdBannerViewHolder();
                    convertView = inflater.inflate(R.layout.vedio_list_item_ad, parent, false);
                    adHolder.root = (RelativeLayout) convertView.findViewById(R.id.root);
                    adHolder.image = (ImageView) convertView.findViewById(R.id.imageView);
                    convertView.setTag(adHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    videoListHolder = (VideoListViewHolder) convertView.getTag();
                    break;
                case 1:
                    adHolder = (AdBannerViewHolder) convertView.getTag();
                    break;
            }
        }
        VedioHomeListBean  data= (VedioHomeListBean) getItem(position);
        // A missing bean returns the inflated or recycled row without binding anything.
        if (data == null) {
            return convertView;
        }

        switch (viewType) {
            case 0: // video list
                videoListHolder.title.setText(data.name);

                videoListHolder.moreButton.setOnClickListener(new VideoMoreClickListener(this,data));

                // The nested grid adapter is created once per row holder and reused when the row
                // is recycled; only its list is replaced below.
                if (videoListHolder.gridAdapter == null) {
                    videoListHolder.gridAdapter = new VideoGridAdapter(parent.getContext(),data.specialviewtype);
                }
                videoListHolder.gridView.setAdapter(videoListHolder.gridAdapter);
                // Hands this section's videos to the grid adapter and asks it to redraw.
                videoListHolder.gridAdapter.setList(data.vediolist);
                videoListHolder.gridAdapter.notifyDataSetChanged();
                break;

            case 1:
                // Only the first entry of adpositionlist is shown; a null or empty list leaves the
                // ad row unbound.
                BookShopBannerBean adData = data.adpositionlist == null || data.adpositionlist.isEmpty() ? null : data.adpositionlist.get(0);
                if (adData != null) {
                    // The row root gets the fixed adHeight. The image inside takes the computed
                    // banner height, with 20dp top and 10dp bottom margins.
                    AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
                    adHolder.root.setLayoutParams(rootParams);
                    ImageLoader.getInstance().displayImage(adData.imageurl, adHolder.image, displayOptions, null);

                    int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int height = computeBannerHeight(adData.width, adData.height);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
                    imageParams.setMargins(0, DensityUtils.dpToPx(context, 20.0f), 0, DensityUtils.dpToPx(context, 10.0f));
                    adHolder.image.setLayoutParams(imageParams);
                    // A new BannerClickListener on each bind keeps the click tied to the banner
                    // now displayed.
                    adHolder.image.setOnClickListener(new BannerClickListener(this,adData));
                }
                break;
        }
        return convertView;
    }

    class VideoListViewHolder {
        public TextView title;
        public View moreButton;
        public MyGridView gridView;
        public VideoGridAdapter gridAdapter;
    }

    class AdBannerViewHolder {
        public RelativeLayout root;
        public ImageView image;
    }
}
