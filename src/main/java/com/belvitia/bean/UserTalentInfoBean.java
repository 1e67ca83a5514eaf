/*
 * Serializable subset of profile fields; counts and isfollow are strings, parsed by callers if
 * needed.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class UserTalentInfoBean implements Serializable {


    public String userlevel;
    public String usertype;
    public String followcount;
    public String screenname;
    public String profileimageurl;
    public String fanscount;
    public String isfollow;
    public String signature;

}
