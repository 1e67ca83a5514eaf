/*
 * Carries a shelf book's id, name and cover with its discussion count and title, all set once
 * through the constructor.
 */
package com.belvitia.bean;

/**
 * A shelf book with the latest discussion about it.
 */
public class BookRackDiscussBean {

    public String id;
    public String name;
    public String coverurl;
    public String discusscount;
    public String title;

    public BookRackDiscussBean(String id, String name, String coverurl, String discusscount, String title) {
        this.id = id;
        this.name = name;
        this.coverurl = coverurl;
        this.discusscount = discusscount;
        this.title = title;
    }
}
