/*
 * Serializable post detail with author and praise fields as strings, an optional forwarded post
 * and book, and lists of extendinfo, ats, topics and pictures.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeiboDetailBean implements Serializable {

    public String id;
    public String userid;
    public String createtime;
    public String type;
    public String content;
    public String ispraised;
    /**
     * Defaults to "0" rather than null, unlike the other string fields.
     */
    public String havelink = "0";
    public String goodtype;
    public String typetagid;
    public String screenname;
    public String profileimageurl;
    public String userlevel;
    public String usertype;
    public String praisecount;
    /**
     * Serializing an instance with forwardinfo or bookinfo set needs those objects to be
     * Serializable too.
     */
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
}
