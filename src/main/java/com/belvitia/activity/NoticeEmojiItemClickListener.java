/*
 * Puts the tapped emoticon into whichever of NoticeSendActivity's title or content fields has
 * focus, at its selection start. The title is checked first, and a tap does nothing when neither
 * field has focus. The position indexes the emoticons array, so the grid order must match that
 * array.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.CommonUtils;

class NoticeEmojiItemClickListener implements AdapterView.OnItemClickListener {
	final NoticeSendActivity activity;
	NoticeEmojiItemClickListener(NoticeSendActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (activity.titleEdit != null && activity.titleEdit.hasFocus()) {
			int index = activity.titleEdit.getSelectionStart();
			String input = CommonUtils.insertAt(activity.titleEdit.getText().toString(), activity.emoticons[position], index);
			activity.titleEdit.setText(input);
			// The caret goes to the end of the whole text, not to just after the inserted
			// emoticon.
			activity.titleEdit.setSelection(input.length());
		}else if (activity.contentEdit != null && activity.contentEdit.hasFocus()) {
			int index = activity.contentEdit.getSelectionStart();
			String input = CommonUtils.insertAt(activity.contentEdit.getText().toString(), activity.emoticons[position], index);
			activity.contentEdit.setText(input);
			activity.contentEdit.setSelection(input.length());
		}
	}

}
