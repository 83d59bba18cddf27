/*
 * Result of UPayGameSDK.initActivity.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * Tells the game whether initActivity started the channel or failed.
 */
public interface UPayGameInit {
    void onInitSuccess();

    void onInitFailed();
}
