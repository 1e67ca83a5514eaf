/*
 * Serializable record of one source for a book; every field is a String, including totalpart and
 * updatedate.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class SourceBean implements Serializable {

    public String book_id;
    public String source_name;
    public String updatedate;
    public String totalpart;
    public String updatemessage;
    public String lastselect;
    public String progresstype;
    public String sourceurl;
    public String viewtype;
}
