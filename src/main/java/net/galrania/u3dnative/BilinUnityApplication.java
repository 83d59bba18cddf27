/*
 * Application subclass that, on top of QuickSdkApplication, installs MultiDex and feeds the bridge
 * its two application-level hooks.
 */
package net.galrania.u3dnative;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.quicksdk.QuickSdkApplication;

public class BilinUnityApplication extends QuickSdkApplication {
    private static final String TAG = "BilinUnityApplication";

    public BilinUnityApplication() {
    }

    public void onCreate() {
        super.onCreate();
        System.out.println("BilinUnityAppliaction创建了");
        BilinChannelSDKUtil4Android.SDKOnApplicationCreate(this);
    }

    protected void attachBaseContext(Context base) {
        Log.d(TAG, "attachBaseContext: ");
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the SDK is created here before
        // SDKOnApplicationCreate uses it; MultiDex goes first so classes from secondary dex files
        // can load.
        MultiDex.install(this);
        BilinChannelSDKUtil4Android.SDKOnAttachBaseContext(this);
    }
}
