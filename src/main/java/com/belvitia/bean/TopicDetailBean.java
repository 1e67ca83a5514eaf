/*
 * Topic detail record; targetmethod and targetargument are stored as strings with no behaviour
 * attached here.
 */
package com.belvitia.bean;

public class TopicDetailBean {

    public String screenname;
    public String usertype;
    public String title;
    public String description;
    public String collectcount;
    public String targetmethod;
    public String targetargument;
    public String coverurl;
    public String descriptionweb;
    public String profileimageurl;

}
