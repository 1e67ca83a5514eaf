/*
 * Flat video detail record of string fields with no behaviour; numeric-looking values such as
 * playcount, age and totalepisode stay strings.
 */
package com.belvitia.bean;

public class VideoInfoBean {
    public String videotype;
    public String languagetype;
    public String playcount;
    public String updatetime;
    public String age;
    public String name;
    public String progresstype;
    public String coverhorizontal;
    public String coververtical;
    public String subjects;
    public String updateinfo;
    public String updateepisode;
    public String areatype;
    public String id;
    public String updatedetail;
    public String totalepisode;
    public String level;
    /**
     * Book-side fields carried alongside the video fields, also as strings.
     */
    public String bigbookid;
    public String booklastpartname;
    public String readpart;
    public String coverurl;
    public String brief;
    public String sourceurl;
}
