/*
 * Slimmer collection record whose iscollected flag is held as a string, not a boolean.
 */
package com.belvitia.bean;

public class SyncNewCollectionBean {



    public String coverurl;
    public String iscollected;
    public String name;
    public String author;
    public String lastpartname;
    public String bigbookid;

}
