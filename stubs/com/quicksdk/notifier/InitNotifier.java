/*
 * Stand-in for the Quick channel SDK (sign-in and billing are not rebuilt): result of Sdk.init.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
