/*
 * Collection sync record carrying book identity, cover and reading position fields such as partid,
 * pageindex and lastreadtime, all as strings.
 */
package com.belvitia.bean;

public class SyncCollectionBean {


    public String partname;
    public String pageindex;
    public String superscript;
    public String coverurl;
    public String name;
    public String author;
    public String lastpartname;
    public String bookid;
    public String lastreadtime;
    public String partid;
    public String bigbookid;
}
