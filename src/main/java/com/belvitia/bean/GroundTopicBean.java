/*
 * Holds a topic id and its content text.
 */
package com.belvitia.bean;

public class GroundTopicBean {

    public String id;
    public String content;
}
