/*
 * Comic update record; totalpart and gradescore are strings, so numeric use needs parsing.
 */
package com.belvitia.bean;

public class UpdataComicBean {
    public String bookid;
    public String bookname;
    public String author;
    public String lastpartname;
    public String totalpart;
    public String progresstype;
    public String updatetime;
    public String gradescore;
}
