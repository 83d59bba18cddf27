/*
 * Result of UPayGameSDK.exit: the game shows its own exit panel, or exits.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameExit {
    void onShowExit();

    void onExit();
}
