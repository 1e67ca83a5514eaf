/*
 * Builds and starts the repost screen for a blog entry. For type "3" the reposted post is
 * forwardinfo, and the current entry's own content, author and mentions travel alongside it. For
 * other types a BlogItemBean is assembled from the entry's fields and sent as the repost target.
 * In both branches the author, repost_content and coverurl extras describe whichever post is being
 * reposted.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.activity.RePostDiscussActivity;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class BlogRepostClickListener implements View.OnClickListener {
    final BlogSearchAdapter adapter;
    final BlogListBean blog;

    BlogRepostClickListener(BlogSearchAdapter adapter, BlogListBean blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, RePostDiscussActivity.class);
        com.umeng.a.f.b(adapter.context, "weibo", adapter.context.getResources().getString(R.string.umeng_weibo_bloglist_repost));
        //type 转发组件
        if ("3".equals(blog.type)) {
            // Author, content and cover here come from forwardinfo, while the extras after the
            // bundle carry the entry that did the forwarding.
            intent.putExtra("author", blog.forwardinfo.screenname);
            intent.putExtra("repost_content", (CommonUtils.isEmpty(blog.forwardinfo.content) ? "" : blog.forwardinfo.content));
            // The cover is the first picture's small URL when the list is non-null and non-empty,
            // otherwise the poster's profile image.
            intent.putExtra("coverurl", ((blog.forwardinfo.picurls != null && blog.forwardinfo.picurls.size() > 0) ? blog.forwardinfo.picurls.get(0).smallpictureurl : blog.forwardinfo.profileimageurl));
            Bundle bundle = new Bundle();
            // ats goes into a Bundle sent under "mBundle" as a Serializable, separate from the
            // direct extras.
            bundle.putSerializable("ats", blog.ats);
            intent.putExtra("mBundle", bundle);
            intent.putExtra("repostContent", blog.content);
            intent.putExtra("atid", blog.userid);
            intent.putExtra("atscreenname", blog.screenname);
            intent.putExtra("repostBean", blog.forwardinfo);
        } else {
            intent.putExtra("author", blog.screenname);
            intent.putExtra("repost_content", (CommonUtils.isEmpty(blog.content) ? "" : blog.content));
            intent.putExtra("coverurl", ((blog.picurls != null && blog.picurls.size() > 0) ? blog.picurls.get(0).smallpictureurl : blog.profileimageurl));
            // Only the fields set below are copied into the new bean. Null picurls, bookinfo, ats
            // and topics are skipped, so those fields keep whatever BlogItemBean starts them with.
            BlogItemBean blogItemBean = new BlogItemBean();
            blogItemBean.typetagid = blog.typetagid;//标签类型
            blogItemBean.id = blog.id;
            blogItemBean.userlevel = blog.userlevel;
            blogItemBean.forwardsourceid = blog.forwardsourceid;//原发帖ID
            if (blog.picurls != null)
                blogItemBean.picurls = blog.picurls;
            blogItemBean.forwardcount = blog.forwardcount;//转发数
            blogItemBean.score = blog.score;//评分
            if (blog.bookinfo != null)
                blogItemBean.bookinfo = blog.bookinfo;
            if (blog.ats != null)
                blogItemBean.ats = blog.ats;
            blogItemBean.goodtype = blog.goodtype;//精品帖子类型
            blogItemBean.createtime = blog.createtime;
            blogItemBean.replycount = blog.replycount;//回复数
            blogItemBean.praisecount = blog.praisecount;//赞的数量
            blogItemBean.userid = blog.userid;
            if (blog.topics != null)
                blogItemBean.topics = blog.topics;
            intent.putExtra("repostBean", blogItemBean);
        }
        adapter.context.startActivity(intent);
    }
}
