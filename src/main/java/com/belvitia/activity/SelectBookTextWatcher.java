package com.belvitia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches again on every edit.
 */
class SelectBookTextWatcher implements TextWatcher {
    final SelectDiscussBookActivity activity;

    SelectBookTextWatcher(SelectDiscussBookActivity selectDiscussBookActivity) {
        activity = selectDiscussBookActivity;
    }

    @Override
    public void onTextChanged(CharSequence input, int start, int before, int count) {
        // Every change, including clearing the field, starts a new search.
        if (input != null) {
            // Set before searchBook so it asks for the first page and treats the results as a fresh
            // search.
            activity.isNewSearch = true;
            activity.pageIndex = 0;
            activity.keyword = input.toString();
            activity.searchBook(activity.keyword);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
