/*
 * Handles a tap on a book in the book picker, with the path chosen by the activity's from field.
 * With 0 it starts the discussion post screen with the book's fields and the community settings,
 * then closes the picker. With 1 it sets RESULT_OK and closes.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.HistorySearchBean;

class BookPickItemClickListener implements AdapterView.OnItemClickListener {
    final SelectDiscussBookActivity activity;

    BookPickItemClickListener(SelectDiscussBookActivity selectDiscussBookActivity) {
        activity = selectDiscussBookActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the activity's adapter at the tapped position.
        HistorySearchBean item = activity.adapter.getItem(position);
        // Any other from value does nothing, and the picker stays open.
        if (activity.from == 0) {
            Intent intentPostDiscuss = new Intent(activity, PostBookDiscussActivity.class);
            intentPostDiscuss.putExtra("bookname", item.name);
            intentPostDiscuss.putExtra("bigbookid", item.id);
            intentPostDiscuss.putExtra("communityid", activity.communityId);
            intentPostDiscuss.putExtra("communitysectionid", activity.communitySectionId);
            intentPostDiscuss.putExtra("keyword", item.key_name);
            intentPostDiscuss.putExtra("bigbookscore", item.gradescore);
            intentPostDiscuss.putExtra("coverurl", item.coverurl);
            intentPostDiscuss.putExtra("superscript", item.superscript);
            intentPostDiscuss.putExtra("author", item.author);
            // The community ids and toalldiscuss come from the activity, not from the chosen book.
            intentPostDiscuss.putExtra("toalldiscuss", activity.toAllDiscuss);
            activity.startActivity(intentPostDiscuss);
            // Finishing after the start takes the picker off the back stack, so Back from the post
            // screen does not return to it.
            activity.finish();
        } else if (activity.from == 1) {
            Intent data = new Intent();
            activity.setResult(Activity.RESULT_OK, data);
            data.putExtra("bookname", item.name);
            activity.finish();
        }
    }
}
