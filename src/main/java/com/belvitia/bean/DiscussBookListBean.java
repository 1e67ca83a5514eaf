/*
 * Holds one discussion post as received: author data, title and text, counts and flags, and the
 * linked book, nearly all as strings, plus picture and extendinfo lists. Being Serializable, with
 * ArrayList fields of Serializable beans, lets it travel whole through an Intent; AdapterHandler
 * hands it to a fragment as a Message obj.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscussBookListBean implements Serializable {

    public String id;
    public String userid;
    public String screenname;
    public String profileimageurl;
    public String userlevel;
    public String title;
    public String content;
    public String createtime;
    public String discusstype;
    public String toptype;
    public String isgood;
    public String istop;
    public String ispraised;
    public String praisenum;
    public String replycount;
    public String communityid;
    public String communitysectionid;
    public String bigbookid;
    public String bookid;
    public String bookname;
    public String coverurl;
    public String keyword;
    public String sujectname;
    public String bigbookscore;
    public String gradescore;
    public String cover_width;
    public String cover_height;
    public String downloadnum;
    public ArrayList<PicUrlBean> picurls;
    public ArrayList<ExtendInfoBean> extendinfo;
}
