/*
 * Binds banner beans to rows of a RecyclerView list built on HeaderFooterAdapter. buildHolder
 * wraps each inflated row in a holder that looks up the icon and title views once.
 * bindDataToHolder then loads the bean's image URL through the shared ImageLoader instance and
 * sets the title text.
 */
package com.belvitia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;
import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookShopBannerAdapter extends HeaderFooterAdapter<BookShopBannerAdapter.BookShopBannerViewHolder,BookShopBannerBean> {

    DisplayImageOptions options;

    /**
     * The options are kept for every later bind, so all rows load their images with the same
     * display settings.
     */
    public BookShopBannerAdapter(int layoutResId, DisplayImageOptions options) {
        super(layoutResId);
        this.options = options;
    }

    @Override
    public BookShopBannerViewHolder buildHolder(View view) {
        return new BookShopBannerViewHolder(view);
    }

    @Override
    public void bindDataToHolder(BookShopBannerViewHolder holder, BookShopBannerBean item, int posistion) {
        // No load listener is passed, so nothing is told when an image finishes or fails.
        ImageLoader.getInstance().displayImage(item.imageurl, holder.icon,options, null);
        holder.title.setText(item.title);

    }

    public static class BookShopBannerViewHolder extends RecyclerViewHolder{
        public ImageView icon;
        public TextView title;

        public BookShopBannerViewHolder(View view) {
            super(view);
            icon = (ImageView)view.findViewById(R.id.category_card_icon);
            title = (TextView)view.findViewById(R.id.category_card_title);
        }
    }

}
