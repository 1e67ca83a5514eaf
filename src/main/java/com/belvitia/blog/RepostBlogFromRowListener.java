/*
 * Opens RePostDiscussActivity to repost a BlogListFragment post, after recording the row in
 * selectedIndex. Both branches send author, repost_content, coverurl and a repostBean extra. For
 * type "3" posts the values come from forwardinfo, and forwardinfo itself is sent as repostBean,
 * while the outer post's ats, content, user id and screen name travel as extra fields. For other
 * types a new BlogItemBean is filled field by field from the post and sent as repostBean.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.activity.RePostDiscussActivity;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class RepostBlogFromRowListener implements View.OnClickListener {
    final BlogListFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean blog;

    RepostBlogFromRowListener(BlogListFragment.BlogListAdapter blogListAdapter, int p, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.position=p;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {
        // Recorded before the launch; because the screen is opened with plain startActivity, no
        // result comes back to the fragment.
        holder.owner.selectedIndex=position;
        Intent intent = new Intent(holder.owner.getActivity(),RePostDiscussActivity.class);
        com.umeng.a.f.b(holder.owner.getActivity(),
                "weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_repost));
        if (blog.type.equals("3")) {
            intent.putExtra("author", blog.forwardinfo.screenname);
            // Whenever CommonUtils.isEmpty reports true, the extra is an empty string instead of
            // the raw content.
            String content = CommonUtils.isEmpty(blog.forwardinfo.content)
                    ? "" :  blog.forwardinfo.content;
            intent.putExtra("repost_content", content);
            // Example: if forwardinfo has three pictures, the first one's smallpictureurl is used;
            // a null or empty list falls back to forwardinfo's profileimageurl.
            String coverurl = (blog.forwardinfo.picurls != null && blog.forwardinfo.picurls
                    .size() > 0) ? blog.forwardinfo.picurls.get(0).smallpictureurl
                    : blog.forwardinfo.profileimageurl;
            intent.putExtra("coverurl", coverurl);

            Bundle bundle = new Bundle();
            // The outer post's ats list is carried in a Bundle under mBundle as Serializable.
            bundle.putSerializable("ats", blog.ats);
            intent.putExtra("mBundle", bundle);
            // The outer post's own text, user id and screen name are sent next to the forwarded
            // bean.
            intent.putExtra("repostContent",blog.content);
            intent.putExtra("atid", blog.userid);
            intent.putExtra("atscreenname", blog.screenname);
            intent.putExtra("repostBean",  blog.forwardinfo);
        } else {
            intent.putExtra("author", blog.screenname);
            String content = CommonUtils.isEmpty(blog.content) ? ""
                    : blog.content;
            intent.putExtra("repost_content", content);
            // Same rule as above: the first picture's small URL, or the author's profile image
            // when the list is null or empty.
            String coverurl = (blog.picurls != null && blog.picurls
                    .size() > 0) ? blog.picurls.get(0).smallpictureurl
                    : blog.profileimageurl;
            intent.putExtra("coverurl", coverurl);

            // A new BlogItemBean is built instead of sending the BlogListBean itself. picurls,
            // bookinfo, ats and topics are assigned only when non-null, so a null source leaves
            // whatever value BlogItemBean starts with. The list and bookinfo references are
            // assigned, not copied.
            BlogItemBean repostBean = new BlogItemBean();
            repostBean.typetagid = blog.typetagid;
            repostBean.id = blog.id;
            repostBean.userlevel = blog.userlevel;
            repostBean.forwardsourceid = blog.forwardsourceid;
            if (blog.picurls != null) {
                repostBean.picurls = blog.picurls;
            }
            repostBean.forwardcount = blog.forwardcount;
            repostBean.score = blog.score;
            if (blog.bookinfo != null) {
                repostBean.bookinfo = blog.bookinfo;
            }
            if (blog.ats != null) {
                repostBean.ats = blog.ats;
            }
            repostBean.goodtype = blog.goodtype;
            repostBean.createtime = blog.createtime;
            repostBean.replycount = blog.replycount;
            repostBean.praisecount = blog.praisecount;
            repostBean.userid = blog.userid;
            repostBean.type = blog.type;
            repostBean.content = blog.content;
            if (blog.topics != null) {
                repostBean.topics = blog.topics;
            }
            intent.putExtra("repostBean", repostBean);
        }
        holder.owner.startActivity(intent);
    }
}
