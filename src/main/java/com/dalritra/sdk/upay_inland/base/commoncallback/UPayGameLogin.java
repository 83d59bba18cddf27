/*
 * Result of UPayGameSDK.login and bindLogin.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

/**
 * Hands the game the signed-in user on success, while a failed login carries no reason or data.
 */
public interface UPayGameLogin {
    void onLoginSuccess(LoginResult loginResult);

    void onLoginFailed();
}
