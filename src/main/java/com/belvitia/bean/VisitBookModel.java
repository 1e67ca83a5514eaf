/*
 * Book detail record of string fields with no behaviour, holding identity, cover URLs, author,
 * brief, counts and key names; the fields with size-like suffixes are plain strings too.
 */
package com.belvitia.bean;

public class VisitBookModel {

    public String bigbook_id;
    public String bigbook_name;
    public String coverurl;
    public String extensionimage;
    public String subject_name;
    public String bigbook_author;
    public String brief;
    public String authoruserid;
    public String progresstype;
    public String lastpartname;
    public String discusscount;
    public String readview;
    public String scph404_190;
    public String oned3xht710_288;
    public String bestdiscuss;
    public String superscript;
    public String bigcoverurl;
    public String bigbookview;
    public String scfk344_202;
    public String extension;
    public String key_name;
    public String subjectid;
}
