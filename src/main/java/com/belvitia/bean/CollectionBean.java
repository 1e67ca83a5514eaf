/*
 * Holds one shelf row as public fields, plus getters and setters that only read or assign. Nothing
 * is computed, checked or defaulted beyond Java's 0, false and null, so a MID of 0 cannot be told
 * from a missing one.
 */
package com.belvitia.bean;

/**
 * A row of MY_COLLECTION (the shelf); the upper-case fields are its columns, updateNum is
 * UPDATEPARTNUM. Shelf adverts are shown through the same bean.
 */
public class CollectionBean {

    public int MID;
    /**
     * BIGMID is an int here while HistoryBean keeps its BIGMID as a String, so moving a book
     * between the two beans needs a conversion.
     */
    public int BIGMID;
    public int CID;
    public int CNUM;
    public int CLICKPID;
    public int CATE;
    public int READMODE;
    public int READWAY;
    public int LASTUPCID;
    public int UPFLAG;
    public int FIRST;
    public int COMMUNITYSECTIONID;
    public String BIGMNAME;
    public String MNAME;
    public String AUTHOR;
    /**
     * Score is stored as text; anything that needs a number must parse it and handle null.
     */
    public String Score;
    public String CNAME;
    public String LOGOURL;
    public String READTIME;
    public String SUPERSCRIPT;
    public String UPDATAPARTNAME;
    public String PROCESSTYPE;
    public String LASTUPTIME;
    public String LASTSELECT;
    public String PNAME;
    /**
     * updateNum is text, unlike the int counts above, so comparing or adding it to CNUM needs a
     * parse first.
     */
    public String updateNum;
    /**
     * isSelected and position have no accessors and nothing here sets them; they stay false and 0
     * until the holder's code assigns them.
     */
    public boolean isSelected;
    /**
     * A position of 0 is also the first valid index, so an unset value looks like the top row.
     */
    public int position;

    public int getMID() {
        return MID;
    }

    public int getBIGMID() {
        return BIGMID;
    }

    public String getBIGMNAME() {
        return BIGMNAME;
    }

    public String getMNAME() {
        return MNAME;
    }

    public String getCNAME() {
        return CNAME;
    }

    public String getLOGOURL() {
        return LOGOURL;
    }

    public String getLASTSELECT() {
        return LASTSELECT;
    }

    /**
     * There are more setters than getters; fields such as AUTHOR, Score and READTIME are only read
     * through the public fields.
     */
    public void setMID(int MID) {
        this.MID = MID;
    }

    public void setBIGMID(int BIGMID) {
        this.BIGMID = BIGMID;
    }

    public void setBIGMNAME(String BIGMNAME) {
        this.BIGMNAME = BIGMNAME;
    }

    public void setMNAME(String MNAME) {
        this.MNAME = MNAME;
    }

    public void setAUTHOR(String AUTHOR) {
        this.AUTHOR = AUTHOR;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public void setCID(int CID) {
        this.CID = CID;
    }

    public void setCNAME(String CNAME) {
        this.CNAME = CNAME;
    }

    public void setCNUM(int CNUM) {
        this.CNUM = CNUM;
    }

    public void setCLICKPID(int CLICKPID) {
        this.CLICKPID = CLICKPID;
    }

    public void setLOGOURL(String LOGOURL) {
        this.LOGOURL = LOGOURL;
    }

    public void setCATE(int CATE) {
        this.CATE = CATE;
    }

    public void setREADMODE(int READMODE) {
        this.READMODE = READMODE;
    }

    public void setREADWAY(int READWAY) {
        this.READWAY = READWAY;
    }

    public void setLASTUPCID(int LASTUPCID) {
        this.LASTUPCID = LASTUPCID;
    }

    public void setREADTIME(String READTIME) {
        this.READTIME = READTIME;
    }

    public void setSUPERSCRIPT(String SUPERSCRIPT) {
        this.SUPERSCRIPT = SUPERSCRIPT;
    }

    public void setUPDATAPARTNAME(String UPDATAPARTNAME) {
        this.UPDATAPARTNAME = UPDATAPARTNAME;
    }

    public void setPROCESSTYPE(String PROCESSTYPE) {
        this.PROCESSTYPE = PROCESSTYPE;
    }

    public void setCOMMUNITYSECTIONID(int COMMUNITYSECTIONID) {
        this.COMMUNITYSECTIONID = COMMUNITYSECTIONID;
    }

    public void setLASTUPTIME(String LASTUPTIME) {
        this.LASTUPTIME = LASTUPTIME;
    }

    public void setUpdateNum(String updateNum) {
        this.updateNum = updateNum;
    }

    public void setUPFLAG(int UPFLAG) {
        this.UPFLAG = UPFLAG;
    }

    public void setFIRST(int FIRST) {
        this.FIRST = FIRST;
    }

    public void setLASTSELECT(String LASTSELECT) {
        this.LASTSELECT = LASTSELECT;
    }
}
