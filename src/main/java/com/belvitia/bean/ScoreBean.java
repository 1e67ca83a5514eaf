/*
 * Pairs a score id with its display name as two public strings.
 */
package com.belvitia.bean;

public class ScoreBean {
    public String score_id;
    public String score_name;
}
