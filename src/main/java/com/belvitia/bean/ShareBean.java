/*
 * Serializable set of share texts, one per target, plus a shared URL and title.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class ShareBean implements Serializable{
    public String shareUrl;
    public String shareWxContent;
    public String shareWbContent;
    public String shareQqContent;
    public String shareTitle;

}
