/*
 * Application of the USDK flavour: starts the SDK and holds the window parameters of the float view.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Application;
import android.view.WindowManager;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

public class UPayGameApplication extends Application {
    private final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        super.onCreate();
        UPayGameSDK.getInstance().initApplication(this, UPayGameSDK.isDebug);
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }
}
