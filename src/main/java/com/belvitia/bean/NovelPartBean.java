/*
 * One part of a novel chapter; the constructor fills four fields and leaves pagenum null until it
 * is assigned later.
 */
package com.belvitia.bean;

/**
 * 小说的部
 * 
 * 
 */
public class NovelPartBean {
    public String partid;
    public String lightfileurl;
    public String partname;
    public String partindex;
    public String pagenum;

    public NovelPartBean(String partid, String lightfileurl, String partname, String partindex) {
        this.partid = partid;
        this.lightfileurl = lightfileurl;
        this.partname = partname;
        this.partindex = partindex;
    }

}
