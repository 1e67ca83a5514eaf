/*
 * Holds one history row as public fields, with ints for ids and counts and strings for names and
 * times. viewtype, sizetype, partVersion and sourceparturl share their names with BookPartBean's
 * source fields. Only getCID exists, so everything else is read through the fields.
 */
package com.belvitia.bean;

/**
 * A row of MY_HISTORY (or NOVEL_HISTORY); the upper-case fields are its columns. selectStates 1
 * marks a row picked in edit mode.
 */
public class HistoryBean {

    public int MID;
    public int CID;
    public int CNUM;
    public int CLICKPID;
    public int CATE;
    public int READMODE;
    public int READWAY;
    public int LASTUPCID;
    public int UPFLAG;
    public String BIGMID;
    public String MNAME;
    public String AUTHOR;
    public String CNAME;
    public String LOGOURL;
    public String READTIME;
    public String SUPERSCRIPT;
    public String UPDATAPARTNAME;
    public String PROCESSTYPE;
    public String LASTUPTIME;
    public String viewtype;
    public String sizetype;
    public String partVersion;
    public String sourceparturl;
    public int selectStates;
    /**
     * isDelete starts false and has no accessor; it is separate from selectStates.
     */
    public boolean isDelete;

    public int getCID() {
        return CID;
    }
}
