/*
 * Subclass of IndexTopicBean that adds no fields or methods.
 */
package com.belvitia.bean;

public class SimpleTopicData extends IndexTopicBean {

}
