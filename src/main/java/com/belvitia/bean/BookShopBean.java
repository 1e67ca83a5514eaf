package com.belvitia.bean;

/**
 * An entry of the book shop list; BookShopAdapter shows it.
 */
public class BookShopBean {

}
