/*
 * Stand-in for the result of an HPay payment: status 1 paid, 2 failed, 3 cancelled; query tells
 * a failure that the order query answered.
 */
package com.arcsoft.hpay100;

public class HPaySdkResult {

    static final HPaySdkResult UNPAID = new HPaySdkResult(2, false);

    private final int payStatus;
    private final boolean query;

    HPaySdkResult(int payStatus, boolean query) {
        this.payStatus = payStatus;
        this.query = query;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public boolean getQuery() {
        return query;
    }
}
