/*
 * Holds a category id, title and an isClick flag kept as text.
 */
package com.belvitia.bean;

public class CircleCategoryBean {

    public String id;
    public String title;
    public String isClick;
}
