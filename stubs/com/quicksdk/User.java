/*
 * Stand-in for the Quick channel SDK (sign-in is not rebuilt): login signs a new guest in, and a
 * login while one is signed in switches to a new guest; logout signs out; role data is printed.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private UserInfo user;
    private int guests;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        boolean switching = user != null;
        user = new UserInfo("guest" + (++guests), UUID.randomUUID().toString());
        if (switching) {
            QuickSDK.getInstance().switchAccountNotifier.onSuccess(user);
        } else {
            QuickSDK.getInstance().loginNotifier.onSuccess(user);
        }
    }

    public void logout(Activity activity) {
        if (user == null) {
            QuickSDK.getInstance().logoutNotifier.onFailed("not logged in", "");
        } else {
            user = null;
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        System.out.println("QuickSDK role" + (isCreateRole ? " created " : " ") + roleInfo.values);
    }
}
