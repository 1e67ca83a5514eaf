/*
 * Details of a phone number lookup, such as area, carrier and province, each kept as a string.
 */
package com.belvitia.bean;

/**
 * 查询电话信息的详细实体
 * 
 */
public class PhoneNumberInfoBean {
    public String areaVid;
    public String telString;
    public String ispVid;
    public String carrier;
    public String province;
    public String catName;
    public String mts;
}
