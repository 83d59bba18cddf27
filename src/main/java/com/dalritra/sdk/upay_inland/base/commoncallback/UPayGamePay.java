/*
 * Result of UPayGameSDK.pay; success carries the order's transaction id.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGamePay {
    void onPaySuccess(String transId);

    void onPayFail();

    void onPayCancel();
}
