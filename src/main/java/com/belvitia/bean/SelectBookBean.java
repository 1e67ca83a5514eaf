/*
 * Holds a book's bigbookid, name and cover URL as plain strings.
 */
package com.belvitia.bean;

public class SelectBookBean {
    public String bigbookid;
    public String bookname;
    public String coverurl;
}
