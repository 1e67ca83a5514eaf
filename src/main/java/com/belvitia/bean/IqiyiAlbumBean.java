package com.belvitia.bean;

import java.util.ArrayList;

/**
 * 爱奇艺的专辑实体类
 * 
 *
 */
public class IqiyiAlbumBean {
    // tvid成专辑集合
    public ArrayList<Integer> tvIds;
    // 时间长度
    public String timeLength;
    // 图片路径
    public String picUrl;
    // 专辑名称
    public String albumName;
    // 专辑类型
    public String albumType;
    // 播放数量
    public String playcnt;
}
