/*
 * Stand-in for the Quick channel SDK (sign-in and billing are not rebuilt): result of User.logout.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
