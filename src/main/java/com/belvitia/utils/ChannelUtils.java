/*
 * Reads the distribution channel from a marker entry inside the installed APK and caches it in a
 * static field. The APK is opened as a zip, the first entry starting with "META-INF/zssq_channel"
 * is found, and its last underscore-separated part becomes the channel. When there is no match, no
 * Context or any error, DEFAULT_CHANNEL is returned, and it is not cached, so the next call scans
 * the APK again.
 */
package com.belvitia.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 来获取当前渠道号
 */
public class ChannelUtils {
    /**
     * This is a process-wide cache with no synchronization; two first calls racing would both scan
     * the APK and store the same value.
     */
    private static String channel = null;
    public static final String DEFAULT_CHANNEL = "belvitia";

    /*
    * 获取渠道号
    * */
    public static String getChannel(Context ctx) {
        //先读取缓存，如果缓存有内容，则直接返回缓存内容

        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if (null == ctx) {
            return DEFAULT_CHANNEL;
        }

        try {
            String apkPath = ctx.getApplicationInfo().sourceDir;
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(apkPath);
                Enumeration<?> entries = zipfile.entries();
                String entryName = "";
                while (entries.hasMoreElements()) {
                    String name = ((ZipEntry) entries.nextElement()).getName();
                    // Only the first matching entry is used.
                    if (name.startsWith("META-INF/zssq_channel")) {
                        entryName = name;
                        break;
                    }
                }
                // Example: "META-INF/zssq_channel_abc" splits into "META-INF/zssq", "channel" and
                // "abc", giving "abc". With no match, "" splits into one piece, which fails the
                // length check.
                final String[] split = entryName.split("_");
                if (split != null && split.length >= 3) {
                    channel = split[split.length - 1];
                    return channel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != zipfile) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is reached when no marker was found or the zip could not be read.
            return DEFAULT_CHANNEL;
        } catch (Exception e) {
            e.printStackTrace();
            return DEFAULT_CHANNEL;
        }
    }
}
