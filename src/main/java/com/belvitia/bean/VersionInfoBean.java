/*
 * Version record with release notes and two package URLs as strings.
 */
package com.belvitia.bean;

public class VersionInfoBean {
    public String releasenotes;
    public String iospackageurl;
    public String version;
    public String packageurl;
}
