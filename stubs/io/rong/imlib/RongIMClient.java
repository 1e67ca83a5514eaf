/*
 * Stand-in for the RongCloud IM client: never connected here (see RongIM.connect).
 */
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        /** No IM server can be reached. */
        NO_SERVER
    }

    public abstract static class ConnectCallback {

        /** Called with the user id once connected. */
        public abstract void onSuccess(Object userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}
