/*
 * Listener set by UPayGameSDK.setAction for actions raised while the game runs, such as 10001 when the account is switched from the float view.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameAction {
    void onAction(int action, String data);
}
