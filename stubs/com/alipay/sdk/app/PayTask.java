/*
 * Stand-in for Alipay's payment task (billing). No payment service can be reached from here, so
 * every payment answers unpaid; only a test's own call may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String UNPAID = "resultStatus={unpaid};memo={no payment service};result={}";

    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, ignoring arguments; Alipay's pay blocks until payment ends.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }

    /** For tests only: the raw result that the next payments answer (null: unpaid again). */
    public static void setAnswerForTest(String result) {
        answer = result == null ? UNPAID : result;
    }
}
