/*
 * Holds one blog row with its author, counters and flags as strings, the forwarded post in
 * forwardinfo, and mentions, topics, pictures and extend info as lists. It is Serializable, so
 * each referenced bean must be Serializable as well.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a blog list. viewType "0" is a post; "1" is a row of recommended users.
 */
public class BlogListBean implements Serializable {

    public String id;
    public String userid;
    public String createtime;
    public String type;
    public String content;
    public String ispraised;
    public String havelink;
    public String goodtype;
    public String typetagid;
    public String screenname;
    public String profileimageurl;
    public String userlevel;
    public String usertype;
    public String praisecount;
    public BlogItemBean forwardinfo;
    public BookInfoBean bookinfo;
    public ArrayList<ExtendInfoBean> extendinfo;
    public ArrayList<AtBean> ats;
    public ArrayList<TopicBean> topics;
    public ArrayList<WeiboPicUrlBean> picurls;
    public String toptype;
    public String isfollow;
    public String score;
    public String replycount;
    public String forwardcount;
    public String forwardsourceid;
    public String iswonderful;
    /**
     * Starts at "0", so any row built without the two-argument constructor is a post unless
     * viewType is set.
     */
    public String viewType = "0";
    public List<RecommendUserBean> recommenduserlist;

    public BlogListBean() {
    }

    /**
     * Builds a row that carries only a view type and its recommended users; every post field stays
     * null.
     */
    public BlogListBean(String viewType, List<RecommendUserBean> recommenduserlist) {
        this.viewType = viewType;
        this.recommenduserlist = recommenduserlist;
    }
}
