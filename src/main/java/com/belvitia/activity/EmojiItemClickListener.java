/*
 * Inserts the emoticon at the tapped grid position into the repost text field at the field's
 * current selection start, then replaces the field's text with the combined string.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final RePostDiscussActivity activity;

    EmojiItemClickListener(RePostDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        // Nothing happens when the text field is missing or not focused, so a tap never edits a
        // field the user isn't typing in.
        if (this.activity.contentEdit != null
                && this.activity.contentEdit.hasFocus()) {
            int index = this.activity.contentEdit.getSelectionStart();
            String existContent = this.activity.contentEdit.getText().toString();
            String emoticon = this.activity.emoticons[position];
            String newContent = CommonUtils.insertAt(existContent, emoticon,
                    index);
            this.activity.contentEdit.setText(newContent);
            // The cursor goes to the end of the whole new text, not to the point just after the
            // inserted emoticon.
            this.activity.contentEdit.setSelection(newContent.length());
        }
    }
}
