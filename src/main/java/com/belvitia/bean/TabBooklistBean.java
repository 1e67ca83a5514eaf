/*
 * Serializable booklist tab entry; collectcount and position are strings, not numbers.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class TabBooklistBean implements Serializable {
    public String specialid;
    public String name;
    public String description;
    public String collectcount;
    public String position;
    public String coverurl;
}
