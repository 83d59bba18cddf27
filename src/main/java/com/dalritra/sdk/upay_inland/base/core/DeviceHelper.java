/*
 * Device identifiers that a login is built from, and the record of paid orders.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.google.gson.Gson;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceHelper {
    private static final DeviceHelper instance = new DeviceHelper();

    public static DeviceHelper getInstance() {
        return instance;
    }

    /** The first hardware address of this device in hex, or "" when it has none. */
    public String getMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        mac.append(String.format("%02x", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The IMEI, or "" when the phone state may not be read. */
    public String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public void trackOrder(UserOrder order, Context context) {
        LogHelper.out("DeviceHelper>---trackOrder>---", new Gson().toJson(order));
    }
}
