/*
 * Stand-in for ShareSDK's base of the WeChat callback screen. WeChat cannot be reached from
 * here, so no message is ever handed to the two hooks.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
