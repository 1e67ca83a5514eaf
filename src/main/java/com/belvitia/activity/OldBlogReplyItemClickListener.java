/*
 * Face-grid click handler that inserts the face at the clicked grid position into the reply input
 * at its cursor, but only while that input exists and has focus.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

class OldBlogReplyItemClickListener implements AdapterView.OnItemClickListener {

    final com.belvitia.activity.OldBlogReplyActivity activity;

    OldBlogReplyItemClickListener(OldBlogReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.inputEdit != null && activity.inputEdit.hasFocus()) {
            int editPos = activity.inputEdit.getSelectionStart();
            String content = CommonUtils.insertFace(activity.inputEdit.getText().toString(), activity.faces[position],
                    editPos);
            activity.inputEdit.setText(content);
            // The cursor goes to the end of the new text, not just after the inserted face.
            activity.inputEdit.setSelection(content.length());
        }
    }
}
