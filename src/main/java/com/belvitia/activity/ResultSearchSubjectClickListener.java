/*
 * Applies one chosen filter option to the search results. The adapter's filterType (1 to 5) picks
 * the filter key: subject, area, progresstype, sizetype or update. Each branch saves the item's
 * subject_id in preferences and in filterParams, shows the matching filter chip labelled with
 * subject_name, refreshes the filter layout and subjectAdapter, then sets reloadFlag to 1, sets
 * pageIndex to 0 and calls loadFirstPage(true). Only the subject filter also saves the option name
 * and retitles the results.
 */
package com.belvitia.activity;

import android.view.View;

class ResultSearchSubjectClickListener implements View.OnClickListener {


    final ResultSearchActivity.SubjectFilterAdapter adapter;
    final int position;

    ResultSearchSubjectClickListener(ResultSearchActivity.SubjectFilterAdapter subjectfilteradapter , int index ) {
        adapter=subjectfilteradapter;
        position=index;
    }

    public void onClick(View v) {
        // Cleared before the switch, so even a filterType outside 1 to 5 resets it while changing
        // nothing else.
        adapter.activity.noMoreData = false;
        switch (adapter.filterType) {
        case 1:
            // Subject filter: for example, an item with subject_id "12" stores "12" under both the
            // "subject" preference and filterParams. It also saves subject_name and later shows
            // that name as the results title.
            adapter.activity.putStringPref("subject", adapter.items.get(position).subject_id);
            adapter.activity.putStringPref("subject_name", adapter.items.get(position).subject_name);
            adapter.activity.filterParams.put("subject", adapter.items.get(position).subject_id);
            adapter.activity.subjectItem.setVisibility(View.VISIBLE);
            adapter.activity.subjectText.setText(adapter.items.get(position).subject_name);
            adapter.activity.updateFilterLayout();
            adapter.activity.subjectAdapter.notifyDataSetChanged();
            adapter.activity.reloadFlag = 1;
            // Paging starts again at 0 before the first page loads, so the new filter does not
            // carry an old page index.
            adapter.activity.pageIndex = 0;
            adapter.activity.loadFirstPage(true);
            adapter.activity.resultTitle.setText(adapter.items.get(position).subject_name);
            break;
        case 2:
            // Area filter: only the id is saved in preferences, and areaItem shows the option
            // name.
            adapter.activity.putStringPref("area", adapter.items.get(position).subject_id);
            adapter.activity.filterParams.put("area", adapter.items.get(position).subject_id);
            adapter.activity.areaItem.setVisibility(View.VISIBLE);
            adapter.activity.areaText.setText(adapter.items.get(position).subject_name);
            adapter.activity.updateFilterLayout();
            adapter.activity.subjectAdapter.notifyDataSetChanged();
            adapter.activity.reloadFlag = 1;
            adapter.activity.pageIndex = 0;
            adapter.activity.loadFirstPage(true);
            break;
        case 3:
            // Progress filter, saved under "progresstype" and shown through progressItem and
            // progressText.
            adapter.activity.putStringPref("progresstype", adapter.items.get(position).subject_id);
            adapter.activity.filterParams.put("progresstype", adapter.items.get(position).subject_id);
            adapter.activity.progressItem.setVisibility(View.VISIBLE);
            adapter.activity.progressText.setText(adapter.items.get(position).subject_name);
            adapter.activity.updateFilterLayout();
            adapter.activity.subjectAdapter.notifyDataSetChanged();
            adapter.activity.reloadFlag = 1;
            adapter.activity.pageIndex = 0;
            adapter.activity.loadFirstPage(true);
            break;
        case 4:
            // Size filter, saved under "sizetype" and shown on lengthItem and lengthText.
            adapter.activity.putStringPref("sizetype", adapter.items.get(position).subject_id);
            adapter.activity.filterParams.put("sizetype", adapter.items.get(position).subject_id);
            adapter.activity.lengthItem.setVisibility(View.VISIBLE);
            adapter.activity.lengthText.setText(adapter.items.get(position).subject_name);
            adapter.activity.updateFilterLayout();
            adapter.activity.subjectAdapter.notifyDataSetChanged();
            adapter.activity.reloadFlag = 1;
            adapter.activity.pageIndex = 0;
            adapter.activity.loadFirstPage(true);
            break;
        case 5:
            // Update filter, saved under "update" and shown through timeItem and timeText.
            adapter.activity.putStringPref("update", adapter.items.get(position).subject_id);
            adapter.activity.filterParams.put("update", adapter.items.get(position).subject_id);
            adapter.activity.timeItem.setVisibility(View.VISIBLE);
            adapter.activity.timeText.setText(adapter.items.get(position).subject_name);
            adapter.activity.updateFilterLayout();
            adapter.activity.subjectAdapter.notifyDataSetChanged();
            adapter.activity.reloadFlag = 1;
            adapter.activity.pageIndex = 0;
            adapter.activity.loadFirstPage(true);
            break;
        }
    }
}
