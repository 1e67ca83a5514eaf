package com.belvitia.bean;

/**
 * 小说的文字内容
 * 
 *
 */
public class NovelContentBean {
    // 分隔符
    public String separator;
    // 副标题
    public String subtitle;
    // 配图信息
    public String imagesource;
    // 内容
    public String text;
    // 标题
    public String title;
}
