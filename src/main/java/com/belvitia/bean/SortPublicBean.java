/*
 * Holds a sort entry's id, name and type, all as strings.
 */
package com.belvitia.bean;

public class SortPublicBean {

    public String sortid;
    public String sortname;
    public String type;
}
