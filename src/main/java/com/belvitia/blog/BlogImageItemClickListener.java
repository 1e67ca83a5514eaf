/*
 * Handles a tap on a cell in a list entry's picture grid, and ignores it for entries with id "-1".
 * Forwards (type "3") use the forwarded item's pictures instead of their own. A position inside
 * the picture list opens the image preview. Any later position opens the detail screen, as a
 * content tap does.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.belvitia.activity.BlogImagePreviewActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogImageItemClickListener implements OnItemClickListener {
	private final BlogTabFragment.BlogListAdapter owner;
	private final BlogListBean blog;
	private final int position;

	BlogImageItemClickListener(BlogTabFragment.BlogListAdapter owner, BlogListBean blog,
			int position) {
		this.owner = owner;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (!blog.id.equals("-1")) {
			// With three pictures, pos 3 or higher goes to the detail screen, and pos 0 to 2 go to
			// the preview.
			if (pos  >= (blog.type.equals("3") ? blog.forwardinfo.picurls
					.size() : blog.picurls.size())) {
				com.umeng.a.f.b(owner.fragment.getActivity(),
						"weibo", owner.fragment.getResources().getString(
								R.string.umeng_weibo_bloglist_to_detail));
				// selectedPosition stores the list row, while pos is the cell inside the grid.
				owner.fragment.selectedPosition = position;
				Intent intent = new Intent(owner.fragment.getActivity(),
						NewWeiboDetailActivity.class);
				intent.putExtra("id", blog.id);
				owner.fragment.startActivityForResult(intent, 22);
				return;
			}
			Intent intent = new Intent(owner.fragment.getActivity(),
					BlogImagePreviewActivity.class);
			Bundle bundle = new Bundle();
			// The whole picture list goes into mBundle, and the tapped cell is sent separately as
			// the "position" extra.
			bundle.putSerializable("picurls", blog.type.equals("3") ? blog.forwardinfo.picurls : blog.picurls);
			intent.putExtra("mBundle", bundle);
			intent.putExtra("position", pos);
			intent.putExtra("from", "WeiboList");
			owner.fragment.startActivity(intent);
			com.umeng.a.f.b(owner.fragment.getActivity(),
					"weibo", owner.fragment.getResources().getString(
							R.string.umeng_weibo_image_click_from_list));
		}
	}
}
