/*
 * List adapter for author entries, built on BaseListAdapter. The constructor points the base
 * class's list at the adapter's own items list, so both see the same data. initView fills one row
 * with the name, the hot marker and the book total. setItems refills that same list in place, and
 * both getItem and getAuthor return null for positions past the end.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.CgyAuthorModel;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CgyAuthorAdapter extends BaseListAdapter {

    private Context context;
    private ArrayList<CgyAuthorModel> items = new ArrayList<CgyAuthorModel>();

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String model;
    private String manufacturer;

    public CgyAuthorAdapter(Context context, DisplayImageOptions options,
                            ImageLoader imageLoader) {
        this.options = options;
        this.imageLoader = imageLoader;
        this.context = context;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        // setItems clears and refills this object rather than replacing it, which keeps it shared
        // with super.list.
        super.list = items;
    }

    /**
     * Doesn't notify the view; callers must call notifyDataSetChanged after refilling.
     */
    public void setItems(ArrayList<CgyAuthorModel> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public CgyAuthorModel getAuthor(int position) {
        return (position >= getCount()) ? null : items.get(position);
    }

    @Override
    public int getContentView() {
        return R.layout.cgy_authorlist;
    }

    @Override
    public void initView(View convertView, final int position,
                         ViewGroup parent) {
        // On devices that pass the Xiaomi MI PAD check, the row is forced to 100 px high; other
        // devices keep the layout's height.
        if (CommonUtils.isMatch(manufacturer, "Xiaomi") && CommonUtils.isMatch(model, "MI PAD")) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 100));
        }
        TextView name = (TextView) getView(convertView, R.id.lv_authorName);
        ImageView isHot = (ImageView) getView(convertView, R.id.lv_ivHotItem);
        TextView bookNum = (TextView) getView(convertView, R.id.lv_TotalBooks);

        CgyAuthorModel cgyAuthorModel = items.get(position);
        name.setText(cgyAuthorModel.name);
        // Only an ishot value of 1 shows the marker. Both branches set visibility because rows are
        // recycled.
        if (cgyAuthorModel.ishot == 1) {
            isHot.setVisibility(View.VISIBLE);
        } else {
            isHot.setVisibility(View.GONE);
        }
        bookNum.setText(String.format(context.getResources().getString(
                R.string.totalbook), cgyAuthorModel.totalbigbook));
    }

    @Override
    public Object getItem(int position) {
        return getAuthor(position);
    }


}
