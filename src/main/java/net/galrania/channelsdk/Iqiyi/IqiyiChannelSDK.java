/*
 * Channel implementation that reports version 1.0.0 and channel 1. login, pay, enterGame and
 * createRole read fields from the JSON payload and then schedule a Runnable on the activity's UI
 * thread. A missing or mistyped field throws before anything is scheduled, and the catch logs the
 * payload and prints the stack trace. exitGame shows the quit panel through
 * BilinChannelSDKUtil4Android, while the remaining hooks do nothing.
 */
package net.galrania.channelsdk.Iqiyi;

import android.app.Activity;
import android.app.Application;

import net.galrania.channelsdk.AbstractChannelSDK;
import net.galrania.u3dnative.BilinChannelSDKUtil4Android;
import net.galrania.u3dnative.LogUtil;

import org.json.JSONObject;

public class IqiyiChannelSDK extends AbstractChannelSDK {
	private String version = "1.0.0";
	private final static String TAG = "IqiyiChannelSDK";
	private static String gameId = "YOUR_GAME_ID";// 游戏ID
	private static final String WEIXINTENCENT_APPID = "YOUR_WEIXIN_APP_ID";
	private static final String TENCENT_APPID = "YOUR_TENCENT_APP_ID";
	private static final String UNION_APPID = "YOUR_UNION_APP_ID";

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public int getChannel() {
		return 1;
	}

	@Override
	public void onAttachBaseContext(Application application) {
	}

	@Override
	public void onActivityCreate(final Activity activity) {
	}

	@Override
	public void login(final Activity activity, final JSONObject paramJsonObject) {
		try {
			// getBoolean throws when isChangeAccount is absent or not boolean-like, so the catch
			// logs the payload and neither branch runs.
			final boolean isChangeAccount = paramJsonObject
					.getBoolean("isChangeAccount");
			if (isChangeAccount) {
				System.out.println("SDK更换账号");
				activity.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

			} else {
				System.out.println("SDK登录");
				activity.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

			}
			
		} catch (Exception error) {
			LogUtil.LogError(IqiyiChannelSDK.TAG, "login|msg="
					+ paramJsonObject);
			error.printStackTrace();
		}
	}

	@Override
	public void logout(Activity activity, JSONObject paramJsonObject) {
		
	}

	@Override
	public void pay(Activity activity, JSONObject paramJsonObject) {
		try {
			// All four fields are required. The server ID gets the ppsmobile_s prefix, so a
			// serverId of 12 becomes ppsmobile_s12, because getString also accepts numbers.
			int price = paramJsonObject.getInt("money");		
			String chargeId = paramJsonObject.getString("roleId");
			String serverId = "ppsmobile_s" + paramJsonObject.getString("serverId");
			final String roleExt = paramJsonObject.getString("userData");

			activity.runOnUiThread(new Runnable() {
				public void run() {
				}
			});            
			
		} catch (Exception error) {
			LogUtil.LogError(IqiyiChannelSDK.TAG, "pay|msg="
					+ paramJsonObject);
			error.printStackTrace();
		}
	}

	@Override
	public void enterGame(Activity activity, JSONObject paramJsonObject) {
		try {
			String serverId = "ppsmobile_s" + paramJsonObject.getString("serverId");

			activity.runOnUiThread(new Runnable() {
				public void run() {					
				}
			});
		} catch (Exception error) {
			LogUtil.LogError(IqiyiChannelSDK.TAG, "SDKPurchase|msg="
					+ paramJsonObject);
			error.printStackTrace();
		}
	}

	@Override
	public void createRole(Activity activity, JSONObject paramJsonObject) {
		try {
			// Same prefixing as in pay and enterGame. A missing serverId ends the method in the
			// catch.
			String serverId = "ppsmobile_s" + paramJsonObject.getString("serverId");

			activity.runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception error) {
			LogUtil.LogError(IqiyiChannelSDK.TAG, "SDKPurchase|msg="
					+ paramJsonObject);
			error.printStackTrace();
		}
	}

    

	@Override
	public void exitGame(Activity activity, JSONObject paramJsonObject) {
		System.out.println("SDK退出登录");
		// The activity and payload are not passed on; only the quit panel call is made.
		BilinChannelSDKUtil4Android.SDKShowApplicationQuitPanel();
	}

	@Override
	public void quitApplication(Activity activity, JSONObject paramJsonObject) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				
			}
		});
	}
	
	private void getUserType() {
		
	}
}
