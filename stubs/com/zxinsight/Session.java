/*
 * Stand-in for MagicWindow's session tracking: no tracking service is reached from here.
 */
package com.zxinsight;

import android.content.Context;

public class Session {

    public static void setAutoSession(Context context) {
    }
}
