/*
 * One payment option with a display name, a type string, an int id and a selected flag, all four
 * set through the constructor.
 */
package com.belvitia.bean;

/**
 * 支付类型实体类
 * 
 *
 */
public class PayTypeBean {
    public PayTypeBean(String name, String type, int id, boolean isCheck) {
        this.name = name;
        this.type = type;
        this.id = id;
        this.isCheck = isCheck;
    }
    // 支付类型
    public String type;
    //昵称
    public String name;
    // id
    public int id;
    // selected
    public boolean isCheck;
}
