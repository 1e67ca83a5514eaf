/*
 * Holds a community section's ids, title, image, collect and discussion counts and flags, all as
 * strings; being Serializable, it can go whole into an Intent extra.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class CommunitySectionBean implements Serializable {

    public String id;
    public String communityid;
    public String sectiontitle;
    public String sectionimage;
    public String iscollected;
    public String collectnum;
    public String discusscount;
    public String todaycount;
    public String iscommunity;
    public String ispublic;
    public String adgroupid;
}
