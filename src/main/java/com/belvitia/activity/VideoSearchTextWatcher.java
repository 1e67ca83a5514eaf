/*
 * Runs a new video search on every text change, resetting the list's paging state first.
 */
package com.belvitia.activity;

import android.text.Editable;

import com.belvitia.utils.CommonUtils;

class VideoSearchTextWatcher
        implements android.text.TextWatcher
{

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if (charsequence != null)
        {
            // The reset runs on any change, so clearing the box sets page back to 1 without
            // searching, and keyword keeps its old value.
            activity.loading = true;
            activity.isTopList = false;
            activity.noMoreData = false;
            activity.page = 1;
            if (!CommonUtils.isEmpty(charsequence.toString()))
            {
                activity.keyword = charsequence.toString();
                activity.searchList(activity.keyword);
            }
        }
    }

    VideoSearchTextWatcher(VideoListActivity activity)
    {
        this.activity = activity;
    }

    final VideoListActivity activity;
}
