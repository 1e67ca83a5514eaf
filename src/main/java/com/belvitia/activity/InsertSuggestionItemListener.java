/*
 * Grid item handler that inserts the emoticon at the tapped index into the content field at the
 * cursor.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

class InsertSuggestionItemListener implements AdapterView.OnItemClickListener {
    final BlogNoticeSendActivity activity;

    InsertSuggestionItemListener(BlogNoticeSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does nothing unless the content field exists and has focus, so a tap while another view
        // is focused is ignored.
        if (activity.contentEditText != null && activity.contentEditText.hasFocus()) {
            int selection = activity.contentEditText.getSelectionStart();
            // position indexes emoticons directly, so the grid must list items in the array's
            // order.
            String text = CommonUtils.insertText(activity.contentEditText.getText().toString(), activity.emoticons[position], selection);
            activity.contentEditText.setText(text);
            // The cursor moves to the end of the whole text. For example, inserting into "ab|cd"
            // leaves it after "d".
            activity.contentEditText.setSelection(text.length());
        }
    }
}
