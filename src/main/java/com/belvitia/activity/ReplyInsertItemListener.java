/*
 * Grid item handler that inserts the emoticon at the tapped index into the reply content field at
 * the cursor.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

class ReplyInsertItemListener implements AdapterView.OnItemClickListener {
    final BlogReplyActivity activity;

    ReplyInsertItemListener(BlogReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does nothing unless the content field exists and has focus, so taps are ignored while
        // another view is focused.
        if (activity.contentEditText != null && activity.contentEditText.hasFocus()) {
            int selection = activity.contentEditText.getSelectionStart();
            // position indexes emoticons directly, so the grid order must match that array.
            String text = CommonUtils.insertText(activity.contentEditText.getText().toString(), activity.emoticons[position], selection);
            activity.contentEditText.setText(text);
            // The cursor moves to the end of the whole text, not just past the inserted emoticon.
            activity.contentEditText.setSelection(text.length());
        }
    }
}
