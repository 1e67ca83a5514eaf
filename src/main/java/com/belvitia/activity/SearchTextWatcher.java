/*
 * Reacts to each edit of the search field. It requests associate results while the activity is
 * idle, and shows either the search home or the clear button depending on whether the trimmed text
 * is empty.
 */
package com.belvitia.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With searchIdle false the associate list is hidden instead, so text set by code makes no
        // request.
        if (activity.searchIdle) {
            activity.requestAssociate(s.toString().trim());
        } else {
            activity.associateList.setVisibility(View.GONE);
        }
        // Text of only whitespace counts as empty. It shows the home panel and hides the clear
        // button and the associate list.
        if (s.toString().trim().length() == 0) {
            activity.searchHome.setVisibility(View.VISIBLE);
            activity.inputDeleteButton.setVisibility(View.GONE);
            activity.associateList.setVisibility(View.GONE);
            return;
        }
        activity.inputDeleteButton.setVisibility(View.VISIBLE);
        activity.searchHome.setVisibility(View.GONE);
    }
}
