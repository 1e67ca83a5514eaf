/*
 * Serializable recommended-book item; id, name and cover sit behind accessors, while superscript
 * is a public field.
 */
package com.belvitia.bean;

import java.io.Serializable;

/**
 * 
 * 
 * 描述: 推荐实体类
 */
public class RecommendBean implements Serializable {
    private String bigbook_id; //书的id
    private String bigbook_name;    //书的name
    private String coverurl;   //书的封面url
	public String superscript;  //角标:0--无;1--会员可看;2--单部收费;3--绿色章节;4--AD;5--书籍特效

    /**
     * Because this constructor is private, no outside code can call new RecommendBean(). Instances
     * come from inside this class or from creation that bypasses constructors, such as Java
     * deserialization.
     */
    private RecommendBean() {
    }

    public String getBigbook_id() {
        return bigbook_id;
    }

    public void setBigbook_id(String bigbook_id) {
        this.bigbook_id = bigbook_id;
    }

    public String getBigbook_name() {
        return bigbook_name;
    }

    public void setBigbook_name(String bigbook_name) {
        this.bigbook_name = bigbook_name;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }
}
