/*
 * Item-click handler for a blog's picture grid. The tapped grid index is checked against the
 * picture count: indexes inside it open BlogImagePreviewActivity on that picture, and any index
 * past it opens the blog detail screen, like a content click. Blogs of type "3" take their
 * pictures from forwardinfo rather than from the blog itself.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BlogListBean;

class BlogPictureItemClickListener2 implements android.widget.AdapterView.OnItemClickListener {

	 final CommunityBlogHotActivity.BlogListAdapter host;
	 final BlogListBean blog;
	 final int position;
	
	 BlogPictureItemClickListener2(CommunityBlogHotActivity.BlogListAdapter adapter,BlogListBean b,int pos) {
		 this.host = adapter;
		 this.blog = b;
		 this.position = pos;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position2, long id) {
		// positions past the pictures open the detail page
		if(position2 >= (blog.type.equals("3") ? blog.forwardinfo.picurls.size() : blog.picurls.size())){
			// Past-the-end path: same steps as a content click, ending in request code 22.
			com.umeng.a.f.b(host.activity, "weibo",host.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
			host.activity.selectedPosition = position;
			Intent intent = new Intent(host.activity,NewWeiboDetailActivity.class);
			intent.putExtra("id",blog.id);
			host.activity.startActivityForResult(intent,22);
			// Without this return the preview screen would also be started for an index with no
			// picture.
			return;
		}
		// With 3 pictures, grid indexes 0 to 2 reach this point and index 3 or higher has already
		// left above.
		Intent intent = new Intent(host.activity,BlogImagePreviewActivity.class);
		Bundle bundle = new Bundle();
		// Picks the same list the bounds check used, so the preview index always falls inside it.
		bundle.putSerializable("picurls", blog.type.equals("3") ? blog.forwardinfo.picurls : blog.picurls);
		intent.putExtra("mBundle", bundle);
		// position2 is the index inside the picture grid, not the blog's row position held in the
		// field.
		intent.putExtra("position", position2);
		host.activity.startActivity(intent);
	}

}
