/*
 * Stand-in for the RongCloud IM kit. A whole IM server can't be had here: connecting answers
 * with an error, so the client stays disconnected and no message or unread count ever comes.
 * User info is kept as the app hands it over (current user, cache refreshes, the provider), and
 * a chat asks for its partner's info from the cache, else from the provider.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheProvidedUserInfo;

    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

    private RongIM() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongIM();
        }
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    /**
     * The token is ignored and onError(NO_SERVER) comes at once on the caller's thread, before
     * connect returns, where RongIM would connect to the RongCloud server with the token; a null
     * callback is skipped.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (callback != null) {
            callback.onError(RongIMClient.ErrorCode.NO_SERVER);
        }
    }

    /** Null while disconnected, which is always. */
    public RongIMClient getRongIMClient() {
        return null;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /** The cached info of a user, else the provider's answer (cached when asked to). */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            UserInfo cached = userInfoCache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfoProvider provider = userInfoProvider;
        UserInfo info = provider == null || userId == null ? null : provider.getUserInfo(userId);
        if (info != null && cacheProvidedUserInfo) {
            refreshUserInfoCache(info);
        }
        return info;
    }

    /**
     * The listener and types are dropped here, so onMessageIncreased is never called, unlike
     * RongIM, which keeps the listener and reports unread counts of the given types.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... types) {
    }

    /** Opens the app's chat screen through its rong://{package}/conversation/{type} link. */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    /** The list of conversations is empty while disconnected, so there is nothing to open. */
    public void startConversationList(Context context) {
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface LocationProvider {
        interface LocationCallback {
        }
    }
}
