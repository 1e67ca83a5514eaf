/*
 * Serializable post list item holding author, content and praise fields, four lists and an
 * optional sourcereply.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeiboListBean implements Serializable {

    /**
     * Sets author, content and the three given lists, keeping the list references; bookmarks, ids,
     * counts and the other fields stay null.
     */
    public WeiboListBean(String userid, String profileimageurl, String content, String screenname, ArrayList<AtBean> ats, ArrayList<TopicBean> topics, ArrayList<WeiboPicUrlBean> picurls) {
        this.userid = userid;
        this.profileimageurl = profileimageurl;
        this.content = content;
        this.screenname = screenname;
        this.ats = ats;
        this.topics = topics;
        this.picurls = picurls;
    }

    public WeiboListBean() {
    }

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
    public String blogid;
    public String typetagname;
    
    public ArrayList<ExtendInfoBean> bookmarks;
    public ArrayList<AtBean> ats;
    public ArrayList<TopicBean> topics;
    public ArrayList<WeiboPicUrlBean> picurls;

    /**
     * Serializing this bean works only while sourcereply is null, since SourceReplyBean does not
     * implement Serializable and would raise NotSerializableException.
     */
    public SourceReplyBean sourcereply;
}
