/*
 * Handles taps in a blog row's picture grid. A tap on a picture opens the full-screen preview at
 * that picture, and any other cell opens the blog detail with request code 22. For a blog of type
 * "3", the pictures come from forwardinfo rather than from the blog itself.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.BlogImagePreviewActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogPictureItemClickListener implements AdapterView.OnItemClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final BlogListBean blog;
	final int position;

	BlogPictureItemClickListener(CommunityFragment.BlogListAdapter holder, BlogListBean blog, int position) {
		this.holder = holder;
		this.blog = blog;
		this.position = position;
	}

	/**
	 * index is the tapped cell. For example, a type-3 blog whose forwardinfo holds 3 picture URLs
	 * sends index 3 to the detail screen and indexes 0 to 2 to the preview.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// A tap beyond the pictures opens the blog detail instead of the preview
		if (index >= (this.blog.type.equals("3") ? this.blog.forwardinfo.picurls
				.size() : this.blog.picurls.size())) {
			com.umeng.a.f.b(
					this.holder.fragment.getActivity(),
					"weibo",
					this.holder.fragment.getResources().getString(
							R.string.umeng_weibo_bloglist_to_detail));
			this.holder.fragment.pos = this.position;
			Intent detailIntent = new Intent(this.holder.fragment.getActivity(),
					NewWeiboDetailActivity.class);
			detailIntent.putExtra("id", this.blog.id);
			this.holder.fragment.startActivityForResult(detailIntent, 22);
		} else {
			Intent previewIntent = new Intent(this.holder.fragment.getActivity(),
					BlogImagePreviewActivity.class);
			Bundle bundle = new Bundle();
			ArrayList picUrls;
			if (this.blog.type.equals("3"))
				picUrls = this.blog.forwardinfo.picurls;
			else
				picUrls = this.blog.picurls;

			// The preview gets the whole URL list inside the "mBundle" bundle, plus the tapped
			// index as "position", so it can open at that picture.
			bundle.putSerializable("picurls", picUrls);
			previewIntent.putExtra("mBundle", bundle);
			previewIntent.putExtra("position", index);
			this.holder.fragment.startActivity(previewIntent);
		}
	}
}
