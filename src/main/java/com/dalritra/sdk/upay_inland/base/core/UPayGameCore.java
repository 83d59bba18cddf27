/*
 * Hands each UPayGameSDK call to the channel, ChannelImpl; initApplication also installs the crash
 * logger.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.upay.interfaceUpay.UpayCallback;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.core.channel.ChannelImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.CrashLogger;

import java.util.ArrayList;

/**
 * Sits between UPayGameSDK and a single channel object and hands each call's arguments to it
 * unchanged. That channel is static, so state set through one UPayGameCore instance, such as the
 * activity or the action listener, is seen by every other instance and by the static pay.
 * initApplication installs the crash handler before starting the channel. None of the methods
 * checks that initApplication or initActivity has run first.
 */
public class UPayGameCore {
    /** Currency of the orders, 0 for CNY, the one ChannelImpl pays in. */
    private static final int CURRENCY_CNY = 0;
    /**
     * Created when the class first loads, once per process, and shared by all instances and the
     * static methods.
     */
    private static final BaseChannel channel = new ChannelImpl();

    public void initApplication(Context context) {
        // Replaces any default handler set earlier for all threads, and comes before the channel
        // starts, so a crash inside channel.initApplication is already caught by CrashLogger.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger());
        channel.initApplication(context);
    }

    public void initActivity(Activity activity, UPayGameInit init) {
        // The channel stores the activity here and decides itself when to call init.
        channel.initActivity(activity, init);
    }

    public void destoryApplication(Context context) {
        channel.destoryApplication(context);
    }

    public void login(Activity activity, UPayGameLogin login) {
        // Login with a capital L is the channel's abstract login method.
        channel.Login(activity, login);
    }

    public void logout(Activity activity, UPayGameLogout logout) {
        channel.logout(activity, logout);
    }

    public void exit(Activity activity, UPayGameExit exit) {
        channel.exit(activity, exit);
    }

    public static void pay(Activity activity, UserOrder order, UPayGamePay gamePay) {
        // Static so the game can pay without an instance; it reaches the same channel as the
        // instance methods.
        channel.pay(activity, order, gamePay);
    }

    public static int getDefaultCurrency() {
        // Returns the int code 0, while UserOrder.setCurrency takes a String.
        return CURRENCY_CNY;
    }

    public void onCreate(Activity activity) {
        channel.onCreate(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        // The only lifecycle call with no activity; the channel gets just the intent.
        channel.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void antiAddiction(String userId, Activity activity, UPayGameAntiAddiction antiAddiction) {
        channel.antiAddiction(userId, activity, antiAddiction);
    }

    public void realNameRegistration(String userId, Activity activity,
            UPayGameRealNameRegistration realNameRegistration) {
        channel.realNameRegistration(userId, activity, realNameRegistration);
    }

    public void getGooglePrice(Activity activity, UpayGameGetPrice getPrice, ArrayList<String> lstPrice) {
        // With the default channel this fails at once through getPrice.onGetPriceFailed.
        channel.getGooglePrice(activity, getPrice, lstPrice);
    }

    public void setAction(Activity activity, UPayGameAction action) {
        // The activity is passed on, but the default channel ignores it and keeps only the
        // listener.
        channel.setAction(activity, action);
    }

    public void openUserCenter(Activity activity) {
        channel.openUserCenter(activity);
    }

    public void visitorBind2Thrid(Activity activity, UpayCallback callback, LoginRequest loginRequest) {
        // UpayCallback is accepted where VisitorBind2ThirdCallback is expected because it extends
        // that interface.
        channel.visitorBind2Thrid(activity, callback, loginRequest);
    }

    public void bindLogin(Activity activity, UPayGameLogin login, LoginRequest loginRequest) {
        channel.bindLogin(activity, login, loginRequest);
    }

    public void submmitChannelData(ChannelBean channelBean) {
        channel.submmitChannelData(channelBean);
    }

    public void submmitChannelData(ChannelBean channelBean, int stateTag) {
        // By default the channel logs stateTag and then runs the one-argument form.
        channel.submmitChannelData(channelBean, stateTag);
    }

    public void bindUQ(Activity activity, String openId, String token, UPayGameBindUQ bindUQ) {
        channel.bindUQ(activity, openId, token, bindUQ);
    }
}
