/*
 * Stand-in for a ShareSDK platform (QQ, WeChat, Weibo...). No platform can be reached from
 * here, so it is never authorised: isValid is false, and authorize and showUser answer through
 * the listener's onError.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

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

    public void removeAccount() {
    }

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

    public PlatformDb getDb() {
        return db;
    }

    private void notAuthorised(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " is not authorised"));
        }
    }
}
