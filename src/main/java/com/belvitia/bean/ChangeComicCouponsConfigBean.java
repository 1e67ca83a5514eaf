/*
 * Pairs an id with a codetype string; both are kept as text.
 */
package com.belvitia.bean;

public class ChangeComicCouponsConfigBean {

    public String id;
    public String codetype;
}
