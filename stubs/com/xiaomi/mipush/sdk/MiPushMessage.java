/*
 * Stand-in for the xiaomi push message that a notification hands to the screen it opens (as the
 * serializable extra "key_message"). Only its content is read.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }
}
