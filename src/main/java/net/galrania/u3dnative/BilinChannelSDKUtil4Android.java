/*
 * Bridges a Unity game to a channel SDK through static state: SDKOnAttachBaseContext creates the
 * IChannelSDK, SDKOnApplicationCreate stores the application context, and SDKOnActivityCreate
 * stores the activity that every later lifecycle and request call passes on. Request methods take
 * a JSON string from the game, parse it, forward it to the SDK and answer with a small status
 * JSON. Callback methods go the other way, turning a success flag and payload into
 * UnitySendMessage calls on the GameObject "GMBS4UnityGolbal". Call order matters: any method that
 * touches channelSDK before SDKOnAttachBaseContext throws a NullPointerException.
 */
package net.galrania.u3dnative;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import net.galrania.channelsdk.ChannelSDKFactory;
import net.galrania.channelsdk.IChannelSDK;

import org.json.JSONObject;

public class BilinChannelSDKUtil4Android {
    /**
     * Assigned only in SDKOnAttachBaseContext and never reset; every SDK-facing method
     * dereferences it without a null check.
     */
    private static IChannelSDK channelSDK;
    /**
     * Last activity passed to SDKOnActivityCreate; a later create replaces it and destroy does not
     * clear it, so lifecycle and request calls target whichever activity was created most
     * recently.
     */
    private static Activity currentActivity;
    /**
     * Application context set in SDKOnApplicationCreate and read only by SDKGetExternalFilesDir.
     */
    private static Context currentContext;
    private static String TAG = "BilinChannelSDKUtil4Android";

    /**
     * All members are static; instances carry no state.
     */
    public BilinChannelSDKUtil4Android() {
    }

    public static void SDKOnAttachBaseContext(Application application) {
        LogUtil.Log(TAG, "SDKOnAttachBaseContext");
        // Must run before any other method here, since this is the only place channelSDK is
        // assigned; calling it again replaces the instance.
        channelSDK = ChannelSDKFactory.CreateChannelSDK();
        channelSDK.onAttachBaseContext(application);
    }

    public static void SDKOnApplicationCreate(Application application) {
        LogUtil.Log(TAG, "SDKOnApplicationCreate");
        // Uses channelSDK, so SDKOnAttachBaseContext must already have run.
        channelSDK.onApplicationCreate(application);
        currentContext = application.getApplicationContext();
    }

    public static void SDKOnActivityCreate(Activity activity) {
        LogUtil.Log(TAG, "SDKOnActivityCreate");
        // Stored before forwarding so that later lifecycle and request methods, which take no
        // activity argument, reach this activity.
        currentActivity = activity;
        channelSDK.onActivityCreate(currentActivity);
        LogUtil.Log(TAG, "SDKOnActivityCreate|version=" + channelSDK.getVersion());
    }

    /**
     * The lifecycle forwards below have no try/catch, unlike the request methods, so an exception
     * from the SDK or a null channelSDK propagates to the caller.
     */
    public static void SDKOnActivityDestroy() {
        LogUtil.Log(TAG, "SDKOnActivityDestroy");
        channelSDK.onActivityDestroy(currentActivity);
    }

    public static void SDKOnActivityStart() {
        LogUtil.Log(TAG, "SDKOnActivityStart");
        channelSDK.onActivityStart(currentActivity);
    }

    public static void SDKOnActivityStop() {
        LogUtil.Log(TAG, "SDKOnActivityStop");
        channelSDK.onActivityStop(currentActivity);
    }

    public static void SDKOnActivityPause() {
        LogUtil.Log(TAG, "SDKOnActivityPause");
        channelSDK.onActivityPause(currentActivity);
    }

    public static void SDKOnActivityResume() {
        LogUtil.Log(TAG, "SDKOnActivityResume");
        channelSDK.onActivityResume(currentActivity);
    }

