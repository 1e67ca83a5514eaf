/*
 * Starts DownloadManagementActivity for a row's bean with its MID and name as extras. It uses the
 * Context of the parent ViewGroup captured when the listener was made, and FLAG_ACTIVITY_NEW_TASK
 * lets the start succeed from a non-Activity Context.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.DownloadManagementActivity;
import com.belvitia.bean.DownloadBean;

class OpenDownloadListener implements View.OnClickListener{
	final DownloadAdapter2 owner;
	final DownloadBean bean;
	final ViewGroup parent;
	
	OpenDownloadListener(DownloadAdapter2 adapter,ViewGroup group,DownloadBean downloadBean){
		this.owner=adapter;
		this.parent=group;
		this.bean=downloadBean;
	}

	@Override
	public void onClick(View view) {
		Intent intent=new Intent(parent.getContext(),DownloadManagementActivity.class);
		intent.putExtra("MID", bean.getMID());
		intent.putExtra("NAME", bean.getMNAME());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		parent.getContext().startActivity(intent);
	}
}
