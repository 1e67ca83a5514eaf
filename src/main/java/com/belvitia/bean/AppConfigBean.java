/*
 * Holds one configuration entry as two public strings, value and jsonvalue.
 */
package com.belvitia.bean;

public class AppConfigBean {

    public String value;
    public String jsonvalue;
}
