/*
 * Holds a video's list of play-control entries, its swf address and its HTML5 play URL.
 */
package com.belvitia.bean;

import java.util.ArrayList;

/**
 * 视频的实体
 * 
 *
 */
public class IqiyiVideoInfoBean {
    public ArrayList<IqiyiPlayControlsBean> playControls;
    // swf地址
    public String commonSwf;
    // 播放url 地址
    public String html5PlayUrl;
}
