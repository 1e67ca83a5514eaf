/*
 * Holds one video's play-control states as strings, plus a platform id.
 */
package com.belvitia.bean;

/**
 * 爱奇艺控制参数实体类
 * 
 *
 */
public class IqiyiPlayControlsBean {
    // 有效状态
    public String availableStatus;
    //可共享状态
    public String cooperationAllowed;
    // 可下载状态
    public String downloadAllowed;

    public String platformId;
}
