/*
 * Holds iscomplete, givepartnum, waitsecond and encryptiontype as strings, plus the SourceReadBean
 * page list.
 */
package com.belvitia.bean;

import java.util.List;

public class ComicReadBean {

    public String iscomplete;
    public String givepartnum;
    public String waitsecond;
    public String encryptiontype;
    public List<SourceReadBean> pages;
}
