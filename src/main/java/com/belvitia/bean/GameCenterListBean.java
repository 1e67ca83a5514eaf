/*
 * Combines a game's listing data, all kept as strings, with the mutable state of its download:
 * progress and fileLength as longs, a save path, auto-resume and auto-rename flags, and a state
 * value. Every accessor only reads or assigns, so nothing keeps progress within fileLength or ties
 * the save path to the package. The nested DownloadUrls holds a single android string.
 */
package com.belvitia.bean;

import com.a.a.e.c_2;
import com.a.a.e.c_2.b_2;

/**
 * A game of the game center, and its download task: state, progress and file length come from the
 * downloader.
 */
public class GameCenterListBean {

    public String id;
    public String name;
    public String packagename;
    public String imageurl;
    public String size;
    public String description;
    public String apptype;
    public String discussnum;
    public String downloadnum;
    public String promotiontype;
    public String promotionimage;
    public String cover_width;
    public String cover_height;
    public DownloadUrls downloadurls;
    public b_2 state;
    /**
     * transient leaves handler out when the bean goes through Java serialization or Gson's default
     * settings, so it comes back null after such a round trip and must be attached again.
     */
    public transient c_2 handler;
    /**
     * progress and fileLength start at 0. A percentage such as progress * 100 / fileLength gives
     * 25 for 512 of 2048 bytes, but with long division it throws for a zero length, so callers
     * must check that first.
     */
    public long progress;
    public long fileLength;
    public String fileSavePath;
    /**
     * Both flags default to false and are read through isAutoResume and isAutoRename rather than
     * get methods.
     */
    public boolean autoResume;
    public boolean autoRename;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public String getApptype() {
        return apptype;
    }

    public String getDiscussnum() {
        return discussnum;
    }

    public String getDownloadnum() {
        return downloadnum;
    }

    public String getPromotiontype() {
        return promotiontype;
    }

    public String getPromotionimage() {
        return promotionimage;
    }

    public DownloadUrls getDownloadurls() {
        return downloadurls;
    }

    public b_2 getState() {
        return state;
    }

    public c_2 getHandler() {
        return handler;
    }

    public long getProgress() {
        return progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    /**
     * Setters assign without checks; changing the state or progress updates nothing else in the
     * bean.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setDiscussnum(String discussnum) {
        this.discussnum = discussnum;
    }

    public void setDownloadnum(String downloadnum) {
        this.downloadnum = downloadnum;
    }

    public void setPromotiontype(String promotiontype) {
        this.promotiontype = promotiontype;
    }

    public void setPromotionimage(String promotionimage) {
        this.promotionimage = promotionimage;
    }

    public void setDownloadurls(DownloadUrls downloadurls) {
        this.downloadurls = downloadurls;
    }

    public void setState(b_2 state) {
        this.state = state;
    }

    public void setHandler(c_2 handler) {
        this.handler = handler;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    /**
     * DownloadUrls keeps android private behind a getter and setter; when the nested object is
     * absent, downloadurls stays null, so callers need a null check before getAndroid.
     */
    public static class DownloadUrls {
        private String android;

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }
    }
}
