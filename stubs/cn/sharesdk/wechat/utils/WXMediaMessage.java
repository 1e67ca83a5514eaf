/*
 * Stand-in for a message from WeChat, as handed to WechatHandlerActivity.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
