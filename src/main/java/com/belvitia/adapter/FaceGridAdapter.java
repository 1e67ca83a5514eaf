/*
 * Shows an array of strings, one per grid cell, inflating face_gridview_item once per cell and
 * reusing it through a view holder kept in the view's tag. A null or empty array yields zero
 * cells.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvitia.activity.R;

public class FaceGridAdapter extends BaseAdapter {

    // 表情List
    private String[] items;

    public FaceGridAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Null and empty arrays both count as zero, so the grid never asks getView for a position.
        return items != null && items.length > 0 ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only a negative position or a missing array gives null; a position at or past the array
        // length throws ArrayIndexOutOfBoundsException.
        return items != null && items.length > 0 && position >= 0 ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceViewHolder holder;
        if (convertView == null) {
            // New cell: inflate once, look up the TextView once and store it in the tag, so later
            // binds of a recycled view skip findViewById.
            holder = new FaceViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.face_gridview_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (FaceViewHolder) convertView.getTag();
        }
        holder.textView.setText((String) getItem(position));

        return convertView;
    }

    class FaceViewHolder {
        public TextView textView;
    }

}
