/*
 * Reruns a search from a tapped history entry. It copies the keyword into the activity, resets
 * paging and the history list, and stores the keyword in the SEARCH_HISTORY table if it is not
 * there yet. Then it opens the results screen and hides the associate list.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;
    final ArrayList list;

    SearchHistoryItemClickListener(SearchActivity searchActivity, ArrayList keywords) {
        activity = searchActivity;
        list = keywords;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = null;
        activity.keyword = (String) this.list.get(position);
        // An entry equal to the R.string.empty text starts no search.
        if (activity.getResources().getString(R.string.empty).equals(activity.keyword)) {
            return;
        }
        // searchIdle is cleared first so that the text watcher, fired by setText below, hides the
        // associate list instead of requesting it.
        activity.searchIdle = false;
        activity.searchEditText.setText(activity.keyword);
        activity.historyList.clear();
        activity.pageIndex = 0;
        try {
            // The parameterized lookup keeps duplicates out. A keyword already stored is not
            // inserted again, so its saved type and time stay as first written.
            cursor = activity.databaseHelper.query("select keyword from SEARCH_HISTORY where keyword=?", new String[]{activity.keyword});
            if (cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("keyword", activity.keyword);
                values.put("keytype", activity.searchType);
                values.put("searchtime", CommonUtils.formatDate(new Date()));
                activity.databaseHelper.insert("SEARCH_HISTORY", values);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // A failed lookup or insert is only logged, and the results screen still opens.
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        Intent searchIntent = new Intent(activity, ResultSearchActivity.class);
        searchIntent.putExtra("keyword", activity.keyword);
        activity.startActivity(searchIntent);
        activity.associateList.setVisibility(View.GONE);
    }
}
