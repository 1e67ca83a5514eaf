/*
 * Holds one reply with its author, content, position text and the user it answers, plus nested
 * replies in replyList and book-title marks in extendinfo.
 */
package com.belvitia.bean;

import java.util.ArrayList;

public class DiscussReplyBean {

    public String id;
    public String userid;
    public String screenname;
    public String profileimageurl;
    public String userlevel;
    public String toptype;
    public String content;
    public String createtime;
    public String position;
    public String replyuserid;
    public String replyscreenname;
    public ArrayList<ReplyBean> replyList;
    public ArrayList<ExtendInfoBean> extendinfo;
}
