/*
 * Result of UPayGameSDK.getGooglePrice.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * Reports only failure, which the default BaseChannel.getGooglePrice calls on every request.
 */
public interface UpayGameGetPrice {
    void onGetPriceFailed();
}
