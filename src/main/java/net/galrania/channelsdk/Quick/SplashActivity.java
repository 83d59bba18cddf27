/*
 * Shows a splash screen before the game. When the Quick SDK splash ends, it checks three runtime
 * permissions. If all are granted it starts BinlinIqiyiUnityPlayerActivity and closes itself;
 * otherwise it requests them. A denial that the system may still ask about leads
 * onRequestPermissionsResult to ask again; the game starts from there once the first two
 * permissions are granted or can no longer be asked for.
 */
package net.galrania.channelsdk.Quick;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

import net.galrania.xingjiwushuang.BinlinIqiyiUnityPlayerActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    /**
     * The order of this array matters, because onRequestPermissionsResult reads results by
     * position and only indexes 0 and 1 decide.
     */
    private static String[] toCheckPermissions = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.SYSTEM_ALERT_WINDOW",
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // 0 is PERMISSION_GRANTED. Fewer than two results, or a denial of either of the first two
        // that the system would still show, repeats the request for all three; for example,
        // results {0, -1, 0} ask again unless the user chose not to be asked. The third result is
        // not examined.
        if (grantResults.length < 2
                || grantResults[0] != 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, toCheckPermissions[0])
                || grantResults[1] != 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, toCheckPermissions[1])) {
            Log.i("SplashActivity", "SplashActivity|onRequestPermissionsResult|继续申请权限");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(
                            SplashActivity.this, toCheckPermissions, 1);
                }
            });
        } else {
            Log.d("SplashActivity", "SplashActivity|onRequestPermissionsResult|申请成功");
            Intent intent = new Intent(this,
                    BinlinIqiyiUnityPlayerActivity.class);
            startActivity(intent);
            // Finishing removes the splash, so going back does not return to it.
            this.finish();
        }
    }

    /**
     * 设置splash界面的背景色为白色
     *
     * @return 背景色
     */
    @Override
    public int getBackgroundColor() {
        // Opaque white in ARGB.
        return 0xffffffff;
    }

    /**
     * Splash界面显示完成后，检查权限并跳转到游戏的activity。
     */
    @Override
    public void onSplashStop() {
        Log.d("SplashActivity", "SplashActivity|onSplashStop");
        try {
            Log.d("SplashActivity", "SplashActivity|onSplashStop|check permission");
            // The request is skipped only if all three permissions are already granted. Request
            // code 1 is the same code that onRequestPermissionsResult uses again.
            if (ContextCompat.checkSelfPermission(this,
                    toCheckPermissions[0]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    toCheckPermissions[1]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    toCheckPermissions[2]) != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(this, toCheckPermissions, 1);
            } else {
                Log.d("SplashActivity", "SplashActivity|onSplashStop|权限已经有了,开始游戏吧");
                Intent intent = new Intent(this,
                        BinlinIqiyiUnityPlayerActivity.class);
                this.startActivity(intent);
                this.finish();
            }
        } catch (Exception e) {
            // Any exception during the check falls back to requesting the permissions.
            Log.e("SplashActivity", "SplashActivity|check permission again");
            // 申请权限
            ActivityCompat.requestPermissions(this, toCheckPermissions, 1);
        }

    }
}
