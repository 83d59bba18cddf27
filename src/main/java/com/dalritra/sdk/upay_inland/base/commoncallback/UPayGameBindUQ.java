/*
 * Result of UPayGameSDK.bindUQ.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * Reports whether bindUQ bound the account, or gives the failure message.
 */
public interface UPayGameBindUQ {
    void onBindSuccess();

    void onBindFailed(String message);
}