    public static void SDKOnActivityRestart() {
        LogUtil.Log(TAG, "SDKOnActivityRestart");
        channelSDK.onActivityRestart(currentActivity);
    }

    public static void SDKOnActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Log(TAG, "SDKOnActivityResult");
        channelSDK.onActivityResult(currentActivity, requestCode, resultCode, data);
    }

    public static void SDKOnActivityNewIntent(Intent intent) {
        LogUtil.Log(TAG, "SDKOnActivityNewIntent");
        channelSDK.onActivityNewIntent(currentActivity, intent);
    }

    /**
     * Returns the channel id wrapped as JSON, e.g. getChannel() returning 12 yields
     * {"sdkChannel":12}; paramJson is only logged. On any exception it returns an empty string
     * rather than a status JSON, so callers must treat "" as failure.
     */
    public static String SDKGetChannel(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKGetChannel|json=" + paramJson);

        try {
            int channelId = channelSDK.getChannel();
            JSONObject json = new JSONObject();
            json.put("sdkChannel", channelId);
            resultMsg = json.toString();
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKGetChannel|msg=" + paramJson);
            e.printStackTrace();
        }

        return resultMsg;
    }

    /**
     * Like each request method below: parse paramJson, forward it with the stored activity, and
     * return {"status":"ok"} if nothing threw or {"status":"fail"} if parsing or the SDK call
     * threw. "ok" only means the call returned without an exception; it says nothing about whether
     * the login itself succeeded.
     */
    public static String SDKLogin(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKLogin|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.login(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKLogin|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    /**
     * The only request method here that forwards without an activity.
     */
    public static String SDKOnServerLoginResult(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKOnServerLoginResult|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.onServerLoginResult(paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKOnServerLoginResult|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    public static String SDKLogout(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKLogout|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.logout(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKLogout|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    public static String SDKPay(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKPay|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.pay(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKPay|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    public static String SDKEnterGame(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKEnterGame|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.enterGame(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKEnterGame|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    public static String SDKCreateRole(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKCreateRole|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.createRole(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKCreateRole|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    public static String SDKExitGame(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKExitGame|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.exitGame(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKExitGame|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    /**
     * Hands the quit request to the SDK with the parsed JSON; distinct from the no-argument
     * SDKQuitApplication, which kills the process directly.
     */
    public static String SDKQuitApplication(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKQuitApplication|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.quitApplication(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKQuitApplication|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    public static String SDKSubmitPlayerInfo(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKSubmitPlayerInfo|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.submitPlayerInfo(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKSubmitPlayerInfo|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    public static String SDKSubmitLevelUpPlayerInfo(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKSubmitLevelUpPlayerInfo|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.submitLevelUpPlayerInfo(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKSubmitLevelUpPlayerInfo|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    public static String SDKSubmitCreateRoleInfo(String paramJson) {
        String resultMsg = "";
        LogUtil.Log(TAG, "SDKSubmitCreateRoleInfo|json=" + paramJson);

        try {
            JSONObject paramJsonObject = JSONUtil.parseFromJson(paramJson);
            channelSDK.submitCreateRoleInfo(currentActivity, paramJsonObject);
            resultMsg = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKSubmitCreateRoleInfo|msg=" + paramJson);
            e.printStackTrace();
            resultMsg = "{\"status\":\"fail\"}";
        }

        return resultMsg;
    }

    /**
     * A null payload is sent as an empty string, and the success flag picks which Unity handler
     * receives it. Exceptions, e.g. from UnitySendMessage, are logged and swallowed, so the caller
     * never sees a failure.
     */
    public static void SDKLoginCallback(boolean isSuccess, JSONObject loginJsonObject) {
        try {
            LogUtil.Log(TAG, "SDKLoginCallback|success=" + isSuccess + "|loginJsonObject=" + loginJsonObject);
            String retMsg = loginJsonObject == null?"":loginJsonObject.toString();
            if(isSuccess) {
                // UnitySendMessage addresses a GameObject by name and a method on its scripts by
                // name, so these strings must match the Unity side exactly, including the spelling
                // GMBS4UnityGolbal.
                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "HandleChannelSDKCallback4LoginSuccess", retMsg);
            } else {
                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "HandleChannelSDKCallback4LoginFailure", retMsg);
            }
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKLoginCallback|success=" + isSuccess + "|loginJsonObject=" + loginJsonObject);
            e.printStackTrace();
        }

    }

    /**
     * Forwards loginJson unchanged, with no null-to-empty conversion, unlike the JSONObject
     * overload.
     */
    public static void SDKLoginCallback(boolean isSuccess, String loginJson) {
        try {
            LogUtil.Log(TAG, "SDKLoginCallback|success=" + isSuccess + "|loginJson=" + loginJson);
            if(isSuccess) {
                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "HandleChannelSDKCallback4LoginSuccess", loginJson);
            } else {
                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "HandleChannelSDKCallback4LoginFailure", loginJson);
            }
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKLoginCallback|success=" + isSuccess + "|loginJson=" + loginJson);
            e.printStackTrace();
        }

    }

    /**
     * One handler regardless of outcome; a null object maps to an empty message.
     */
    public static void SDKLogoutCallback(JSONObject logoutJsonObject) {
        try {
            LogUtil.Log(TAG, "SDKLogoutCallback|logoutJsonObject=" + logoutJsonObject);
            String retMsg = logoutJsonObject == null?"":logoutJsonObject.toString();
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "HandleChannelSDKCallback4Logout", retMsg);
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKLogoutCallback|logoutJsonObject=" + logoutJsonObject);
            e.printStackTrace();
        }

    }

    public static void SDKPayCallback(boolean isSuccess, JSONObject payJsonObject) {
        try {
            // Logs only the flag, not the payment payload, unlike the login callbacks, which log
            // the whole object.
            LogUtil.Log(TAG, "SDKPayCallback|success=" + isSuccess);
            String retMsg = payJsonObject == null?"":payJsonObject.toString();
            if(isSuccess) {
                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "HandleChannelSDKCallback4PaySuccess", retMsg);
            } else {
                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "HandleChannelSDKCallback4PayFailure", retMsg);
            }
        } catch (Exception e) {
            LogUtil.LogError(TAG, "SDKPayCallback|success=" + isSuccess);
            e.printStackTrace();
        }

    }

    /**
     * getExternalFilesDir can return null when shared storage is unavailable, and currentContext
     * is null before SDKOnApplicationCreate; both make toString throw, which is caught and turned
     * into the sentinel "/error_path". Logs through android.util.Log directly rather than LogUtil.
     */
    public static String SDKGetExternalFilesDir(String paramJson) {
        Log.d(TAG, "getExternalFilesDir|json=" + paramJson);
        String retMsg = "";

        try {
            // A null type argument asks for the top-level app-specific directory rather than a
            // typed subdirectory.
            retMsg = currentContext.getExternalFilesDir(null).toString();
            Log.d(TAG, "getExternalFilesDir|path=" + retMsg);
        } catch (Exception e) {
            Log.e(TAG, "getExternalFilesDir|msg=" + e.getMessage());
            retMsg = "/error_path";
        }

        return retMsg;
    }

    /**
     * One-way notifications to Unity with an empty message; nothing here waits for or reads a
     * reply.
     */
    public static void SDKShowApplicationQuitPanel() {
        UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "ShowApplicationQuitPanel4ChannelSDK", "");
    }

    public static void SDKShowApplicationIOSIAPWindow() {
        UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "ShowIOSIAPWindow4ChannelSDK", "");
    }

    public static void SDKRequestQuitApplication() {
        UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "RequestQuitApplication4ChannelSDK", "");
    }

    /**
     * Kills the current process at once, so no activity or application teardown callbacks,
     * including SDKOnActivityDestroy, run afterwards.
     */
    public static void SDKQuitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
