/*
 * Restarts the user search on every text change. It resets the activity's paging state to page 1
 * and, for non-empty text, stores the keyword and calls searchUsers.
 */
package com.belvitia.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.belvitia.utils.CommonUtils;

class BlogAtSearchTextWatcher implements TextWatcher {
    final BlogAtListActivity activity;

    BlogAtSearchTextWatcher(BlogAtListActivity blogAtListActivity) {
        this.activity = blogAtListActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence != null) {
            // The paging flags are reset even when the new text is empty. In that case no search
            // runs and keyword keeps its previous value.
            this.activity.refreshing = true;
            this.activity.showHeader = false;
            this.activity.noMoreData = false;
            this.activity.pageNo = 1;
            if (!CommonUtils.isEmpty(charSequence.toString())) {
                this.activity.keyword = charSequence.toString();
                this.activity.searchUsers(this.activity.keyword);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
