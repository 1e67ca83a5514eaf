/*
 * Opens the detail screen for a tapped search result. Which list the tapped row comes from depends
 * on the activity's search mode: resultComics when searchType is "1" or "2" or selector is not
 * empty, keywordList otherwise.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

class ResultSearchItemClickListener implements AdapterView.OnItemClickListener {

    final ResultSearchActivity activity;

    ResultSearchItemClickListener(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: searchType "3" with selector "" fails both tests and reads from keywordList;
        // searchType "2" reads from resultComics whatever selector holds.
        if (((activity.searchType != null) && ((activity.searchType.equals("1")) || (activity.searchType.equals("2")))) || ((activity.selector != null) && (!"".equals(activity.selector)))) {
            // A position past the end of the list or a null id does nothing, so taps on extra rows
            // such as footers are dropped.
            if (position < activity.resultComics.size() && activity.resultComics.get(position).bigbook_id != null) {
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtra("bigBookId", activity.resultComics.get(position).bigbook_id);
                activity.startActivity(intent);
            }
        } else if (position < activity.keywordList.size() && activity.keywordList.get(position).id != null) {
            // An empty updateepisode marks a book, which opens BookDetailActivity; any other value
            // opens AnimeDetailActivity with the id under "videoid".
            if(CommonUtils.isEmpty(activity.keywordList.get(position).updateepisode)) {
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtra("bigBookId", activity.keywordList.get(position).id);
                activity.startActivity(intent);
            } else {
                com.umeng.a.f.b(activity, "video_click", activity.getString(R.string.umeng_searchresult_to_detail));
                Intent intent = new Intent(activity, AnimeDetailActivity.class);
                intent.putExtra("videoid", activity.keywordList.get(position).id);
                activity.startActivity(intent);
            }
        }
    }
}
