/*
 * Shows share platforms as a row of icon-and-label cells. getView inflates item_share only for a
 * new view, sizes its container to an equal share of the given total width, and keeps the child
 * views in a ViewHolder tag so later binds only set the icon and name. removePlatform drops
 * platforms by ident and refreshes the list.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.SharePlatform;
import com.belvitia.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list; the caller's list object itself is kept, so
     * removePlatform changes it too.
     */
    private List<SharePlatform> platforms = new ArrayList<SharePlatform>(0);
    private int totalWidth;

    public SharePlatformAdapter(List<SharePlatform> platforms,
            int totalScreenWidth) {
        this.platforms = platforms;
        this.totalWidth = totalScreenWidth;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    public SharePlatform getPlatform(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removePlatform(String platformIdent) {
        // Matches on getPlatformIdent, with the given ident as the receiver of equals, and removes
        // in place while walking by index.
        for (int i = 0; i < platforms.size(); i++) {
            if (platformIdent.equals(platforms.get(i).getPlatformIdent())) {
                platforms.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.item_share, null);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.view);
            // At most five cells share the width: (totalWidth - 15dp in pixels) / min(count, 5);
            // e.g. 1080 px, 15dp = 45 px at density 3 and 7 platforms give 1035 / 5 = 207 px per
            // cell.
            int itemCount = getCount() < 5 ? getCount() : 5;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container
                    .getLayoutParams();
            layoutParams.width = (totalWidth - DensityUtils.dpToPx(
                    parent.getContext(), 15.0F)) / itemCount;
            holder.container.setLayoutParams(layoutParams);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_platform);
            holder.label = (TextView) convertView
                    .findViewById(R.id.tv_platform);
            // The width is set only at inflation, so a recycled view keeps the width computed when
            // it was created.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SharePlatform platform = platforms.get(position);
        holder.icon.setBackgroundResource(platform.getIcon());
        holder.label.setText(platform.getPlatformName());
        return convertView;
    }

    public static class ViewHolder {
        public View container;
        public ImageView icon;
        public TextView label;
    }

}
