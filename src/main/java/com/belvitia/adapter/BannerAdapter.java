/*
 * Shows each BookShopBannerBean as one image row of layout_banner_item, loading its imageurl
 * through the shared ImageLoader with the options given at construction.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Recommended banners shown as a list of images, in the row layout of BookShopBannerAdapter3
 * without its ad slots.
 */
public class BannerAdapter extends BaseListAdapter<BookShopBannerBean> {
	/**
	 * Used for every banner image this adapter loads.
	 */
	private DisplayImageOptions displayOptions;

	public BannerAdapter(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	@Override
	public int getContentView() {
		return R.layout.layout_banner_item;
	}

	@Override
	public void initView(View convertView, int position, ViewGroup parent) {
		ImageView bannerImg = getView(convertView, R.id.bannerImg);
		// The ad tag and logo are hidden on every bind, so no banner row shows them, whatever a
		// recycled row held before.
		getView(convertView, R.id.bannerAdTag).setVisibility(View.GONE);
		getView(convertView, R.id.bannerAdLogo).setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(getItem(position).imageurl, bannerImg, displayOptions, null);
	}
}
