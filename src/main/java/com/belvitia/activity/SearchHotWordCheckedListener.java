/*
 * Acts on a tap in the hot-word group. The first checked item's index picks a hot word, which then
 * opens either its book detail page or a keyword search.
 */
package com.belvitia.activity;

import android.content.Intent;

import com.belvitia.bean.HotWordBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.widget.CheckTextGroupView;

import java.util.List;

class SearchHotWordCheckedListener implements CheckTextGroupView.CheckTextCheckedChangeListener {
    final SearchActivity activity;

    SearchHotWordCheckedListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onCheckedChange(CheckTextGroupView widget, List<CheckTextGroupView.CheckText> checkTextList) {
        if (checkTextList != null && checkTextList.size() > 0) {
            int index = checkTextList.get(0).getIndex();
            // A missing hotWords list or an index outside it is ignored, so an index is never read
            // past the end of the list.
            if (activity.hotWords != null && index >= 0 && index < activity.hotWords.size()) {
                HotWordBean word = activity.hotWords.get(index);
                com.umeng.a.f.b(activity, "search_new", activity.getResources().getString(R.string.search_hot));
                // When bigbookid is empty or "0", the word is searched by keyword. Any other value
                // opens BookDetailActivity with that id, e.g. "0" gives a keyword search while
                // "123" opens book 123.
                if (CommonUtils.isEmpty(word.bigbookid) || word.bigbookid.equals("0")) {
                    Intent searchIntent = new Intent(activity, ResultSearchActivity.class);
                    searchIntent.putExtra("keyword", word.keyword);
                    activity.startActivity(searchIntent);
                    return;
                }
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtra("bigBookId", word.bigbookid);
                activity.startActivity(intent);
            }
        }
    }
}
