package com.belvitia.bean;

/**
 * Recently updated book. String fields that are never set stay null.
 */
public class NearUpdataBean {
    public String bigbook_id;  //book id
    public String bigbook_name;  //book名字
    public String bigbook_author;   //作者
    public String brief;      //简介
    public String coverurl;   //封面url
    public String key_name;  //更新时间
    public String progresstype;   //进度类型
    public String subject_name;  //类型
    public String bigbookview;
    public String lastpartname;
}
