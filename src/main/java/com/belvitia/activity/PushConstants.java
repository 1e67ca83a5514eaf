/*
 * Holds one permission name string, exposed as Permission.MI_PUSH_RECEIVE.
 */
package com.belvitia.activity;

public final class PushConstants {

    public static final class Permission {

        public static final String MI_PUSH_RECEIVE = "com.belvitia.activity.permission.MIPUSH_RECEIVE";
    }
}
