/*
 * Item handler that returns the picked topic's id and content to the calling screen with
 * RESULT_OK, then finishes.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.SearchTopicBean;

class TopicPickListener implements AdapterView.OnItemClickListener {
    final BlogTopicListActivity activity;

    TopicPickListener(BlogTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchTopicBean item;
        // List positions count header rows, so with a header the adapter index is one less. For
        // example, tapping row 3 reads adapter item 2. Only one is subtracted, however many
        // headers there are.
        if (activity.listView.getHeaderViewsCount() > 0) {
            item = activity.adapter.getItem(position - 1);
        } else {
            item = activity.adapter.getItem(position);
        }
        // A null item sets no result and leaves the screen open.
        if (item != null) {
            Intent intent = new Intent();
            intent.putExtra("id", item.id);
            intent.putExtra("content", item.content);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
