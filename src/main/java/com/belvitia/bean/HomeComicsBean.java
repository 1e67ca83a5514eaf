package com.belvitia.bean;

/**
 *首页漫画的实体类
 *
 */
public class HomeComicsBean {
    /**
     * 一号图片url
     */
    public String cover1url;

    /**
     * 二号图片url
     */
    public String cover2url;

    /**
     * 三号图片url
     */
    public String cover3url;

    /**
     * c漫画名称
     */
    public String book_name;
    
    /**
     * 书籍id
     */
    public String book_id;
    
    /**
     * 图片位置
     */
    public String position;
}
