/*
 * Holds an int special id with a name and cover address.
 */
package com.belvitia.bean;

public class CgySelectModel {

    public int specialid;
    public String name;
    public String coverurl;
}
