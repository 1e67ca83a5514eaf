/*
 * Starts RePostDiscussActivity to repost a list post. Forwarded posts (type "3") are reposted as
 * their original: author, text, cover and the forwardinfo object come from the original, while the
 * forwarding post's text, at-list and author travel as separate extras. Other posts are copied
 * field by field into a new BlogItemBean sent as "repostBean".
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
import com.umeng.a.f;

class BlogRepostClickListener4 implements View.OnClickListener {
    private final TalentDiscussFragment.BlogListAdapter holder;
    private final BlogListBean bean;
    private final int position;

    BlogRepostClickListener4(TalentDiscussFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean, int position) {
        this.holder = blogListAdapter;
        bean = blogListBean;
        this.position = position;
    }

    public void onClick(View view) {
        // A forwarded post without forwardinfo returns here before selectedPos is touched, so the
        // tap has no effect; the lines below read forwardinfo without further checks.
        if (bean.type.equals("3")) {
            if (bean.forwardinfo == null) {
                return;
            }
        }
        holder.owner.selectedPos = position;
        Intent intent = new Intent(holder.owner.getActivity(), RePostDiscussActivity.class);
        f.b(holder.owner.getActivity(), "weibo", holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_repost));
        if (bean.type.equals("3")) {
            intent.putExtra("author", bean.forwardinfo.screenname);
            // Content that CommonUtils.isEmpty judges empty is sent as "" instead of the raw
            // value.
            intent.putExtra("repost_content", CommonUtils.isEmpty(bean.forwardinfo.content) ? "" : bean.forwardinfo.content);
            // The cover is the first picture's small url; with picurls null or empty, the original
            // author's profile image is used instead.
            String smallpictureurl = bean.forwardinfo.picurls == null || bean.forwardinfo.picurls.size() <= 0 ? bean.forwardinfo.profileimageurl : bean.forwardinfo.picurls.get(0).smallpictureurl;
            intent.putExtra("coverurl", smallpictureurl);
            Bundle bundle = new Bundle();
            // The at-list of the forwarding post rides in a Bundle under "mBundle".
            bundle.putSerializable("ats", bean.ats);
            intent.putExtra("mBundle", bundle);
            intent.putExtra("repostContent", bean.content);
            intent.putExtra("atid", bean.userid);
            intent.putExtra("atscreenname", bean.screenname);
            intent.putExtra("repostBean", bean.forwardinfo);
        } else {
            intent.putExtra("author", bean.screenname);
            intent.putExtra("repost_content", CommonUtils.isEmpty(bean.content) ? "" : bean.content);
            String smallpictureurl = bean.picurls == null || bean.picurls.size() <= 0 ? bean.profileimageurl : bean.picurls.get(0).smallpictureurl;
            intent.putExtra("coverurl", smallpictureurl);
            // Only the listed fields are copied; picurls, bookinfo, ats and topics are assigned
            // only when non-null, so otherwise they keep whatever a new BlogItemBean holds.
            BlogItemBean bis = new BlogItemBean();
            bis.typetagid = bean.typetagid;
            bis.id = bean.id;
            bis.userlevel = bean.userlevel;
            bis.forwardsourceid = bean.forwardsourceid;
            if (bean.picurls != null) {
                bis.picurls = bean.picurls;
            }
            bis.forwardcount = bean.forwardcount;
            bis.score = bean.score;
            if (bean.bookinfo != null) {
                bis.bookinfo = bean.bookinfo;
            }
            if (bean.ats != null) {
                bis.ats = bean.ats;
            }
            bis.goodtype = bean.goodtype;
            bis.createtime = bean.createtime;
            bis.replycount = bean.replycount;
            bis.praisecount = bean.praisecount;
            bis.userid = bean.userid;
            bis.type = bean.type;
            bis.content = bean.content;
            if (bean.topics != null) {
                bis.topics = bean.topics;
            }
            intent.putExtra("repostBean", bis);
        }
        holder.owner.startActivity(intent);
    }
}
