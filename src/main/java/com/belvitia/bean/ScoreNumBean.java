/*
 * Links a book id to its score count, keeping both as unparsed strings.
 */
package com.belvitia.bean;

public class ScoreNumBean {
    public String book_id;
    public String scores_num;
}
