/*
 * One novel chapter that holds its parts; coverurl is not set by the constructor and stays null
 * until assigned.
 */
package com.belvitia.bean;

import java.util.List;

/**
 * 小说的章节
 * 
 *
 */
public class NovelCharpterBean {

    public String chapterid;
    public List<NovelPartBean> partList;
    public String chaptername;
    public String chapterindex;
    public String coverurl;

    /**
     * Argument order is id, name, index, then list, and the list is stored by reference, so later
     * changes to it show here.
     */
    public NovelCharpterBean(String chapterid, String chaptername, String chapterindex,List<NovelPartBean> partList) {
        this.chapterid = chapterid;
        this.partList = partList;
        this.chaptername = chaptername;
        this.chapterindex = chapterindex;
    }
}
