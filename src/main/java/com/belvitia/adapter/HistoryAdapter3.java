/*
 * Binds reading-history entries to list rows and manages a delete mode kept per item in isDelete.
 * setAllDelete switches every row in or out of that mode and redraws. In delete mode each row
 * shows a delete icon whose HistoryDeleteListener2 removes the row and its NOVEL_HISTORY record
 * through the shared database.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.HistoryBean;
import com.belvitia.database.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HistoryAdapter3 extends BaseListAdapter<HistoryBean> {
    DatabaseHelper database;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public HistoryAdapter3(DisplayImageOptions imageOptions, ImageLoader PImageLoader, DatabaseHelper database) {
        this.imageOptions = imageOptions;
        this.imageLoader = PImageLoader;
        this.database = database;
    }

    /**
     * Does nothing when the list is null; an empty list only triggers a redraw.
     */
    public void setAllDelete(Boolean isDelete) {
        if(this.list != null)
        {
            for(int i=0; i< this.list.size(); i++){
                this.list.get(i).isDelete = isDelete;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.history_listview_item;
    }

    @Override
    public void initView(View convertView, final int position, ViewGroup parent) {

        TextView bookName = (TextView) getView(convertView,R.id.bookName);
        TextView readPart = (TextView) getView(convertView,R.id.readPart);
        TextView updatePart = (TextView) getView(convertView,R.id.updataPart);
        ImageView imageView = (ImageView) getView(convertView,R.id.imageView);
        ImageView updatetips = (ImageView) getView(convertView,R.id.updatetips);
        ImageView delete = (ImageView) getView(convertView,R.id.delete);
        HistoryBean item = getItem(position);
        bookName.setText(item.MNAME);
        // An UPFLAG above zero shows the update marker.
        if(item.UPFLAG > 0){
            updatetips.setVisibility(View.VISIBLE);
        }else{
            updatetips.setVisibility(View.GONE);
        }
        // Visibility is set again on every bind because recycled rows keep their previous state;
        // the icon stays visible only in delete mode.
        delete.setVisibility(View.VISIBLE);
        if(item.isDelete){
            delete.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.bookshelf_delete));
        } else {
            delete.setVisibility(View.GONE);
        }
        // The listener is attached even when the icon is hidden, because HistoryDeleteListener2
        // checks isDelete itself.
        delete.setOnClickListener(new HistoryDeleteListener2( this, item, position));
        updatePart.setText(String.format(parent.getContext().getString(R.string.updata_partnum), item.UPDATAPARTNAME));
        try {
            // An OutOfMemoryError while starting the image load is printed, and the row is left
            // without its cover.
            imageLoader.displayImage(list.get(position).LOGOURL, imageView,
                    imageOptions, null);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        // readPart shows the AUTHOR value.
        readPart.setText(item.AUTHOR);

    }


}
