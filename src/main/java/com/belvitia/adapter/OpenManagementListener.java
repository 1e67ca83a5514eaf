/*
 * Opens DownloadManagementActivity for a finished entry, passing its MID and name as extras.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.DownloadManagementActivity;
import com.belvitia.bean.DownloadBean;

class OpenManagementListener implements View.OnClickListener{
	final DownloadAdapter adapter;
	final DownloadBean bean;
    final ViewGroup group;
	OpenManagementListener(DownloadAdapter adapter, ViewGroup group, DownloadBean bean){
		this.adapter = adapter;
		this.group = group;
		this.bean = bean;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.group.getContext(), DownloadManagementActivity.class);
		intent.putExtra("MID", bean.getMID());
		intent.putExtra("NAME", bean.getMNAME());
		// NEW_TASK lets startActivity succeed even when the parent's context is not an Activity
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		group.getContext().startActivity(intent);

	}
}
