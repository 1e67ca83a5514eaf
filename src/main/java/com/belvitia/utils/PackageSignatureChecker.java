/*
 * Identifies the signing certificate of an installed package. It asks PackageManager for the
 * package's signatures, hashes the first one with Signature.hashCode, and compares that hash with
 * a fixed constant. Only the first signature is considered.
 */
package com.belvitia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Signature utility which checks that package has signed with expected certificate.
 * 签名验证工具类
 */
public class PackageSignatureChecker
{
    /**
     * Expected signature hash
     */
    public static final int EXPECTED_SIGNATURE = 354735240;

    /**
     * Check package has signed with expected certificate
     *
     * @param context     - application context
     * @param packageName - package name
     * @return - true - signature hash matches
     */
    public static boolean isSignatureValid(Context context, String packageName)
    {
        // A failed lookup yields 0, which does not match the constant, so a missing package
        // reports false.
        final int signature = getSignatureHash(context, packageName);
        return signature == EXPECTED_SIGNATURE;
    }

    /**
     * Retrieve package signature hash
     *
     * @param context     - context to get package manager
     * @param packageName - target package
     * @return - package signature hash, 0 if unavailable
     */
    public static int getSignatureHash(Context context, String packageName)
    {
        int sig = 0;
        final PackageManager pm = context.getPackageManager();
        try
        {
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Throws when the package is not installed or the signature array is empty. Both cases
            // are swallowed below and leave sig at 0.
            sig = packageInfo.signatures[0].hashCode();
        } catch (Exception ignored)
        {
        }
        // The hash is logged on every call, including the 0 returned on failure.
        LogUtils.debug("devuser", "sig==============" + sig);
        return sig;
    }
}
