/*
 * Reports whether the current user counts as new; the method never returns true.
 */
package com.belvitia.utils;

import android.text.TextUtils;

public class NewUserChecker {
    public NewUserChecker() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isNewUser() {
        // 条件仍会被计算，但结果始终为false
        if (!TextUtils.isEmpty(AppConstants.currentUser.uid) &&
                !TextUtils.isEmpty(AppConstants.currentUser.newusertime) &&
                Long.parseLong(AppConstants.currentUser.newusertime) <= 0L) {
        }
        return false;
    }
}
