/*
 * Describes one banner or notice entry: image, texts, corner marks, and a target method with its
 * argument that pick what a tap leads to. Sizes, show time, delete flags and index come along with
 * it. BlogTabFragment fills lists of it from the banner reply, and RmListType5 builds one only to
 * carry a target.
 */
package com.belvitia.bean;

public class BookShopBannerBean {

    public String id;
    public String name;
    public String title;
    public String description;
    public String imageurl;
    public String cornermark;
    public String superscript;
    public String targetmethod;
    public String targetargument;
    public String tag;
    public String noticetime;
    public String noticeuserid;
    public String screenname;
    public String profileimageurl;
    public String usertype;
    public String width;
    public String height;
    public String deleteTime;
    public int showTime;
    public int isDelete;
    public int isFistStart;
    public int bannerIndex;
    public boolean isBool;
}
