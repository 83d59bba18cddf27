/*
 * Connects the shared channel layer to the Quick SDK. Activity lifecycle calls are passed straight
 * to Sdk, and game requests for login, logout, payment, role reporting and exit become Quick SDK
 * calls posted to the UI thread. Results come back later through the notifiers that
 * initQkNotifiers registers, and those report to the game through BilinChannelSDKUtil4Android
 * callbacks. onActivityCreate must run first, because it registers the notifiers and initialises
 * the SDK. The role last reported by submitPlayerInfo or submitLevelUpPlayerInfo is kept in
 * lastRoleInfo and reused by pay, so a role must be reported before any payment.
 */
package net.galrania.channelsdk.Quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import net.galrania.channelsdk.AbstractChannelSDK;
import net.galrania.u3dnative.BilinChannelSDKUtil4Android;
import net.galrania.u3dnative.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickChannelSDK extends AbstractChannelSDK {
    private static final String TAG = "QuickChannelSDK";
    private String version = "1.0.0";
    /**
     * Holds the role last sent through submitPlayerInfo or submitLevelUpPlayerInfo. It is null
     * until one of them runs, and pay reads every field from it.
     */
    private GameRoleInfo lastRoleInfo;

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int getChannel() {
        // Fixed channel number reported to the shared layer for this SDK.
        return 15;
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onAttachBaseContext(Application application) {

    }

    @Override
    public void onActivityCreate(final Activity activity) {
        // All setup runs on the UI thread in this order: onCreate and orientation first, then the
        // notifiers, then init. Because the notifiers are registered before init is called, the
        // init result and later login, pay and exit events already have handlers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onCreate(activity);
                // Tells the Quick SDK that the game runs in landscape.
                QuickSDK.getInstance().setIsLandScape(true);
                initQkNotifiers(activity);
                Sdk.getInstance().init(activity, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
            }
        });
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Lifecycle hooks from here to onActivityNewIntent pass their arguments unchanged to the
        // Sdk singleton. onApplicationCreate and onAttachBaseContext do nothing.
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent i) {
        // Only the Intent is passed on; the Activity argument is not used.
        Sdk.getInstance().onNewIntent(i);
    }

    @Override
    public void login(final Activity activity, JSONObject paramJsonObject) {
        // Login only opens the channel login UI. The outcome arrives later through the
        // LoginNotifier, which calls SDKLoginCallback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(activity);
            }
        });
    }

    @Override
    public void onServerLoginResult(JSONObject paramJsonObject) {

    }

    @Override
    public void logout(final Activity activity, JSONObject paramJsonObject) {
        // The result arrives through the LogoutNotifier, and only a successful logout is reported
        // back to the game.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(activity);
            }
        });
    }

    @Override
    public void pay(final Activity activity, JSONObject paramJsonObject) {
        // Copies the role held in lastRoleInfo into a new object. The level is read with
        // getGameRoleLevel and stored with setGameUserLevel.
        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(lastRoleInfo.getServerID());
        roleInfo.setServerName(lastRoleInfo.getServerName());
        roleInfo.setGameRoleName(lastRoleInfo.getGameRoleName());
        roleInfo.setGameRoleID(lastRoleInfo.getGameRoleID());
        roleInfo.setGameUserLevel(lastRoleInfo.getGameRoleLevel());
        roleInfo.setVipLevel(lastRoleInfo.getVipLevel());
        roleInfo.setGameBalance(lastRoleInfo.getGameBalance());
        roleInfo.setPartyName(lastRoleInfo.getPartyName());
        roleInfo.setRoleCreateTime(lastRoleInfo.getRoleCreateTime());

        final OrderInfo orderInfo = new OrderInfo();
        // Every order field is read with getString. A missing key throws JSONException, which is
        // passed on, so no payment is sent. count and amount arrive as text and are parsed, so
        // "1" gives 1 and "6.00" gives 6.0.
        try {
            orderInfo.setCpOrderID(paramJsonObject.getString("cpOrderID"));
            orderInfo.setGoodsName(paramJsonObject.getString("goodsName"));
            orderInfo.setCount(Integer.valueOf(paramJsonObject.getString("count")));
            orderInfo.setAmount(Double.valueOf(paramJsonObject.getString("amount")));
            orderInfo.setGoodsID(paramJsonObject.getString("goodsID"));
            orderInfo.setExtrasParams(paramJsonObject.getString("extrasParams"));
            // The goods description is a fixed text and is not taken from the request.
            orderInfo.setGoodsDesc("商品描述");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }

        // The payment result comes back through the PayNotifier, not from this call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(activity, orderInfo, roleInfo);
            }
        });
    }

    @Override
    public void enterGame(Activity activity, JSONObject paramJsonObject) {

    }

    @Override
    public void createRole(Activity activity, JSONObject paramJsonObject) {

    }

    @Override
    public void exitGame(final Activity activity, JSONObject paramJsonObject) {
        // If the channel shows its own exit screen, Sdk.exit is called directly. Otherwise a local
        // confirm dialog appears first: its positive button calls Sdk.exit and its negative button
        // only closes it. In both cases the app quits only from the ExitNotifier success handler.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //是否有退出界面
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(activity);
                } else {
                    new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Sdk.getInstance().exit(activity);
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    @Override
    public void quitApplication(Activity activity, JSONObject paramJsonObject) {
        // Quits through the shared utility directly, without going through the Quick SDK exit
        // flow.
        BilinChannelSDKUtil4Android.SDKQuitApplication();
    }

    @Override
    public void submitPlayerInfo(final Activity activity, JSONObject paramJsonObject) {
        // Maps the game's JSON keys onto Quick role fields, for example zoneId to the server ID
        // and vip to the VIP level. Party, gender and profession fields are sent empty and the
        // friend list as fixed text. A missing key throws JSONException and leaves the later
        // fields unset.
        final GameRoleInfo roleInfo = new GameRoleInfo();
        try {
            roleInfo.setServerID(paramJsonObject.getString("zoneId"));
            roleInfo.setServerName(paramJsonObject.getString("zoneName"));
            roleInfo.setGameRoleName(paramJsonObject.getString("roleName"));
            roleInfo.setGameRoleID(paramJsonObject.getString("roleId"));
            roleInfo.setGameUserLevel(paramJsonObject.getString("roleLevel"));
            roleInfo.setVipLevel(paramJsonObject.getString("vip"));
            roleInfo.setGameBalance(paramJsonObject.getString("balance"));
            roleInfo.setPartyName(paramJsonObject.getString("partyName"));
            roleInfo.setRoleCreateTime(paramJsonObject.getString("createTime"));
            roleInfo.setPartyId("");
            roleInfo.setGameRoleGender("");
            roleInfo.setGameRolePower(paramJsonObject.getString("rolePower"));
            roleInfo.setPartyRoleId("");
            roleInfo.setPartyRoleName("");
            roleInfo.setProfessionId("");
            roleInfo.setProfession("");
            roleInfo.setFriendlist("无");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is false here and true in submitCreateRoleInfo; that is the only
                // difference in the SDK call between the three role reports.
                User.getInstance().setGameRoleInfo(activity, roleInfo, false);
            }
        });

        // Stored on the calling thread, possibly before the posted runnable runs. pay reads this
        // object.
        lastRoleInfo = roleInfo;
    }

    @Override
    public void submitLevelUpPlayerInfo(final Activity activity, JSONObject paramJsonObject) {
        // Uses the same mapping as submitPlayerInfo, and the result also replaces lastRoleInfo for
        // later payments.
        final GameRoleInfo roleInfo = new GameRoleInfo();
        try {
            roleInfo.setServerID(paramJsonObject.getString("zoneId"));
            roleInfo.setServerName(paramJsonObject.getString("zoneName"));
            roleInfo.setGameRoleName(paramJsonObject.getString("roleName"));
            roleInfo.setGameRoleID(paramJsonObject.getString("roleId"));
            roleInfo.setGameUserLevel(paramJsonObject.getString("roleLevel"));
            roleInfo.setVipLevel(paramJsonObject.getString("vip"));
            roleInfo.setGameBalance(paramJsonObject.getString("balance"));
            roleInfo.setPartyName(paramJsonObject.getString("partyName"));
            roleInfo.setRoleCreateTime(paramJsonObject.getString("createTime"));
            roleInfo.setPartyId("");
            roleInfo.setGameRoleGender("");
            roleInfo.setGameRolePower(paramJsonObject.getString("rolePower"));
            roleInfo.setPartyRoleId("");
            roleInfo.setPartyRoleName("");
            roleInfo.setProfessionId("");
            roleInfo.setProfession("");
            roleInfo.setFriendlist("无");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(activity, roleInfo, false);
            }
        });

        lastRoleInfo = roleInfo;
    }

    @Override
    public void submitCreateRoleInfo(final Activity activity, JSONObject paramJsonObject) {
        // Uses the same mapping again, but sends it with the flag true and does not store it in
        // lastRoleInfo. pay therefore keeps using the role from the last player or level-up report.
        final GameRoleInfo roleInfo = new GameRoleInfo();
        try {
            roleInfo.setServerID(paramJsonObject.getString("zoneId"));
            roleInfo.setServerName(paramJsonObject.getString("zoneName"));
            roleInfo.setGameRoleName(paramJsonObject.getString("roleName"));
            roleInfo.setGameRoleID(paramJsonObject.getString("roleId"));
            roleInfo.setGameUserLevel(paramJsonObject.getString("roleLevel"));
            roleInfo.setVipLevel(paramJsonObject.getString("vip"));
            roleInfo.setGameBalance(paramJsonObject.getString("balance"));
            roleInfo.setPartyName(paramJsonObject.getString("partyName"));
            roleInfo.setRoleCreateTime(paramJsonObject.getString("createTime"));
            roleInfo.setPartyId("");
            roleInfo.setGameRoleGender("");
            roleInfo.setGameRolePower(paramJsonObject.getString("rolePower"));
            roleInfo.setPartyRoleId("");
            roleInfo.setPartyRoleName("");
            roleInfo.setProfessionId("");
            roleInfo.setProfession("");
            roleInfo.setFriendlist("无");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(activity, roleInfo, true);
            }
        });
    }

    /**
     * Registers one handler for each SDK event on the QuickSDK singleton through chained setters.
     * It is called once from onActivityCreate, before init. The handlers log each outcome and pass
     * it on to BilinChannelSDKUtil4Android.
     */
    private void initQkNotifiers(final Activity activity) {
        QuickSDK.getInstance()
                //初始化SDK
                .setInitNotifier(new InitNotifier() {

                    /*******
                     * sdk初始化成功回调
                     *******/
                    @Override
                    public void onSuccess() {
                        LogUtil.LogError(TAG, "init|msg=success");
                    }

                    /*******
                     * sdk初始化失败回调
                     *******/
                            @Override
                            public void onFailed(String message, String trace) {
                                LogUtil.LogError(TAG, "init|msg=fail");
                    }
                }).setLoginNotifier(new LoginNotifier() {

            /*******
             * 登陆成功回调，把uid、token和渠道编码回传给游戏
             ******/
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        LogUtil.LogError(TAG, "login|msg=success");
                        String uid = userInfo.getUID();// 用户ID
                        String token = userInfo.getToken();
                        // The channel code is sent as the text of the SDK channel type, so 0 gives
                        // "0" and 12 gives "12".
                        int channelType = Extend.getInstance().getChannelType();

                        // A JSONException here is only printed, and the callback still goes out
                        // with whatever fields were already put.
                        JSONObject loginJsonObject = new JSONObject();
                        try {
                            loginJsonObject.put("uid", uid);
                            loginJsonObject.put("token", token);
                            loginJsonObject.put("channel_code", channelType == 0 ? "0" : String.valueOf(channelType));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Success is reported as true plus a JSON object holding uid, token and
                        // channel_code.
                        BilinChannelSDKUtil4Android.SDKLoginCallback(true, loginJsonObject);
                    }

                    @Override
                            public void onCancel() {
                                LogUtil.LogError(TAG, "login|msg=cancel");
                                // Cancel and failure both report false with an empty payload, so
                                // the game cannot tell them apart.
                                BilinChannelSDKUtil4Android.SDKLoginCallback(false, "");
                    }

                            @Override
                            public void onFailed(String message, String trace) {

                                LogUtil.LogError(TAG, "login|msg=fail");
                                BilinChannelSDKUtil4Android.SDKLoginCallback(false, "");
                    }

                }).setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                LogUtil.LogError(TAG, "logout|msg=success");
                // Only success notifies the game; a failed logout is only logged.
                BilinChannelSDKUtil4Android.SDKLogoutCallback(null);
            }

            @Override
            public void onFailed(String message, String trace) {
                LogUtil.LogError(TAG, "logout|msg=fail");
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // An account switch is reported as a logout of the old account followed by a login
                // of the new one. The login payload is the same as for a normal login.
                BilinChannelSDKUtil4Android.SDKLogoutCallback(null);
                LogUtil.LogError(TAG, "login|msg=success");

                String uid = userInfo.getUID();// 用户ID
                String token = userInfo.getToken();
                int channelType = Extend.getInstance().getChannelType();

                JSONObject loginJsonObject = new JSONObject();
                try {
                    loginJsonObject.put("uid", uid);
                    loginJsonObject.put("token", token);
                    loginJsonObject.put("channel_code", channelType == 0 ? "0" : String.valueOf(channelType));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                BilinChannelSDKUtil4Android.SDKLoginCallback(true, loginJsonObject);

                if (userInfo != null) {
                    LogUtil.LogError(TAG, "switchaccount|msg=success");
                }

            }

            // A failed or cancelled switch sends nothing to the game.
            @Override
            public void onFailed(String message, String trace) {
                LogUtil.LogError(TAG, "switchaccount|msg=faid");
            }

            @Override
            public void onCancel() {
                LogUtil.LogError(TAG, "switchaccount|msg=cancel");
            }
        }).setPayNotifier(new PayNotifier() {

            /*******
             * 支付成功回调
             *******/
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                LogUtil.LogError(TAG, "pay|msg=success");
                // Order IDs and extras are not passed on; the game receives only true.
                BilinChannelSDKUtil4Android.SDKPayCallback(true, null);
            }

            @Override
            public void onCancel(String cpOrderID) {
                LogUtil.LogError(TAG, "pay|msg=cancel");
                // Cancel and failure both report false with no data.
                BilinChannelSDKUtil4Android.SDKPayCallback(false, null);

            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                LogUtil.LogError(TAG, "pay|msg=fail");
                BilinChannelSDKUtil4Android.SDKPayCallback(false, null);
            }
        }).setExitNotifier(new ExitNotifier() {


            /*******
             * 退出遊戲成功回调
             *******/
            @Override
            public void onSuccess() {
                LogUtil.LogError(TAG, "exit|msg=success");
                // The app quits only after the SDK confirms the exit.
                BilinChannelSDKUtil4Android.SDKRequestQuitApplication();
            }

            /*******
             * 退出遊戲失败回调
             *******/
            @Override
            public void onFailed(String message, String trace) {
                LogUtil.LogError(TAG, "exit|msg=fail");
            }
        });
    }
}
