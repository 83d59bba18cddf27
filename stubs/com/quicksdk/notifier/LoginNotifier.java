/*
 * Stand-in for the Quick channel SDK (sign-in and billing are not rebuilt): result of User.login.
 */
package com.quicksdk.notifier;

public interface LoginNotifier {
    void onSuccess(com.quicksdk.entity.UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
