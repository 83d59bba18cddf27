/*
 * Stand-in for the Quick channel SDK (sign-in and billing are not rebuilt): init answers through
 * the init notifier once product code and key are given, exit through the exit notifier; the
 * lifecycle calls are printed.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    private static void out(String event, Activity activity) {
        System.out.println("QuickSDK " + event + " " + (activity == null ? "" : activity.getClass().getSimpleName()));
    }

    public void init(Activity activity, String productCode, String productKey) {
        out("init " + productCode, activity);
        if (productCode == null || productCode.isEmpty() || productKey == null || productKey.isEmpty()) {
            QuickSDK.getInstance().initNotifier.onFailed("no product code or key", "");
        } else {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        out("exit", activity);
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        out("onCreate", activity);
    }

    public void onStart(Activity activity) {
        out("onStart", activity);
    }

    public void onRestart(Activity activity) {
        out("onRestart", activity);
    }

    public void onResume(Activity activity) {
        out("onResume", activity);
    }

    public void onPause(Activity activity) {
        out("onPause", activity);
    }

    public void onStop(Activity activity) {
        out("onStop", activity);
    }

    public void onDestroy(Activity activity) {
        out("onDestroy", activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        out("onActivityResult " + requestCode + " " + resultCode, activity);
    }

    public void onNewIntent(Intent intent) {
        out("onNewIntent " + intent, null);
    }
}
