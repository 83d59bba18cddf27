/*
 * What every channel shares: the activity it runs in, login times, the reports and orders sent to
 * the USDK backend (statics), the game's action listener, and logging of the calls a channel does
 * not handle itself. ChannelImpl extends it with the channel's own dialogs.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.android.upay.interfaceUpay.VisitorBind2ThirdCallback;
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
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;

/**
 * Gives every channel its shared state and defaults. Login, pay, exit, onCreate, activity results,
 * anti-addiction and real-name checks are abstract; the other lifecycle, account and bind calls
 * only log unless a subclass overrides them. initActivity keeps the activity, and
 * setAction(Activity, …) keeps the game's listener, which setAction(int, String) later fires.
 * Statics posts form-encoded reports and signed orders to the address from
 * UPayGameChannelHelper.getUsdkUrl. Reports each run on a new thread, while createOrder blocks its
 * caller on the network, and Android refuses that on the main thread, so createOrder then returns
 * null.
 */
public abstract class BaseChannel {
    /**
     * Set by initActivity and null until then, so a subclass that reads it needs initActivity to
     * have run.
     */
    protected Activity activity;
    protected long loginTime;
    protected long targetTime;
    /**
     * Statics has no fields of its own, so this one instance can serve every report and order.
     */
    protected final Statics statics = new Statics();
    /**
     * Null until setAction(Activity, …) runs; until then setAction(int, String) logs the action
     * and drops it.
     */
    private UPayGameAction action;

    public abstract void initApplication(Context applicationContext);

    public abstract void Login(Activity activity, UPayGameLogin login);

    public abstract void pay(Activity activity, UserOrder order, UPayGamePay gamePay);

    public abstract void exit(Activity activity, UPayGameExit exit);

