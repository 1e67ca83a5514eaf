/*
 * Plain key, type and value holder. Each constructor leaves any field it omits at its default: a
 * null key or type 0.
 */
package com.belvitia.topic;

public class TopicEntry {
    public String key;
    public String value;
    public int type;

    public TopicEntry(String k, String v){
        this.key = k;
        this.value = v;
    }

    public TopicEntry(int t, String v){
        this.type = t;
        this.value = v;
    }

    public TopicEntry(String k, int t, String v){
        this.key = k;
        this.type = t;
        this.value = v;
    }
}
