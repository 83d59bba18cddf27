/*
 * Reads what the channel needs from the app: manifest meta-data, the backend addresses, the game
 * orientation saved by UPayGameSDK.setGameOrientation, and the clock.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UPayGameChannelHelper {
    /** The manifest meta-data value under key, or null when it is missing or cannot be read. */
    public static Object getMetaDataValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /** The account an order is paid for; an order without one is paid for no account. */
    public static String getUserId(Context context, String account) {
        return account == null ? "" : account;
    }

    /** "landscape", "portrait", or "" before the game sets one. */
    public static String getOrientation(Context context) {
        return context.getSharedPreferences("Orientation", Context.MODE_PRIVATE).getString("orientation", "");
    }

    public static String getUsdkUrlOnline(Context context) {
        return String.valueOf(getMetaDataValue(context, "USDK_URL_ONLINE"));
    }

    public static String getUsdkUrlTest(Context context) {
        return String.valueOf(getMetaDataValue(context, "USDK_URL_TEST"));
    }

    /** The backend of the mode that UPayGameUtils.initMode saved. */
    public static String getUsdkUrl(Context context) {
        boolean debug = context.getSharedPreferences("DebugMode", Context.MODE_PRIVATE).getBoolean("DebugMode", false);
        return debug ? getUsdkUrlTest(context) : getUsdkUrlOnline(context);
    }
}
