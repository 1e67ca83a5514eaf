/*
 * Holds uid, bigbookid, title and content, with gradescore as the only float.
 */
package com.belvitia.bean;

public class DiscussStarBean {

    public String uid;
    public String bigbookid;
    public String title;
    public String content;
    public float gradescore;
}
