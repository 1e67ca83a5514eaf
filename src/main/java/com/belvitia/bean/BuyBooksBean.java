/*
 * A bought book's id, name, author, cover and last part name.
 */
package com.belvitia.bean;

public class BuyBooksBean {

    public String id;
    public String name;
    public String author;
    public String coverurl;
    public String lastpartname;
}
