/*
 * Holds one download row with nearly every column as a String, so status codes, sizes and counts
 * must be parsed before any numeric comparison; only CNUM, PROGRESS and selectStates are ints. The
 * accessors only read or assign, and every field starts null or 0 until the loader sets it.
 */
package com.belvitia.bean;

/**
 * A downloaded or downloading chapter (or book) as read from BOOK_INFO or NOVEL_INFO. STATUS is
 * the STATES column: 1 waiting, 2 downloading, 3 and 5 paused, 4 and 6 failed, 7 done.
 * selectStates 1 marks a row picked in edit mode.
 */
public class DownloadBean {

    public String MID;
    public String CID;
    public String PID;
    public String BIGBOOKID;
    public String MNAME;
    public String CNAME;
    public String PNAME;
    public String AUTHOR;
    public String ICON_RUL;
    /**
     * Compare STATUS as text, for example "7".equals(STATUS), which stays false while it is null;
     * a numeric range check such as 3 to 6 needs Integer.parseInt first.
     */
    public String STATUS;
    public String CSIZE;
    public String POS;
    public String POSTXT;
    public String TOTCOUNT;
    public String CID_TOTAL;
    public String CUR_UPDATE_CID;
    public String UPDATACNAME;
    public String PROCESSTYPE;
    public String LASTUPTIME;
    public String currpage;
    public String PAGESUM;
    public int CNUM;
    /**
     * PROGRESS has neither a getter nor a setter, so it is written and read through the field.
     */
    public int PROGRESS;
    /**
     * selectStates starts at 0, so a fresh bean counts as not picked until set to 1.
     */
    public int selectStates;

    public String getMID() {
        return MID;
    }

    public String getCID() {
        return CID;
    }

    public String getPID() {
        return PID;
    }

    public String getBIGBOOKID() {
        return BIGBOOKID;
    }

    public String getMNAME() {
        return MNAME;
    }

    public String getCNAME() {
        return CNAME;
    }

    public String getICON_RUL() {
        return ICON_RUL;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getPOSTXT() {
        return POSTXT;
    }

    public String getTOTCOUNT() {
        return TOTCOUNT;
    }

    public String getCID_TOTAL() {
        return CID_TOTAL;
    }

    public String getCUR_UPDATE_CID() {
        return CUR_UPDATE_CID;
    }

    public String getPAGESUM() {
        return PAGESUM;
    }

    public int getCNUM() {
        return CNUM;
    }

    /**
     * Setters cover only part of the fields: PID, AUTHOR, PNAME, UPDATACNAME, LASTUPTIME, currpage
     * and PAGESUM have none and are assigned directly on the public field.
     */
    public void setMID(String MID) {
        this.MID = MID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setBIGBOOKID(String BIGBOOKID) {
        this.BIGBOOKID = BIGBOOKID;
    }

    public void setMNAME(String MNAME) {
        this.MNAME = MNAME;
    }

    public void setCNAME(String CNAME) {
        this.CNAME = CNAME;
    }

    public void setICON_RUL(String ICON_RUL) {
        this.ICON_RUL = ICON_RUL;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public void setCSIZE(String CSIZE) {
        this.CSIZE = CSIZE;
    }

    public void setPOS(String POS) {
        this.POS = POS;
    }

    public void setPOSTXT(String POSTXT) {
        this.POSTXT = POSTXT;
    }

    public void setTOTCOUNT(String TOTCOUNT) {
        this.TOTCOUNT = TOTCOUNT;
    }

    public void setCID_TOTAL(String CID_TOTAL) {
        this.CID_TOTAL = CID_TOTAL;
    }

    public void setCUR_UPDATE_CID(String CUR_UPDATE_CID) {
        this.CUR_UPDATE_CID = CUR_UPDATE_CID;
    }

    public void setPROCESSTYPE(String PROCESSTYPE) {
        this.PROCESSTYPE = PROCESSTYPE;
    }

    public void setCNUM(int CNUM) {
        this.CNUM = CNUM;
    }

    public int getSelectStates() {
        return selectStates;
    }

    public void setSelectStates(int selectStates) {
        this.selectStates = selectStates;
    }
}
