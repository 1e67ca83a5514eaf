/*
 * Pairs a big book id with a book id, both as strings.
 */
package com.belvitia.bean;

public class BigBook_BookBean {

    public String bigbook_id;
    public String book_id;
}
