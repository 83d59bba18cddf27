/*
 * Result of UPayGameSDK.realNameRegistration.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * Reports real-name registration as a result string on success, or an error with nothing.
 */
public interface UPayGameRealNameRegistration {
    void onSuccess(String result);

    void onError();
}
