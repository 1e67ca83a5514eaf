/*
 * Opens BookDetailActivity for one visited-book model, passing its bigbook_id as the bigBookId
 * extra. The id is read at click time from the model held since construction.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.VisitBookModel;

class VisitBookClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("bigBookId", model.bigbook_id);
        activity.startActivity(intent);
    }

    VisitBookClickListener(TopicDetailActivity activity, VisitBookModel model)
    {
        this.activity = activity;
        this.model = model;
    }

    final VisitBookModel model;
    final TopicDetailActivity activity;
}
