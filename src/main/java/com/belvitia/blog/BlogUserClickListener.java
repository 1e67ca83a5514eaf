package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

/**
 * Opens the author's profile with this entry's author fields. Entries with id "-1" are ignored.
 */
class BlogUserClickListener implements OnClickListener {
	/**
	 * Gives access to the fragment, which is the one that starts the profile activity.
	 */
	private final BlogTabFragment.BlogListAdapter owner;
	private final BlogListBean blog;
	/**
	 * This is used only for its Context when the Intent is built.
	 */
	private final ViewGroup container;

	BlogUserClickListener(BlogTabFragment.BlogListAdapter owner, BlogListBean blog,
			ViewGroup container) {
		this.owner = owner;
		this.blog = blog;
		this.container = container;
	}

	public void onClick(View view) {
		if (!blog.id.equals("-1")) {
			Intent intent = new Intent(container.getContext(),
					TalentDetailActivity.class);
			// All five extras are read from this entry as it currently holds them, so isfollow is
			// the follow state stored in the list data.
			intent.putExtra("headurl", blog.profileimageurl);
			intent.putExtra("username", blog.screenname);
			intent.putExtra("level", blog.userlevel);
			intent.putExtra("userid", blog.userid);
			intent.putExtra("isfollow", blog.isfollow);
			owner.fragment.startActivity(intent);
		}
	}
}
