/*
 * Emoji-grid click handler that inserts emojis[position] into the discussion text field at its
 * current cursor, acting only while that field exists and has focus.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

class PostBookDiscussItemClickListener implements AdapterView.OnItemClickListener {

    final com.belvitia.activity.PostBookDiscussActivity activity;

    PostBookDiscussItemClickListener(PostBookDiscussActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.contentEditText != null && activity.contentEditText.hasFocus()) {
            int editPos = activity.contentEditText.getSelectionStart();
            // insertFace returns the whole new text, which then replaces the field's contents; the
            // cursor is then moved to the end rather than just after the emoji.
            String content = CommonUtils.insertFace(activity.contentEditText.getText().toString(),
                    activity.emojis[position], editPos);
            activity.contentEditText.setText(content);
            activity.contentEditText.setSelection(content.length());
        }
    }
}
