/*
 * Stand-in for the HPay payment callback.
 */
package com.arcsoft.hpay100;

public interface HPaySdkCallback {

    void payResult(HPaySdkResult result);

    void confirmCallback();
}
