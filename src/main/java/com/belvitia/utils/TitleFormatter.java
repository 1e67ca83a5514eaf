package com.belvitia.utils;

import android.text.TextUtils;

public class TitleFormatter {

    /**
     * 输入漫画标题，返回填入漫画名后的完整标题
     * @param origin 输入的漫画标题
     * @param replacement 自定义的漫画名
     * @return 返回完整标题
     */
    public static String formatTitle(String origin, String replacement) {
        // Null or empty inputs return origin unchanged. Otherwise every empty "《》" pair is filled,
        // so "看《》" with "X" becomes "看《X》".
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(replacement)) {
            return origin;
        } else {
            return origin.replace("《》", "《" + replacement + "》");
        }
    }
}
