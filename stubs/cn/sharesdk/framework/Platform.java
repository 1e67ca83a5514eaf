/*
 * Stand-in for a ShareSDK platform (QQ, WeChat, Weibo...). No platform can be reached from
 * here, so it is never authorised: isValid is false, and authorize, showUser and share answer through
 * the listener's onError.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARING = 9;

    private static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return false;
    }

    /**
     * Empty here, as nothing is stored; ShareSDK's removeAccount clears the platform's saved
     * sign-in.
     */
    public void removeAccount() {
    }

    /**
     * Ignored here; in ShareSDK, SSOSetting(true) turns off sign-in through the platform's
     * installed client.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        notAuthorised(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        notAuthorised(ACTION_USER_INFOR);
    }

    /** Never authorised, the stand-in sends nothing and answers through onError. */
    public void share(ShareParams params) {
        notAuthorised(ACTION_SHARING);
    }

    public PlatformDb getDb() {
        return db;
    }

    private void notAuthorised(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " is not authorised"));
        }
    }

    /** What one share sends: its text, title, picture and links, by name. */
    public static class ShareParams {

        private final java.util.Map<String, String> values = new java.util.HashMap<String, String>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
