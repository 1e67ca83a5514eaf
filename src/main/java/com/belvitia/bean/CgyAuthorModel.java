/*
 * Holds an author name, the totalbigbook text and an int ishot flag.
 */
package com.belvitia.bean;

public class CgyAuthorModel {

    public String name;
    public String totalbigbook;
    public int ishot;
}
