/*
 * Grid adapter for subject entries, laid out like the selection grid. Tiles are inflated once,
 * tagged with a holder and reused. Tile height follows the screen width, with a tablet case for
 * Xiaomi MI PAD devices. Each bind loads cover2url into the cover and stores the subject's id and
 * name in the holder. setItems copies the items into the adapter's own list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.CgySubjectModel;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CgySubjectAdapter extends BaseAdapter {

    DisplayImageOptions options;
    ImageLoader imageLoader;

    private View.OnClickListener clickListener;

    private Context context;
    private int columnCount = 0;
    private int screenWidth = 0;

    private ArrayList<CgySubjectModel> items = new ArrayList<CgySubjectModel>();
    private LayoutInflater inflater;

    private String model, manufacturer;

    public CgySubjectAdapter(Context context, DisplayImageOptions options,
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
     * Replaces the adapter's contents with the given references. No notify is sent, so callers
     * must trigger a redraw.
     */
    public void setItems(ArrayList<CgySubjectModel> items) {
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
        // Null for any position at or past the end.
        return (position >= getCount()) ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CgySubjectViewHolder holder;
        // A convertView without a holder tag is treated as absent and replaced by a fresh tile.
        if (convertView != null && convertView.getTag() != null) {
            holder = (CgySubjectViewHolder) convertView.getTag();
        } else {
            holder = new CgySubjectViewHolder();
            convertView = inflater.inflate(R.layout.cgy_select_itemgrid, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.gv_ivItem);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.select_gridview_book);
            holder.textLayout = (RelativeLayout) convertView
                    .findViewById(R.id.gv_textRl);

            // For a 1440 px screen the factor 1440 / 2.31 / 208 is about 2.997, so tiles are 374
            // px on the tablet branch and 479 px otherwise after truncation. The 17 sp text size
            // applies only on the tablet branch.
            if (CommonUtils.isMatch(manufacturer, "Xiaomi") && CommonUtils.isMatch(model, "MI PAD")) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) (screenWidth / 2.31 / 208 * 125)));
                holder.nameView.setTextSize(17);
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) (screenWidth / 2.31 / 208 * 160)));
            }
            convertView.setTag(holder);
        }
        CgySubjectModel cgySubjectModel = items.get(position);
        imageLoader.displayImage(cgySubjectModel.cover2url, holder.cover, options, null);
        holder.nameView.setText(cgySubjectModel.name);
        // Name and subjectId are refreshed on every bind, so a reused tile reports the entry it
        // currently shows.
        holder.name = cgySubjectModel.name;
        holder.subjectId = cgySubjectModel.subjectid;
        return convertView;
    }

    /**
     * Holder kept in the tile's tag. Its view fields are set once at inflation, and its data
     * fields on each bind.
     */
    public class CgySubjectViewHolder {

        public TextView nameView;

        public ImageView cover;

        public RelativeLayout textLayout;

        public String subjectId;

        public String name;
    }

}
