package com.belvitia.bean;

import java.io.Serializable;

/**
 * 商品的实体类
 * 
 *
 */
public class ProductInfoBean implements Serializable{
    public String productid;
    public String name;
    //书籍id
    public String bookid;
    public String starttime;
    public String endtime;
    public String sourcetype;
    public String sourceid;
    public String sourceprice;
    public String currentprice;
    public String from;
    public String prompt;
    // 是否赠送月票 1 是 0 否
    public String present;
    //是否是包月 1 是 0 否
    public String ismonthly;
    // 是否是rdo 1 是 0 否
    public String isrdo;
    // 天数
    public String days;
    // discount
    public String discount;
    // pointid
    public String pointid;
    /**
     * Spelled isCheak. It starts false and, because it is not transient, is kept when the bean is
     * serialized.
     */
    public boolean isCheak = false;
}
