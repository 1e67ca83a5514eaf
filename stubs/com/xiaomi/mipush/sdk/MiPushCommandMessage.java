/*
 * Stand-in for the result of a xiaomi push command (register, subscribe...), as handed to
 * PushMessageReceiver.onCommandResult.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {

    private static final long serialVersionUID = 1L;
}
