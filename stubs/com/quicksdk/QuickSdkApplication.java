/*
 * Stand-in for the Quick channel SDK (sign-in and billing are not rebuilt): the application base.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
