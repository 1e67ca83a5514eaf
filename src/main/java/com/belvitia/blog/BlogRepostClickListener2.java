/*
 * Starts RePostDiscussActivity to repost a BookBlogFragment2 post, after storing the row in the
 * owner's selectedPosition. A type "3" post shares its forwarded original, with the reposter's
 * content, user id and screen name added. Any other post is copied field by field into a new
 * BlogItemBean sent as "repostBean". The cover URL prefers the first picture's small URL over the
 * author avatar.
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

class BlogRepostClickListener2 implements View.OnClickListener {
    final BookBlogFragment2.BlogAdapter fragment;
    final int position;
    final BlogListBean blog;

    BlogRepostClickListener2(BookBlogFragment2.BlogAdapter fragment, int position, BlogListBean blog) {
        this.fragment = fragment;
        this.position = position;
        this.blog = blog;
    }
    @Override
    public void onClick(View v) {
        fragment.owner.selectedPosition = position;
        Intent rpIntent = new Intent(fragment.owner.getActivity(), RePostDiscussActivity.class);
        f.b(fragment.owner.getActivity(), "weibo", fragment.owner.getResources().getString(R.string.umeng_weibo_bloglist_repost));
        // type "3" is itself a repost, so the forwarded original is shared
        if(blog.type.equals("3")){
            // These three extras describe the forwarded original rather than the row's post.
            rpIntent.putExtra("author", blog.forwardinfo.screenname);
            // Content that CommonUtils.isEmpty treats as empty is replaced by an empty string.
            rpIntent.putExtra("repost_content", (CommonUtils.isEmpty(blog.forwardinfo.content))?"":blog.forwardinfo.content);
            // Example: forwarded post with no pictures gives its profileimageurl. With pictures it
            // gives picurls.get(0).smallpictureurl.
            String url = (blog.forwardinfo.picurls == null || blog.forwardinfo.picurls.size() <= 0) ? blog.forwardinfo.profileimageurl : blog.forwardinfo.picurls.get(0).smallpictureurl;
            rpIntent.putExtra("coverurl", url);
            Bundle atBundle = new Bundle();
            // The row's @-mentions are wrapped in a Bundle under "ats" and attached as "mBundle".
            atBundle.putSerializable("ats", blog.ats);
            rpIntent.putExtra("mBundle", atBundle);
            // The reposter's own text and identity go under "repostContent", "atid" and
            // "atscreenname".
            rpIntent.putExtra("repostContent", blog.content);
            rpIntent.putExtra("atid", blog.userid);
            rpIntent.putExtra("atscreenname", blog.screenname);
            rpIntent.putExtra("repostBean", blog.forwardinfo);
        }else{
            rpIntent.putExtra("author", blog.screenname);
            rpIntent.putExtra("repost_content", (CommonUtils.isEmpty(blog.content))?"":blog.content);
            // A null or empty picture list falls back to the author's profile image URL.
            String url = (blog.picurls == null || blog.picurls.size() <= 0) ? blog.profileimageurl : blog.picurls.get(0).smallpictureurl;
            rpIntent.putExtra("coverurl", url);
            // With no forwarded original, the post itself becomes the repost target, rebuilt as a
            // BlogItemBean from its fields.
            BlogItemBean bib = new BlogItemBean();
            bib.typetagid = blog.typetagid;
            bib.id = blog.id;
            bib.userlevel = blog.userlevel;
            bib.forwardsourceid = blog.forwardsourceid;
            // The null-guarded fields leave bib's own starting value in place when the post has
            // none.
            if(blog.picurls!=null)
                bib.picurls = blog.picurls;
            bib.forwardcount = blog.forwardcount;
            bib.score = blog.score;
            if(blog.bookinfo!=null)
                bib.bookinfo = blog.bookinfo;
            if(blog.ats!=null)
                bib.ats = blog.ats;
            bib.goodtype = blog.goodtype;
            bib.createtime = blog.createtime;
            bib.replycount = blog.replycount;
            bib.praisecount = blog.praisecount;
            bib.userid = blog.userid;
            bib.type = blog.type;
            bib.content = blog.content;
            if(blog.topics!=null)
                bib.topics = blog.topics;
            rpIntent.putExtra("repostBean", bib);
        }
        // No request code is used, so the owner gets no result from this screen.
        fragment.owner.startActivity(rpIntent);
    }
}
