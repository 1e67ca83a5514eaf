/*
 * Three string fields, level, name and suffix, with no behaviour.
 */
package com.belvitia.bean;

public class SourceConfigBean {


    public String level;
    public String name;
    public String suffix;
}
