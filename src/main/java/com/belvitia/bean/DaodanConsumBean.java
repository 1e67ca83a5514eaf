/*
 * One consumption record: time, deposit and present as strings, with a list of book and chapter
 * name pairs in ConsumeBooks.
 */
package com.belvitia.bean;

import java.util.List;

public class DaodanConsumBean {

    public String createtime;
    public String deposit;
    public String present;
    public List<ConsumeBooks> books;

    public static class ConsumeBooks {
        public String bookname;
        public String chaptername;
    }
}
