/*
 * Holds a name, part name and creation time, all as strings.
 */
package com.belvitia.bean;

public class DeliverBean {

    public String name;
    public String partname;
    public String createtime;
}
