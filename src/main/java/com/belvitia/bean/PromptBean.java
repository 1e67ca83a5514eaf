package com.belvitia.bean;

/**
 * 奖品描述类
 * 
 *
 */
public class PromptBean {
    // 序列
    public String sequence;
    // 提示内容
    public String content;
}
