/*
 * Describes a post's book in four strings plus superscript, which the four-argument constructor
 * leaves null; note that constructor takes author first and id last.
 */
package com.belvitia.bean;

import java.io.Serializable;

/**
 * The book a blog post is about.
 */
public class BookInfoBean implements Serializable {

    public String id;
    public String bookname;
    public String author;
    public String coverurl;
    public String superscript;

    public BookInfoBean() {
    }

    public BookInfoBean(String author, String bookname, String coverurl, String id) {
        this.author = author;
        this.bookname = bookname;
        this.coverurl = coverurl;
        this.id = id;
    }
}
