/*
 * Handles taps on a blog item's picture grid. A tap on a picture opens BlogImagePreviewActivity at
 * that index with the whole picture list. A tap on a cell past the last picture opens the post's
 * detail page and waits for a result. When the bean's type is "3", both the picture list and its
 * size come from forwardinfo; otherwise they come from the bean itself.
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
import com.umeng.a.f;

class BlogImageClickListener implements AdapterView.OnItemClickListener{
	final  BlogListFragment.BlogListAdapter owner;
	final	BlogListBean bean;
	final int position;
	BlogImageClickListener(BlogListFragment.BlogListAdapter owner, BlogListBean blog, int position){
		this.owner = owner;
		this.bean = blog;
		this.position = position;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position1,
			long id) {
		// Clicking past the last picture opens the post detail page
		 if (position1 >= (bean.type.equals("3") ? bean.forwardinfo.picurls
				.size() : bean.picurls.size())) {
			f.b(this.owner.fragment.getActivity(), "weibo",
					this.owner.fragment.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
			// Stores the list row (the constructor's position, not the tapped cell's position1) on
			// the fragment before the detail page opens.
			this.owner.fragment.selectedIndex = position;
			Intent intent = new Intent(this.owner.fragment.getActivity(),
					NewWeiboDetailActivity.class);
			intent.putExtra("id", this.bean.id);
			this.owner.fragment.startActivityForResult(intent,
					22);
		} else {
			Intent intent = new Intent(this.owner.fragment.getActivity(),
					BlogImagePreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(
					"picurls",
					this.bean.type.equals("3") ? this.bean.forwardinfo.picurls
							: this.bean.picurls);
			intent.putExtra("mBundle", bundle);
			// position1 is the grid cell index, which in this branch is below the picture count,
			// e.g. 0 to 2 when there are three pictures.
			intent.putExtra("position", position1);
			this.owner.fragment.startActivity(intent);
		}
	}

}
