/*
 * Opens RePostDiscussActivity to repost a blog. The extras come from the forwarded original when
 * the type is "3" and from the blog itself otherwise. Both branches send author, repost_content
 * and coverurl, plus a repostBean describing the post being reposted.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class BlogRepostClickListener implements android.view.View.OnClickListener {
	BlogRepostClickListener(
			CommunityBlogActivity.BlogListAdapter holder,
			BlogListBean blog, int position) {
		this.holder = holder;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// A type "3" blog without forwardinfo has nothing to repost, so the click is ignored
		// before selectedPosition or any other state changes.
		if (blog.type.equals("3")
				&& blog.forwardinfo == null) {// 转发的评论
			return;
		}
		holder.activity.selectedPosition = position;
		Intent intent = new Intent(holder.activity,
				RePostDiscussActivity.class);
		com.umeng.a.f.b(
				holder.activity, "weibo",
				holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_repost));
		if (blog.type.equals("3")) {// 转发的评论

			// For a forward, the original's author, text and picture are shown. The forwarding
			// blog's own content, user id and screen name travel as repostContent, atid and
			// atscreenname, and its ats go in the mBundle entry.
			intent.putExtra("author", blog.forwardinfo.screenname);
			intent.putExtra("repost_content",
					CommonUtils.isEmpty(blog.forwardinfo.content) ?

							""
							: blog.forwardinfo.content);
			String coverurl;
			// The cover falls back to the author's profile image when there are no pictures; with
			// two pictures, the first one's small picture url is used.
			coverurl = blog.forwardinfo.picurls != null
					&& blog.forwardinfo.picurls.size() > 0 ?

					blog.forwardinfo.picurls
							.get(0).smallpictureurl
							: blog.forwardinfo.profileimageurl;
			intent.putExtra("coverurl", coverurl);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("ats", blog.ats);
			intent.putExtra("mBundle", mBundle);

			intent.putExtra("repostContent", blog.content);
			intent.putExtra("atid", blog.userid);
			intent.putExtra("atscreenname", blog.screenname);
			intent.putExtra("repostBean", blog.forwardinfo);

		} else {
			intent.putExtra("author", blog.screenname);
			intent.putExtra("repost_content",
					CommonUtils.isEmpty(blog.content) ?

							""
							: blog.content);
			String coverurl;
			coverurl = blog.picurls != null && blog.picurls.size() > 0 ?

					blog.picurls
							.get(0).smallpictureurl
							: blog.profileimageurl;

			intent.putExtra("coverurl",
					coverurl
					);

			// A new BlogItemBean copies the fields the repost screen receives as repostBean. The
			// null checks keep the bean's own values for picurls, bookinfo, ats and topics when
			// the blog lacks them.
			BlogItemBean blogItem = new BlogItemBean();
			blogItem.typetagid = blog.typetagid;
			blogItem.id = blog.id;
			blogItem.userlevel = blog.userlevel;
			blogItem.forwardsourceid = blog.forwardsourceid;

			if (blog.picurls != null) {
				blogItem.picurls = blog.picurls;
			}
			blogItem.forwardcount = blog.forwardcount;
			blogItem.score = blog.score;
			if (blog.bookinfo != null)
				blogItem.bookinfo = blog.bookinfo;
			if (blog.ats != null)
				blogItem.ats = blog.ats;
			blogItem.goodtype = blog.goodtype;
			blogItem.createtime = blog.createtime;
			blogItem.replycount = blog.replycount;
			blogItem.praisecount = blog.praisecount;
			blogItem.userid = blog.userid;
			if (blog.topics != null)
				blogItem.topics = blog.topics;

			intent.putExtra("repostBean", blogItem);
		}

		holder.activity
				.startActivity(intent);
	}
	
	final CommunityBlogActivity.BlogListAdapter holder;
	final BlogListBean blog;
	final int position;
}
