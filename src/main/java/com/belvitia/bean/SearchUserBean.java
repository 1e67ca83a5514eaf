/*
 * Public string fields for one user search result, all null until assigned, with no behaviour.
 */
package com.belvitia.bean;

public class SearchUserBean {
    public String id;
    public String userlevel;
    public String usertype;
    public String profileimageurl;
    public String isfollow;
    public String screenname;
    public String signature;
}
