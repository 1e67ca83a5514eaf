/*
 * One episode: number and totaltime as strings, with playurl, playurlh5 and picture URLs.
 */
package com.belvitia.bean;

public class VideoEpisodeBean {
    public String number;
    public String totaltime;
    public String playurl;
    public String publishdate;
    public String bigpicurl;
    public String picurl;
    public String name;
    public String playurlh5;
    public String description;
}
