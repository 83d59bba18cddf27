/*
 * Unity player activity that reports each Android lifecycle callback, activity result and new
 * intent to the static channel SDK helper, logging the callback name first. During creation it
 * stores itself in a static field so other code can reach the running activity. Back presses are
 * not handled natively; they become a Unity message to a global game object, which decides what
 * happens.
 */
package net.galrania.xingjiwushuang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import net.galrania.u3dnative.BilinChannelSDKUtil4Android;
import net.galrania.u3dnative.LogUtil;

public class BinlinIqiyiUnityPlayerActivity extends UnityPlayerActivity {
    public static final String TAG = "BinlinIqiyiUnityPlayerActivity";
    public static BinlinIqiyiUnityPlayerActivity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.Log(TAG,"onCreate");
        // Assigned before super.onCreate, so the static reference already points here while the
        // parent activity sets up.
        thisActivity = this;
        super.onCreate(savedInstanceState);
        BilinChannelSDKUtil4Android.SDKOnActivityCreate(this);
    }
    @Override
    public void onBackPressed() {
        LogUtil.Log(TAG,"onBackPressed");
        // Because super.onBackPressed is not called, the activity is not finished here; Unity gets
        // an empty argument string.
        UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "HandleChannelSDKCallback4BackPressed","");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.Log(TAG,"onKeyDown");
        switch (keyCode){
            // The back key sends the same Unity message, and every key, back included, still
            // reaches super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                this.onBackPressed();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        LogUtil.Log(TAG,"onDestroy");
        super.onDestroy();
        BilinChannelSDKUtil4Android.SDKOnActivityDestroy();
    }
    @Override
    protected void onStart() {
        LogUtil.Log(TAG,"onStart");
        super.onStart();
        BilinChannelSDKUtil4Android.SDKOnActivityStart();
    }

    @Override
    protected void onStop() {
        LogUtil.Log(TAG,"onStop");
        super.onStop();
        BilinChannelSDKUtil4Android.SDKOnActivityStop();
    }

    @Override
    protected void onPause() {
        LogUtil.Log(TAG,"onPause");
        // Unlike the other callbacks, the SDK hears about the pause before the parent handles it
        // rather than after.
        BilinChannelSDKUtil4Android.SDKOnActivityPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.Log(TAG,"onResume");
        super.onResume();
        BilinChannelSDKUtil4Android.SDKOnActivityResume();
    }

    @Override
    protected void onRestart() {
        LogUtil.Log(TAG,"onRestart");
        super.onRestart();
        BilinChannelSDKUtil4Android.SDKOnActivityRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Log(TAG,"onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        BilinChannelSDKUtil4Android.SDKOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.Log(TAG,"onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this one instead of the
        // launch intent.
        setIntent(intent);
        BilinChannelSDKUtil4Android.SDKOnActivityNewIntent(intent);
    }
}
