/*
 * Opens RePostDiscussActivity to repost a blog from the list. For a type "3" blog, the extras
 * describe the forwarded post: its author, text and cover, with forwardinfo itself as repostBean.
 * The reposting blog's ats, content, userid and screenname are added too. For other types the
 * extras describe the blog, and a new BlogItemBean copied from its fields is sent as repostBean.
 * The cover is the first picture's small url, or the author's profile image when there are no
 * pictures.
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

class BlogRepostClickListener5 implements View.OnClickListener {

    final BlogListFragment2.BlogListAdapter holder;
    final BlogListBean blog;
    final int position;

    BlogRepostClickListener5(final BlogListFragment2.BlogListAdapter adapter, final BlogListBean blogBean, final int itemPosition) {
        this.holder = adapter;
        this.blog = blogBean;
        this.position = itemPosition;
    }

    @Override
    public void onClick(final View view) {
        // 转发类型（type 为 3）没有原文信息时不处理
        if ((this.blog.type.equals("3"))) {
            if ((this.blog.forwardinfo == null)) {
                return;
            }
        }

        // Set only after the null check, so an ignored click leaves the selected row as it was.
        this.holder.fragment.selectedPosition = this.position;
        Intent intent = new Intent(this.holder.fragment.getActivity(), RePostDiscussActivity.class);
        com.umeng.a.f.b(this.holder.fragment.getActivity(), "weibo", this.holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_repost));
        BlogItemBean bean = null;
        // Holds one extra value at a time: first the text for repost_content, then the url for
        // coverurl.
        String str = null;
        if (this.blog.type.equals("3")) {
            intent.putExtra("author", this.blog.forwardinfo.screenname);
            if (!CommonUtils.isEmpty(this.blog.forwardinfo.content)) {
                str = this.blog.forwardinfo.content;
            } else {
                // A text that CommonUtils.isEmpty accepts is sent as an empty string.
                str = "";
            }


            intent.putExtra("repost_content", str);
            // The null check guards the size call; an empty list also falls back to the profile
            // image.
            if (this.blog.forwardinfo.picurls != null && this.blog.forwardinfo.picurls.size() > 0) {
                str = this.blog.forwardinfo.picurls.get(0).smallpictureurl;
            } else {
                str = this.blog.forwardinfo.profileimageurl;
            }

            intent.putExtra("coverurl", str);
            Bundle bundle = new Bundle();
            // ats goes inside a Bundle under the mBundle extra, the same way the preview listener
            // passes picurls.
            bundle.putSerializable("ats", this.blog.ats);
            intent.putExtra("mBundle", bundle);
            // In the type "3" case these carry the reposting blog, while author and repost_content
            // carry the forwarded one.
            intent.putExtra("repostContent", this.blog.content);
            intent.putExtra("atid", this.blog.userid);
            intent.putExtra("atscreenname", this.blog.screenname);
            intent.putExtra("repostBean", this.blog.forwardinfo);
        } else {
            intent.putExtra("author", this.blog.screenname);
            if (!CommonUtils.isEmpty(this.blog.content)) {
                str = this.blog.content;
            } else {
                str = "";
            }

            intent.putExtra("repost_content", str);
            if (this.blog.picurls != null && this.blog.picurls.size() > 0) {
                str = this.blog.picurls.get(0).smallpictureurl;
            } else {
                str = this.blog.profileimageurl;
            }

            intent.putExtra("coverurl", str);

            // Only the fields assigned below are copied; every other field stays as the new bean
            // has it.
            bean = new BlogItemBean();
            bean.typetagid = blog.typetagid;
            bean.id = blog.id;
            bean.userlevel = blog.userlevel;
            bean.forwardsourceid = blog.forwardsourceid;
            // These null checks keep the bean's own value rather than overwrite it with null.
            if (blog.picurls != null) {
                bean.picurls = blog.picurls;
            }
            bean.forwardcount = blog.forwardcount;

            bean.score = blog.score;
            if (blog.bookinfo != null) {
                bean.bookinfo = blog.bookinfo;
            }
            if (blog.ats != null) {
                bean.ats = blog.ats;
            }
            bean.goodtype = blog.goodtype;
            bean.createtime = blog.createtime;
            bean.replycount = blog.replycount;
            bean.praisecount = blog.praisecount;
            bean.userid = blog.userid;
            bean.type = blog.type;
            bean.content = blog.content;
            if (blog.topics != null) {
                bean.topics = blog.topics;
            }

            intent.putExtra("repostBean", bean);
        }

        // Started without a request code, unlike the detail screens, which use 22.
        this.holder.fragment.startActivity(intent);
    }
}
