/*
 * Holds a user's id, name, avatar, signature, type and both follow states as strings.
 */
package com.belvitia.bean;

public class FansAndFollowBean {

    public String id;
    public String screenname;
    public String profileimageurl;
    public String signature;
    public String usertype;
    public String followstatus;
    public String myfollowstatus;
}
