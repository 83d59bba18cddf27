/*
 * Stand-in for the Quick channel SDK (sign-in and billing are not rebuilt): result of a login while a user is signed in.
 */
package com.quicksdk.notifier;

public interface SwitchAccountNotifier {
    void onSuccess(com.quicksdk.entity.UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}
