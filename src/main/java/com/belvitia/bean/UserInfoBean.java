/*
 * User profile record of strings, including counts such as fanscount and followcount and the
 * isfollow flag, which callers must parse; the class has no behaviour.
 */
package com.belvitia.bean;

public class UserInfoBean {

    public String screenname;
    public String profileimageurl;
    public String id;
    public String userlevel;
    public String fanscount;
    public String gender;
    public String fromarea;
    public String signature;
    public String cpinfoid;
    public String followcount;
    public String isfollow;
    public String rongtoken;
    public String usertype;
    public String newusertime;
    public String userno;
    public String cppromoteinforid;
    public String birthday;

}
