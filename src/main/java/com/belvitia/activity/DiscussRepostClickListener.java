/*
 * Builds and starts the repost screen for one blog row. A forwarded post of type "3" is reposted
 * as its original: author, text and cover come from forwardinfo, and forwardinfo itself is passed
 * as repostBean. Any other post supplies its own author, text and cover, and a new BlogItemBean
 * copied field by field from it becomes repostBean. In both cases the cover is the first picture's
 * small URL when pictures exist, and otherwise the author's avatar.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class DiscussRepostClickListener implements View.OnClickListener
{
    DiscussRepostClickListener(BookHotDiscussActivity.BlogListAdapter blogListAdapter, int position, BlogListBean blog)
    {
        this.holder = blogListAdapter;
        this.position = position;
        this.blog = blog;
    }
    
    final BookHotDiscussActivity.BlogListAdapter holder;
    final int position; 
    final BlogListBean blog;
    
    @Override
    public void onClick(View view)
    {
        // selectedIndex is set before the intent is built, so the activity already holds this row
        // when the repost screen opens.
        this.holder.activity.selectedIndex = this.position;
        Intent intent = new Intent(this.holder.activity, RePostDiscussActivity.class);
        com.umeng.a.f.b(this.holder.activity, "weibo", this.holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_repost));
        // type "3" is a forwarded post: repost the original it forwards
        if (this.blog.type.equals("3"))
        {
            intent.putExtra("author", this.blog.forwardinfo.screenname);
            String content = this.blog.forwardinfo.content;
            // Blank text is sent as an empty string rather than the original value.
            if (CommonUtils.isBlank(this.blog.forwardinfo.content)) {
                content = "";
            }
            intent.putExtra("repost_content", content);
            String coverUrl = this.blog.forwardinfo.profileimageurl;
            // With three pictures, coverurl becomes the first picture's small URL; with a null or
            // empty list it stays the avatar URL.
            if ((this.blog.forwardinfo.picurls != null) && (this.blog.forwardinfo.picurls.size() > 0)) {
                coverUrl = this.blog.forwardinfo.picurls.get(0).smallpictureurl;
            }
          intent.putExtra("coverurl", coverUrl);
          // Only in this branch, the row's own mentions go in a Bundle under mBundle, and its own
          // text, user id and screen name are sent beside the original's data.
          Bundle bundle = new Bundle();
          bundle.putSerializable("ats", this.blog.ats);
          intent.putExtra("mBundle", bundle);
           intent.putExtra("repostContent", this.blog.content);
          intent.putExtra("atid", this.blog.userid);
          intent.putExtra("atscreenname", this.blog.screenname);
          // putExtra accepts a bean only as Serializable or Parcelable, so the forwarded info and
          // BlogItemBean must stay one of those types.
          intent.putExtra("repostBean", this.blog.forwardinfo);
        }else{
            intent.putExtra("author", this.blog.screenname);
            String content = this.blog.content;
            if (CommonUtils.isBlank(this.blog.content)) {
                content = "";
            }
            intent.putExtra("repost_content", content);
            String coverUrl = this.blog.profileimageurl;
            if ((this.blog.picurls != null) && (this.blog.picurls.size() > 0)) {
                coverUrl = this.blog.picurls.get(0).smallpictureurl;
            }
          intent.putExtra("coverurl", coverUrl);
          // Only the fields listed below are copied. Lists and nested objects are shared by
          // reference, and null ones keep the new bean's defaults.
          BlogItemBean bItem = new BlogItemBean();
          bItem.typetagid = this.blog.typetagid;
          bItem.id = this.blog.id;
          bItem.userlevel = this.blog.userlevel;
          bItem.forwardsourceid  = this.blog.forwardsourceid;
          if(this.blog.picurls != null){
              bItem.picurls = this.blog.picurls;
          }
          bItem.forwardcount = this.blog.forwardcount;
          bItem.score = this.blog.score;
          if(this.blog.bookinfo != null){
                  bItem.bookinfo = this.blog.bookinfo;
          }
          if(this.blog.ats != null){
              bItem.ats = this.blog.ats;
          }
          bItem.goodtype = this.blog.goodtype;
          bItem.createtime = this.blog.createtime;
          bItem.replycount = this.blog.replycount;
          bItem.praisecount = this.blog.praisecount;
          bItem.userid = this.blog.userid;
          bItem.type = this.blog.type;
          bItem.content = this.blog.content;
          if(this.blog.topics != null){
             bItem.topics = this.blog.topics;
          }
          intent.putExtra("repostBean", bItem);
        }
        this.holder.activity.startActivity(intent);
    }
}
