/*
 * Mutable account state for a user; cleanUser nulls most fields and also the static
 * UserSession.roles, so calling it changes session-wide state, not only this object.
 */
package com.belvitia.bean;

import com.belvitia.account.UserSession;

public class User {

    public String discusscount;
    public String islogout;

    public String uid;
    public String islogintype;
    public String postbox;
    /**
     * These start as empty strings but become null after cleanUser, so callers cannot count on
     * non-null values.
     */
    public String screenname="";
    public String signatures="";
    public String profileimageurl="";
    /**
     * gender starts as "1" and platform as "4"; cleanUser sets both to null, not back to these
     * values.
     */
    public String gender="1";
    public String accesstoken;
    public String platform="4";

    public String lastlogindevicename;

    public String birthday;


    public String lastloginsystemversion;

    public String logininfo;

    public String otherUid;

    public String fromarea;

    public String userlevel;

    public String userno;

    public String newusertime;


    public void cleanUser(){
        UserSession.roles = null;
        discusscount = null;
        islogout = null;
        uid = null;
        islogintype = null;
        postbox = null;
        screenname = null;
        signatures = null;
        profileimageurl = null;
        gender = null;
        accesstoken = null;
        platform = null;
        lastlogindevicename = null;
        lastloginsystemversion = null;
        logininfo = null;
        otherUid = null;
        fromarea = null;
        birthday = null;
        userlevel = null;
    }
}
