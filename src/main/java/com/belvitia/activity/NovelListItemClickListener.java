/*
 * Item-click handler for the novel list that looks up the clicked book in the activity's adapter
 * and opens NovelDetailActivity with that book's id under the lightbookId extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.LightBookListBean;

class NovelListItemClickListener implements AdapterView.OnItemClickListener {

    final NovelListActivity activity;

    NovelListItemClickListener(NovelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive before the adapter exists are ignored.
        if (activity.adapter != null) {
            LightBookListBean bookListBean = activity.adapter.getBean(position);
            String bookid = bookListBean.id;
            Intent intent = new Intent(activity, NovelDetailActivity.class);
            intent.putExtra("lightbookId", bookid);
            activity.startActivity(intent);
        }
    }
}
