/*
 * Holds image compression settings: a default level, a 4G/wifi level, and integer lists of upper
 * and lower limits per level.
 */
package com.belvitia.bean;

import java.util.List;

/**
 * 图片压缩等级的config
 * 
 *
 */
public class ImageCompressBean {
    /**
     * 默认图片压缩等级
     */
    public String defaultlevel;
    /**
     * 4G/wifi压缩等级
     */
    public String wifilevel;
    /**
     * 每个压缩等级真实压缩率的上下量
     */
    public List<Integer> upperlimit;
    public List<Integer> lowerlimit;
}
