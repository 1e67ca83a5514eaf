/*
 * Subclasses the push SDK's PushMessageReceiver with empty handlers, so incoming push messages and
 * command results are received but ignored.
 */
package com.belvitia.broadcast;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XiaoMiPushMessageReceiver extends PushMessageReceiver{

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
