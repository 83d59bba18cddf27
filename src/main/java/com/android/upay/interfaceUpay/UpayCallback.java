/*
 * Callback that the game hands to UPayGameSDK.visitorBind2Thrid and checkUpdate.
 */
package com.android.upay.interfaceUpay;

public interface UpayCallback extends VisitorBind2ThirdCallback {
}
