/*
 * Handles taps on a blog's picture grid. An index inside the picture list opens
 * BlogImagePreviewActivity at that picture; any other index opens the blog detail, as the other
 * list listeners do. The picture list is forwardinfo.picurls for type "3" blogs and the blog's own
 * picurls otherwise.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogPictureItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	BlogPictureItemClickListener(
			CommunityBlogActivity.BlogListAdapter holder,
			BlogListBean blog, int position) {
		this.holder = holder;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int index, long id) {
		// Positions past the last picture open the blog detail instead of the preview
		if (index >= (blog.type
				.equals("3") ?

						blog.forwardinfo.picurls.size()
						: blog.picurls
								.size())) {
			// With 3 pictures, indexes 0 to 2 go to the preview and index 3 or above reaches this
			// branch, which marks this row in selectedPosition before the code-22 launch.
			com.umeng.a.f.b(
					holder.activity, "weibo",
					holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
			holder.activity.selectedPosition = position;
			Intent intent = new Intent(holder.activity,
					NewWeiboDetailActivity.class);
			intent.putExtra("id", blog.id);
			holder.activity.startActivityForResult(intent, 22);

		} else {
			Intent intent = new Intent(holder.activity,
					BlogImagePreviewActivity.class);
			Bundle mBundle = new Bundle();
			// The whole picture list goes into a Bundle under "picurls", and the tapped index is
			// sent as "position" so the preview starts there.
			mBundle.putSerializable(
					"picurls",
					blog.type
							.equals("3") ?

							blog.forwardinfo.picurls
							: blog.picurls
					);
			intent.putExtra("mBundle", mBundle);
			intent.putExtra("position", index);
			holder.activity.startActivity(intent);
		}
	}
	
	final CommunityBlogActivity.BlogListAdapter holder;
	final BlogListBean blog;
	final int position;
}
