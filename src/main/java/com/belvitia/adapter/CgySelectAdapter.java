/*
 * Grid adapter for selection entries, each shown as a tile with a cover image and a name. Tiles
 * are reused through a holder stored in each view's tag. The device manufacturer and model are
 * read once in the constructor, and getView uses them to give matching Xiaomi MI PAD devices a
 * shorter tile with larger text. Each bind also copies the entry's specialid and name into the
 * holder, so code given the tile can read them from its tag.
 */
package com.belvitia.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.CgySelectModel;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CgySelectAdapter extends BaseAdapter {

    DisplayImageOptions options;
    ImageLoader imageLoader;

    private View.OnClickListener clickListener;

    private Context context;
    private int columnCount = 0;
    private int screenWidth = 0;

    private ArrayList<CgySelectModel> items = new ArrayList<CgySelectModel>();

    private LayoutInflater inflater;

    private String model, manufacturer;

    public CgySelectAdapter(Context context, DisplayImageOptions options,
                            ImageLoader imageLoader, int columnCount, int screenWidth) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.options = options;
        this.imageLoader = imageLoader;
        this.columnCount = columnCount;
        this.screenWidth = screenWidth;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the elements into the adapter's own list and doesn't notify the view; callers call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(ArrayList<CgySelectModel> items) {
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
        // Returns null at or past the end instead of throwing.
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

        final CgySelectViewHolder holder;
        // Only tagged views are reused. Otherwise a new tile is inflated, sized and tagged, so the
        // sizing runs once per tile.
        if (convertView != null && convertView.getTag() != null) {
            holder = (CgySelectViewHolder) convertView.getTag();
        } else {
            holder = new CgySelectViewHolder();
            convertView = inflater.inflate(R.layout.cgy_select_itemgrid, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.gv_ivItem);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.select_gridview_book);
            // Tile height is screenWidth / 2.31 / 208, times 125 on the tablet and 160 elsewhere.
            // For a 720 px screen the factor is about 1.499, which gives 187 px or 239 px after
            // the int cast truncates.
            if (CommonUtils.isMatch(manufacturer, "Xiaomi") && CommonUtils.isMatch(model, "MI PAD")) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) ((screenWidth / 2.31 / 208) * 125)));
                holder.nameView.setTextSize(17);
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) ((screenWidth / 2.31 / 208) * 160)));
            }
            convertView.setTag(holder);
        }
        final CgySelectModel cgySelectModel = items.get(position);
        imageLoader.displayImage(cgySelectModel.coverurl, holder.cover, options, null);
        holder.nameView.setText(cgySelectModel.name);
        // Stored on every bind, not only at inflation, so a recycled tile carries the id and name
        // of the entry it now shows.
        holder.specialId = cgySelectModel.specialid;
        holder.name = cgySelectModel.name;
        return convertView;
    }

    /**
     * The id and name fields describe the entry bound last, not the one the view was inflated for.
     */
    public class CgySelectViewHolder {
        public TextView nameView;

        public ImageView cover;

        public int specialId;

        public String name;
    }

}
