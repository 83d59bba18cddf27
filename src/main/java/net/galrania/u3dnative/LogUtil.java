package net.galrania.u3dnative;

import android.util.Log;

/*
 * Log lines of the bridge: ordinary steps at debug level, failures at error level.
 */
public class LogUtil {
    public static void Log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
