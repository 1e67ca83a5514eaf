/*
 * Holds a post's author, text, counters and tags as strings, plus its book and its lists of
 * mentions, topics, pictures and bookmarks. Java serialization also covers every referenced bean,
 * so each of those types must be Serializable too.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A forwarded blog post, as held in forwardinfo.
 */
public class BlogItemBean implements Serializable {

    public String id;
    public String userid;
    public String createtime;
    public String type;
    public String content;
    public String goodtype;
    public String typetagid;
    public String screenname;
    public String profileimageurl;
    public String userlevel;
    public String praisecount;
    public BookInfoBean bookinfo;
    public ArrayList<AtBean> ats;
    public ArrayList<TopicBean> topics;
    public ArrayList<WeiboPicUrlBean> picurls;
    public ArrayList<ExtendInfoBean> bookmarks;
    public String score;
    public String replycount;
    public String forwardcount;
    public String forwardsourceid;
}
