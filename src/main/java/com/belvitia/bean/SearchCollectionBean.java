/*
 * Holds a collection entry's name, type, URL and image path as public strings.
 */
package com.belvitia.bean;

public class SearchCollectionBean {

public String name;
public String type;
public String url;
public String imagepaht;
}
