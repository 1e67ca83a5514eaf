/*
 * Returns the tapped user to the calling activity. It picks the adapter item for the clicked row,
 * puts that item's id and screenname into a result intent, sets RESULT_OK and finishes the
 * activity.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.SearchAtBean;

class BlogAtListItemClickListener implements AdapterView.OnItemClickListener {
    final BlogAtListActivity activity;

    BlogAtListItemClickListener(BlogAtListActivity blogAtListActivity) {
        this.activity = blogAtListActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchAtBean searchAtBean;
        // ListView positions count header rows first, so with a header present, position 3 maps to
        // adapter item 2. Only one is subtracted, so this holds for a single header row.
        if (this.activity.listView.getHeaderViewsCount() > 0) {
            searchAtBean = this.activity.adapter.getItem(position - 1);
        } else {
            searchAtBean = this.activity.adapter.getItem(position);
        }
        Intent intent = new Intent();
        intent.putExtra("id", searchAtBean.id);
        intent.putExtra("screenname", searchAtBean.screenname);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