    public abstract void onCreate(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void antiAddiction(String userId, Activity activity, UPayGameAntiAddiction antiAddiction);

    public abstract void realNameRegistration(String userId, Activity activity,
            UPayGameRealNameRegistration realNameRegistration);

    /**
     * An override must call super to keep activity set; the init callback is not called here, so
     * the subclass reports success or failure.
     */
    public void initActivity(Activity activity, UPayGameInit init) {
        this.activity = activity;
    }

    /**
     * Logs only and never calls either logout callback.
     */
    public void logout(Activity activity, UPayGameLogout logout) {
        out("BaseChannel>---logout>---", activity);
    }

    /**
     * This and the lifecycle defaults below only log their argument.
     */
    public void onStop(Activity activity) {
        out("BaseChannel>---onStop>---", activity);
    }

    public void onDestroy(Activity activity) {
        out("BaseChannel>---onDestroy>---", activity);
    }

    public void onResume(Activity activity) {
        out("BaseChannel>---onResume>---", activity);
    }

    public void onPause(Activity activity) {
        out("BaseChannel>---onPause>---", activity);
    }

    public void onRestart(Activity activity) {
        out("BaseChannel>---onRestart>---", activity);
    }

    public void onNewIntent(Intent intent) {
        out("BaseChannel>---onNewIntent>---", intent);
    }

    /**
     * Gson serializes the role data here only for the log line.
     */
    public void submmitChannelData(ChannelBean channelBean) {
        out("BaseChannel>---submmitChannelData>---", new Gson().toJson(channelBean));
    }

    /**
     * Logs the tag and then calls the one-argument form through virtual dispatch, so a subclass
     * that overrides that form also receives these calls.
     */
    public void submmitChannelData(ChannelBean channelBean, int stateTag) {
        out("BaseChannel>---submmitChannelData>---stateTag=", stateTag);
        submmitChannelData(channelBean);
    }

    public void destoryApplication(Context applicationContext) {
        out("BaseChannel>---destoryApplication>---", applicationContext);
    }

    /**
     * Logs the request and never calls login, so the game gets no result from this default.
     */
    public void bindLogin(Activity activity, UPayGameLogin login, LoginRequest loginRequest) {
        out("BaseChannel>---bindLogin>---", new Gson().toJson(loginRequest));
    }

    /**
     * Logs only; the callback is not called.
     */
    public void visitorBind2Thrid(Activity activity, VisitorBind2ThirdCallback callback, LoginRequest loginRequest) {
        out("BaseChannel>---visitorBind2Thrid>---", new Gson().toJson(loginRequest));
    }

    public void bindUQ(Activity activity, String openId, String token, UPayGameBindUQ bindUQ) {
        // Only openId reaches the log; token is not logged and bindUQ is never called.
        out("BaseChannel>---bindUQ>---openId=", openId);
    }

    public void openUserCenter(Activity activity) {
        out("BaseChannel>---openUserCenter>---", "this channel has no user center");
    }

    /** This channel sells through no store that lists prices. */
    public void getGooglePrice(Activity activity, UpayGameGetPrice getPrice, ArrayList<String> lstPrice) {
        // Logs the product list, then fails the request at once on the caller's thread without any
        // network call.
        out("BaseChannel>---getGooglePrice>---", lstPrice);
        getPrice.onGetPriceFailed();
    }

    /**
     * Replaces any earlier listener; the activity argument is not used.
     */
    public void setAction(Activity activity, UPayGameAction action) {
        this.action = action;
    }

    /** Hands an action raised by the channel to the game's listener, if it set one. */
    public void setAction(int actionCode, String data) {
        // Logs before the null check, so actions with no listener still show in the log.
        out("BaseChannel>---setAction>---" + actionCode, data);
        if (action != null) {
            action.onAction(actionCode, data);
        }
    }

    /**
     * Every logging default in this class goes through this one method.
     */
    protected void out(String tag, Object msg) {
        LogHelper.out(tag, msg);
    }

    /** Reports and orders, sent to the USDK backend of the current mode. */
    public static class Statics {
        /**
         * Sends token, userId and action as form fields; the call returns before the post is made.
         */
        public void reportLogin(String token, String userId, String action, Context context) {
            report(context, "token", token, "userId", userId, "action", action);
        }

        /**
         * duration is sent as the caller formatted it, with no conversion.
         */
        public void reportLogout(String token, String userId, String action, String duration, Context context) {
            report(context, "token", token, "userId", userId, "action", action, "duration", duration);
        }

        private void report(Context context, String... params) {
            // A new thread per report; the reply is dropped, and post only logs its failures.
            new Thread(() -> post(context, "report", params)).start();
        }

        /** Signs the order with its RSA key and creates it; the transaction id, or null when refused. */
        public String createOrder(UserOrder order, Context context) {
            // Traced path: Gson turns the order into JSON without RSA_PRIVATE because that field
            // is transient, the UTF-8 bytes of that JSON are signed with SHA256withRSA, and the
            // form order=JSON&sign=signature goes to the backend's "order" path.
            try {
                String json = new Gson().toJson(order);
                Signature signature = Signature.getInstance("SHA256withRSA");
                // The key must decode from Base64 to a PKCS#8 RSA private key; any key that does
                // not throws, and the catch below returns null.
                signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                        new PKCS8EncodedKeySpec(Base64.decode(order.getRSA_PRIVATE(), Base64.DEFAULT))));
                signature.update(json.getBytes(StandardCharsets.UTF_8));
                // NO_WRAP keeps the Base64 signature on one line, with no line breaks inside the
                // form value.
                String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
                // Returns the reply body unchanged; null means post saw a refusal or an error.
                return post(context, "order", "order", json, "sign", sign);
            } catch (Exception e) {
                LogHelper.out("BaseChannel>---createOrder>---", e);
                return null;
            }
        }

        /**
         * params alternate name and value; an odd count makes the last name read past the array,
         * which the catch turns into null.
         */
        private String post(Context context, String path, String... params) {
            try {
                StringBuilder form = new StringBuilder();
                // Example: ("token", "a b", "userId", "7") gives token=a+b&userId=7; only values
                // are URL-encoded, and a null value is sent as the text null.
                for (int i = 0; i < params.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                }
                // path is appended straight to the configured base, so the base must end with its
                // separator; a missing meta-data value yields the text null, the URL fails and the
                // result is null.
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        UPayGameChannelHelper.getUsdkUrl(context) + path).openConnection();
                // Enabling output makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream body = connection.getOutputStream()) {
                    body.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Any status but 200, other 2xx codes included, counts as refused and is logged
                // with its code.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogHelper.out("BaseChannel>---" + path + ">---refused ", connection.getResponseCode());
                    return null;
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(reply);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return reply.toString("UTF-8");
            } catch (Exception e) {
                // Network and parsing failures of all kinds end here, logged and returned as null.
                LogHelper.out("BaseChannel>---" + path + ">---", e);
                return null;
            }
        }
    }
}
