/*
 * Shows banner images in a header/footer RecyclerView adapter by loading each BookShopBannerBean's
 * imageurl into the cover image of a BannerViewHolder. Display options come from outside through
 * setImageOptions and stay null until then.
 */
package com.belvitia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;
import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookShopBannerAdapter2 extends HeaderFooterAdapter {
    DisplayImageOptions imageOptions = null;

    @Override
    public void bindDataToHolder(RecyclerViewHolder holder, Object item, int position) {
        // Items must be BookShopBannerBean and holders must be BannerViewHolder, or the casts
        // throw ClassCastException.
        bindBanner((BannerViewHolder) holder, (BookShopBannerBean) item, position);
    }

    @Override
    public RecyclerViewHolder buildHolder(View view) {
        return createHolder(view);
    }
    
    public void setImageOptions(DisplayImageOptions imageOptions){
    	this.imageOptions = imageOptions;
    }
    
    public BookShopBannerAdapter2(int resLayoutId) {
        super(resLayoutId);
    }

    public BannerViewHolder createHolder(View view) {
        return new BannerViewHolder(view);
    }

    public void bindBanner(BannerViewHolder holder, BookShopBannerBean bzinedbook, int position) {
    	
    	// An empty imageurl starts no load, so the image view is left as it was.
    	if(!TextUtils.isEmpty(bzinedbook.imageurl))
    		ImageLoader.getInstance().displayImage(bzinedbook.imageurl,
    				holder.coverImage, imageOptions, null);
    }

	/**
	 * Holds the single cover ImageView, found by id in the row layout once per inflated row.
	 */
	public static class BannerViewHolder extends RecyclerViewHolder {
        ImageView coverImage;
        public BannerViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.typeData6_item_coverImg);
        }
    }
}
