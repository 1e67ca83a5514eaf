/*
 * Mutable holder for a share target's icon, display name and identifier string, read and written
 * through getters and setters.
 */
package com.belvitia.bean;

public class SharePlatform {
    /**
     * Stored as an int, so the no-arg constructor leaves it 0 while both names stay null.
     */
    private int icon;
    private String platformName;
    private String platformIdent;

    public SharePlatform() {
    }

    public SharePlatform(int icon, String platformName, String platformIdent) {
        this.icon = icon;
        this.platformName = platformName;
        this.platformIdent = platformIdent;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformIdent() {
        return platformIdent;
    }

    public void setPlatformIdent(String platformIdent) {
        this.platformIdent = platformIdent;
    }
}
