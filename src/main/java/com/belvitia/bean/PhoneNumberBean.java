/*
 * A phone number lookup result: the number and a flag string.
 */
package com.belvitia.bean;

/**
 * 电话号码查询实体类
 * 
 */
public class PhoneNumberBean {
    public String phoneNumber;
    public String flag;
}
