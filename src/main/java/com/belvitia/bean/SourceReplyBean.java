/*
 * Reply record with identity, author and praise fields as strings, plus four ArrayLists for
 * bookmarks, ats, topics and pictures, each null until assigned.
 */
package com.belvitia.bean;

import java.util.ArrayList;

public class SourceReplyBean {

    public String id;
    public String blogid;
    public String userid;

    public String createtime;
    public String type;
    public String content;
    public String havelink;
    public String goodtype;
    public String typetagid;
    public String typetagname;
    public String screenname;
    public String profileimageurl;
    public String userlevel;
    public String usertype;
    public String praisecount;
    public String ispraised;
    /**
     * Holds ExtendInfoBean items under the name bookmarks, where WeiboDetailBean uses extendinfo.
     */
    public ArrayList<ExtendInfoBean> bookmarks;
    public ArrayList<AtBean> ats;
    public ArrayList<TopicBean> topics;
    public ArrayList<WeiboPicUrlBean> picurls;
}
