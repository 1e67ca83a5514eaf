package com.belvitia.activity;

import android.view.View;


/**
 * Applies the tapped sort, subject or time option and reloads the book list from the start.
 */
class SubjectFilterClickListener implements View.OnClickListener {

    final DiscussBookActivity.FilterAdapter owner;
    final int position;


    SubjectFilterClickListener(DiscussBookActivity.FilterAdapter ctx, int pos) {
        this.owner = ctx;
        this.position = pos;
    }
    
    @Override
    public void onClick(View v) {
        // Every branch follows the same steps: set the query parameter, show its chip and label,
        // save the choice under the "sort_book", "subject_book" or "time_book" pref, then reset
        // paging.
        switch (owner.filterType) {
        case SORT:
            owner.activity.queryParams.put("sort",
                owner.items.get(position).subject_id);
            owner.activity.updateFilterVisibility();
            owner.activity.sortItem.setVisibility(View.VISIBLE);
            owner.activity.sortText.setText(owner.items
                .get(position).subject_name);
            owner.activity.putStringPref(
                "sort_book",
                owner.items.get(position).subject_id);
            // The reload mode, page 1 and allLoaded=false must all be set before
            // requestDiscussBooks, so the request starts from the first page and is not skipped as
            // fully loaded.
            owner.activity.reloadMode = 1;
            owner.activity.pageNumber = 1;
            owner.activity.allLoaded = false;
            owner.activity.requestDiscussBooks();
            break;
        case SUBJECT:
            owner.activity.queryParams.put("subject",
                owner.items.get(position).subject_id);
            owner.activity.updateFilterVisibility();
            owner.activity.subjectItem.setVisibility(View.VISIBLE);
            owner.activity.subjectText.setText(owner.items
                .get(position).subject_name);
            owner.activity.putStringPref(
                "subject_book",
                owner.items.get(position).subject_id);
            owner.activity.reloadMode = 1;
            owner.activity.pageNumber = 1;
            owner.activity.allLoaded = false;
            owner.activity.requestDiscussBooks();
            break;
        case TIME:
            owner.activity.queryParams.put("time",
                owner.items.get(position).subject_id);
            owner.activity.updateFilterVisibility();
            owner.activity.timeItem.setVisibility(View.VISIBLE);
            owner.activity.timeText.setText(owner.items
                .get(position).subject_name);
            owner.activity.putStringPref(
                "time_book",
                owner.items.get(position).subject_id);
            owner.activity.reloadMode = 1;
            owner.activity.pageNumber = 1;
            owner.activity.allLoaded = false;
            owner.activity.requestDiscussBooks();
            break;
        }
        // The adapter is refreshed for every filter type, including types no case handles.
        owner.activity.filterAdapter.notifyDataSetChanged();
    }

}
