/*
 * Application subclass that runs the channel payment SDK's application setup, then logs creation
 * under "Unity".
 */
package net.galrania.u3dnative.usdk;

import android.util.Log;

import com.dalritra.sdk.upay_inland.base.core.channel.UPayGameApplication;

public class BilinUsdkUnityAppliaction extends UPayGameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Unity","BilinUnityAppliaction创建了");
    }
}
