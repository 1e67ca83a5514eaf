/*
 * Span of text: index and length strings mark where url sits.
 */
package com.belvitia.bean;

public class UrlClickBean {


    public UrlClickBean() {
    }

    public UrlClickBean(String index,String length,String url) {
        this.index = index;
        this.length = length;
        this.url = url;
    }

    public String index;

    public String length;

    public String url;

}
