/*
 * Opens the repost screen for one list entry. Entries with id "-1" are skipped, and so are
 * forwards (type "3") that have no forwardinfo. For a forward, the screen describes the forwarded
 * item and receives that item itself as repostBean. For any other entry, the entry's fields are
 * copied into a new BlogItemBean, which is passed instead. The row goes into selectedPosition
 * before anything else.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belvitia.activity.R;
import com.belvitia.activity.RePostDiscussActivity;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class BlogRepostClickListener3 implements OnClickListener {
	private final BlogTabFragment.BlogListAdapter owner;
	private final BlogListBean blog;
	private final int position;

	BlogRepostClickListener3(BlogTabFragment.BlogListAdapter owner, BlogListBean blog,
			int position) {
		this.owner = owner;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (blog.id.equals("-1") || ((blog.type.equals("3")) && (blog.forwardinfo == null)))
			return;
		owner.fragment.selectedPosition = position;
		com.umeng.a.f.b(owner.fragment.getActivity(), "weibo",
				owner.fragment.getResources().getString(
						R.string.umeng_weibo_bloglist_repost));
		Intent intent = new Intent(owner.fragment.getActivity(),
				RePostDiscussActivity.class);
		// If an exception is thrown while the extras are filled, it is swallowed, and the activity
		// still starts with the extras set so far.
		try {
			if (blog.type.equals("3")) {
				// Author, text and cover come from the forwarded item. The extras repostContent,
				// atid and atscreenname carry the forwarding entry's own text and author.
				intent.putExtra("author", blog.forwardinfo.screenname);
                if (CommonUtils.isEmpty(blog.forwardinfo.content))
                	intent.putExtra("repost_content", "");
                else
					intent.putExtra("repost_content", blog.forwardinfo.content);
				// The cover is the first picture's small URL. With no pictures it falls back to
				// the forwarded author's profile image.
				String coverurl = "";
				if (blog.forwardinfo.picurls != null && blog.forwardinfo.picurls
						.size() > 0) {
					coverurl = blog.forwardinfo.picurls.get(0).smallpictureurl;
				} else {
					coverurl = blog.forwardinfo.profileimageurl;
				}
				intent.putExtra("coverurl", coverurl);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ats", blog.ats);
				intent.putExtra("mBundle", bundle);
				intent.putExtra("repostContent", blog.content);
				intent.putExtra("atid", blog.userid);
				intent.putExtra("atscreenname", blog.screenname);
				intent.putExtra("repostBean", blog.forwardinfo);
			} else {
				intent.putExtra("author", blog.screenname);
				if (CommonUtils.isEmpty(blog.content))
					intent.putExtra("repost_content", "");
				else
					intent.putExtra("repost_content", blog.content);
				String coverurl = "";
				if (blog.picurls != null
						&& blog.picurls.size() > 0) {
					coverurl = blog.picurls
							.get(0).smallpictureurl;
				} else {
					coverurl = blog.profileimageurl;
				}
				intent.putExtra("coverurl", coverurl);
				// When picurls, bookinfo, ats or topics is null in the entry, it is not copied, so
				// the new bean keeps its own default for that field.
				BlogItemBean bean = new BlogItemBean();
				bean.typetagid = blog.typetagid;
				bean.id = blog.id;
				bean.userlevel = blog.userlevel;
				bean.forwardsourceid = blog.forwardsourceid;
				if (blog.picurls != null)
					bean.picurls = blog.picurls;
				bean.forwardcount = blog.forwardcount;
				bean.score = blog.score;
				if (blog.bookinfo != null)
					bean.bookinfo = blog.bookinfo;
				if (blog.ats != null)
					bean.ats = blog.ats;
				bean.goodtype = blog.goodtype;
				bean.createtime = blog.createtime;
				bean.replycount = blog.replycount;
				bean.praisecount = blog.praisecount;
				bean.userid = blog.userid;
				bean.type = blog.type;
				bean.content = blog.content;
				if (blog.topics != null)
					bean.topics = blog.topics;
				intent.putExtra("repostBean", bean);
			}
		} catch (Exception e) {
		}
		owner.fragment.startActivity(intent);
	}
}
