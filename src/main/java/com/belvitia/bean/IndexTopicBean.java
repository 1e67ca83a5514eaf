/*
 * Abstract base for home template items, pairing an int type with an untyped payload that readers
 * must cast themselves.
 */
package com.belvitia.bean;

public abstract class IndexTopicBean {    //首页模板bean
    protected int topicType;   // 模板类型
    protected Object obj;     // 对应的存放数据的具体实体类


    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
