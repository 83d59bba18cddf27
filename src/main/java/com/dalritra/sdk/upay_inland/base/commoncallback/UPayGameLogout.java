/*
 * Result of UPayGameSDK.logout.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * Reports whether logout succeeded, and a failure carries no detail.
 */
public interface UPayGameLogout {
    void onLogoutSuccessAndDoReleaseUser();

    void onLogoutFail();
}
