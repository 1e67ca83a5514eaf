/*
 * Stand-in for the arcsoft HPay SMS payment SDK (billing). No payment service can be reached
 * from here, so every payment answers unpaid (failed, not a query); only a test's own call may
 * set another answer.
 */
package com.arcsoft.hpay100;

import android.app.Activity;

public class HPaySdkAPI {

    private static volatile HPaySdkResult answer = HPaySdkResult.UNPAID;

    public static void initHPaySdk(Activity activity, String merchantId, String appId, String channel,
            String version, String company, String servicePhone) {
    }

    public static void setUserInfo(String userId, String phoneNumber, String extra) {
    }

    public static void startHPaySdk(Activity activity, int payChannel, String orderNo, String merchantCode,
            int money, String channelCode, HPaySdkCallback callback) {
        if (callback != null) {
            callback.payResult(answer);
        }
    }

    /** For tests only: the status and query flag that the next payments answer. */
    public static void setAnswerForTest(int payStatus, boolean query) {
        answer = new HPaySdkResult(payStatus, query);
    }
}
