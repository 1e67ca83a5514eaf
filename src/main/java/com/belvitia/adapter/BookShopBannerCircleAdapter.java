/*
 * Grid adapter that shows banner beans as tiles, each with a cover image and a title. Inflated
 * tiles are reused through a view holder stored in each view's tag. setItems copies the beans into
 * the adapter's own list. getView inflates and sizes a tile only when no tagged view is offered,
 * setting the tile height from the screen width passed in and making the cover a square. Images
 * load through the ImageLoader and options given to the constructor.
 */
package com.belvitia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookShopBannerCircleAdapter extends BaseAdapter {

    DisplayImageOptions options;
    ImageLoader imageLoader;

    private View.OnClickListener clickListener;

    private Context context;
    private int columnCount = 0;
    private int screenWidth = 0;

    private ArrayList<BookShopBannerBean> items = new ArrayList<BookShopBannerBean>();
    private LayoutInflater inflater;

    private String model, manufacturer;

    public BookShopBannerCircleAdapter(Context context, DisplayImageOptions options,
                                       ImageLoader imageLoader, int columnCount, int screenWidth) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.options = options;
        this.imageLoader = imageLoader;
        this.columnCount = columnCount;
        this.screenWidth = screenWidth;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the elements instead of keeping the caller's list, so later changes to that list
     * don't reach the adapter. It doesn't notify the view, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(ArrayList<BookShopBannerBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return (position >= getCount()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    private int getScreenHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BookShopBannerCircleViewHolder holder;
        // A view is reused only when it carries a holder tag. Otherwise a new tile is inflated,
        // sized and tagged, so the sizing work runs once per tile rather than on every bind.
        if (convertView != null && convertView.getTag() != null) {
            holder = (BookShopBannerCircleViewHolder) convertView.getTag();
        } else {
            holder = new BookShopBannerCircleViewHolder();
            convertView = inflater.inflate(R.layout.cgy_select_itemgrid_circle, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.gv_ivItem);
            holder.title = (TextView) convertView
                    .findViewById(R.id.select_gridview_book);
            if (CommonUtils.isMatch(manufacturer, "Xiaomi") && CommonUtils.isMatch(model, "MI PAD")) {
                // The height scales with screen width. For a 1080 px screen the factor 1080 / 2.31
                // / 208 is about 2.248, which gives 280 px on this branch (times 125) and 359 px
                // on the other (times 160). The int is divided by doubles, so nothing is truncated
                // before the final cast.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) ((screenWidth / 2.31 / 208) * 125)));
                holder.title.setTextSize(17);
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) ((screenWidth / 2.31 / 208) * 160)));
            }
            // three square covers per row
            android.view.ViewGroup.LayoutParams cp = holder.cover.getLayoutParams();
            // If 102 dp comes to 306 px, a 1080 px screen gives (1080 - 306) / 3 = 258 px per
            // side. Integer division drops any remainder.
            cp.width = (screenWidth - DensityUtils.dpToPx(context, 102.0F)) / 3;
            cp.height = cp.width;
            holder.cover.setLayoutParams(cp);
            convertView.setTag(holder);
        }
        final BookShopBannerBean bookShopBannerModel = items.get(position);
        imageLoader.displayImage(bookShopBannerModel.imageurl, holder.cover, options, null);
        holder.title.setText(bookShopBannerModel.title);
        return convertView;
    }

    public class BookShopBannerCircleViewHolder {
        public TextView title;

        public ImageView cover;

    }
}
