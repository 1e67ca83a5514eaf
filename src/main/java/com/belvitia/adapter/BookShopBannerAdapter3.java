/*
 * Feeds banner beans into a list widget, inflating one banner layout per row and loading each
 * image through Universal Image Loader with the options given at construction. Rows whose
 * targetmethod is "11" are ad slots: a "gdt|001" or "bd|001" row shows its ad tag only while that
 * network's shown counter is below the size of its ad list, reports an exposure through the
 * AdInterface set by setAdInterfaces, and then bumps the counter. updateData swaps in new lists,
 * resets both counters and redraws, so counters count ad rows bound since the last update.
 */
package com.belvitia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.advert.AdInterface;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.widget.AspectRatioImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookShopBannerAdapter3 extends BaseAdapter {
    /**
     * Backing rows for getCount, getItem and getView; updateData replaces them only with non-empty
     * input.
     */
    private List<BookShopBannerBean> banners = new ArrayList<>(0);
    private AdInterface gdtAd;
    private AdInterface baiduAd;
    /**
     * The ad item lists are read only for their size, which caps how many ad rows of each network
     * are shown.
     */
    private List<Object> gdtItems = new ArrayList<>(0);
    private List<Object> baiduItems = new ArrayList<>(0);

    int gdtShownCount = 0;
    int baiduShownCount = 0;
    private DisplayImageOptions displayOptions;
    public BookShopBannerAdapter3(DisplayImageOptions mOptions) {
        this.displayOptions=mOptions;
    }
    @Override
    public int getCount() {
        return banners.size();
    }
    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated without attaching to parent.
        if (contentView == null) {
            contentView = View.inflate(parent.getContext(),R.layout.layout_banner_item, null);
        }
        BookShopBannerBean bean = banners.get(position);
        AspectRatioImageView bannerImg = (AspectRatioImageView) contentView.findViewById(R.id.bannerImg);
        TextView bannerAdTag = (TextView) contentView.findViewById(R.id.bannerAdTag);
        ImageView bannerAdLogo = (ImageView) contentView.findViewById(R.id.bannerAdLogo);
        // Tag and logo are hidden on every bind because a recycled row may still carry them from
        // an earlier ad row.
        bannerAdTag.setVisibility(View.GONE);
        bannerAdLogo.setVisibility(View.GONE);
        // A string switch on a null targetargument throws NullPointerException; values other than
        // the two cases load no image.
        if ("11".equals(bean.targetmethod)) {
            switch (bean.targetargument) {
                case "gdt|001":
                    // 如果没有广告数据，则直接返回
                    if(gdtItems == null || gdtShownCount >= gdtItems.size()) break;
                    bannerAdTag.setVisibility(View.VISIBLE);
                    bannerAdLogo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(bean.imageurl, bannerImg,displayOptions,null);
                    // Exposure is reported on every bind of the row, with the parent view and the
                    // image URL.
                    if(gdtAd != null) gdtAd.onExposured(parent,bean.imageurl);
                    gdtShownCount++;
                    break;
                case "bd|001":
                    if(baiduItems == null || baiduShownCount >= baiduItems.size()) break;
                    // The "bd|001" branch shows only the tag; the logo stays hidden.
                    bannerAdTag.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(bean.imageurl, bannerImg,displayOptions,null);
                    if(baiduAd != null) baiduAd.onExposured(parent,bean.imageurl);
                    baiduShownCount++;
                    break;
            }
        } else {
            // Non-ad rows with an empty or null URL keep whatever image the recycled view had.
            if (!TextUtils.isEmpty(bean.imageurl)) {
                ImageLoader.getInstance().displayImage(bean.imageurl, bannerImg,displayOptions,null);
            }
        }
        return contentView;
    }

    public void setAdInterfaces(AdInterface gdt, AdInterface baidu){
        gdtAd = gdt;
        baiduAd = baidu;
    }


    /**
     * 刷新数据
     */
    public void updateData(List<BookShopBannerBean> list, List<Object> gdtList, List<Object> baiduList){
        // Null or empty arguments keep the previous contents; for example, updateData(null, ads,
        // null) replaces only the gdt list.
        if (list != null && list.size() > 0) {
            banners.clear();
            banners.addAll(list);
        }
        if(gdtList != null && gdtList.size() > 0){
            gdtItems.clear();
            gdtItems.addAll(gdtList);
        }
        if(baiduList != null && baiduList.size() > 0) {
            baiduItems.clear();
            baiduItems.addAll(baiduList);
        }
        // Counters reset even when no list changed, so every ad row becomes eligible again after
        // the redraw.
        gdtShownCount = 0;
        baiduShownCount = 0;
        notifyDataSetChanged();
    }
}
