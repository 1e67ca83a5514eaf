/*
 * Runs a search when the keyboard's search action fires. It reads the edit text into the
 * activity's keyword, then opens the results screen, or shows a prompt when the text is empty.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Other editor actions return false, so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.keyword = activity.searchEditText.getText().toString();
            com.umeng.a.f.b(activity, "search_click", activity.getString(R.string.search_soft));
            // The text is not trimmed, so a query of only spaces still opens the results screen.
            if (activity.keyword != null && !"".equals(activity.keyword)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the results screen starts.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                Intent intent = new Intent(activity, ResultSearchActivity.class);
                intent.putExtra("keyword", activity.keyword);
                activity.startActivity(intent);
                // True marks the action as consumed. For empty input false is returned even though
                // the toast is shown.
                handled = true;
            } else {
                Toast.makeText(activity, R.string.input_search, Toast.LENGTH_SHORT).show();
                handled = false;
            }
        }
        return handled;
    }
}
