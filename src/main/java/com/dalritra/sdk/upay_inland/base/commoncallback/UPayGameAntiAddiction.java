/*
 * Result of UPayGameSDK.antiAddiction.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * Reports whether the user that antiAddiction checked is an adult or a minor.
 */
public interface UPayGameAntiAddiction {
    void onAdult();

    void onMinors();
}
