/*
 * Stand-in for the Quick channel SDK (sign-in and billing are not rebuilt): result of Payment.pay.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
