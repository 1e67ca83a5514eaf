package com.belvitia.bean;

/**
 * 小说的详情
 * 
 * 
 */
public class NovelDetailBean {
    // 书的id
    public String id;
    // 作者
    public String author;
    // 最佳讨论
    public String bestdiscuss;
    // 点击率
    public String clickrate;
    // 封面url
    public String coverurl;
    // 简介
    public String description;
    // 广告组id
    public String adgroupid;
    // 最新回复
    public String lastchaptername;
    // 书名称
    public String name;
    // 进度类型
    public String progresstype;
    // 评分
    public String score;
    // 总共回复
    public String totalchapter;
    // 更新时间
    public String updatetime;
    // 是否是点睛
    public String isgood;

}
