/*
 * Stand-in for the Quick channel SDK (sign-in and billing are not rebuilt): result of Sdk.exit.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
