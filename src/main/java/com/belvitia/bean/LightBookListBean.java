/*
 * One book-list row whose fields, including score and click rate, are all kept as strings.
 */
package com.belvitia.bean;

/**
 * 点睛书籍列表
 * 
 *
 */
public class LightBookListBean {
    public String id;
    public String name;
    public String author;
    public String clickrate;
    public String score;
    public String coverurl;
    public String lastchaptername;
    public String progresstype;
}
