/*
 * Confirm handler for the comment dialog's delete prompt: it closes the prompt, then asks the
 * hosting detail activity, which must be a NewWeiboDetailActivity, to delete the post by the list
 * entry's id.
 */
package com.belvitia.dialog;

import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;

class DeleteConfirmListener implements View.OnClickListener {
	
	DeleteConfirmListener(RepostDialog dialog){
		this.dialog = dialog;
		
	}
	final RepostDialog dialog;
	
	@Override
	public void onClick(View view) {
		dialog.confirmDialog.dismiss();
		((NewWeiboDetailActivity) dialog.context).deleteBlog(dialog.listBean.id);
	}
}
