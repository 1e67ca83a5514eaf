/*
 * Pairs a score value with its description text, keeping both as strings.
 */
package com.belvitia.bean;

public class ScoreDescBean {
    public String score;
    public String desc;
}
