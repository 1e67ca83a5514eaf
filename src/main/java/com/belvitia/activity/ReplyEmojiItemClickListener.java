/*
 * Inserts the tapped emoji into the reply input at the caret, using CommonUtils.insertAt on the
 * current text and then replacing the whole text.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

class ReplyEmojiItemClickListener implements AdapterView.OnItemClickListener {

    final ReplyActivity activity;

    ReplyEmojiItemClickListener(ReplyActivity replyactivity ) {
        activity=replyactivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored unless the input exists and has focus, so no emoji goes into a field
        // the user is not editing.
        if ((activity.inputEdit != null) && (activity.inputEdit.hasFocus())) {
            // getSelectionStart gives the insert point: with "abcd" and the caret at 2, the emoji
            // goes between "b" and "c".
            int selection = activity.inputEdit.getSelectionStart();
            // position indexes the emojis array directly, so grid positions must match it one to
            // one.
            String result = CommonUtils.insertAt(activity.inputEdit.getText().toString(), activity.emojis[position],selection);
            activity.inputEdit.setText(result);
            // The caret moves to the end of the whole text, not to just after the inserted emoji.
            activity.inputEdit.setSelection(result.length());
        }
    }
}
