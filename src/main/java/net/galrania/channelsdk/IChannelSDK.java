package net.galrania.channelsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 这是各个CHANNEL SDK的父类接口
 *
 */
public interface IChannelSDK {
	
	/**
	 * 获得该SDK厂商的版本号
	 * 
	 * @return
	 */
	String getVersion();

	/**
	 * 获得该SDK厂商的渠道号
	 * 
	 * @return
	 */
	int getChannel();

	/**
	 * 
	 * onAttachBaseContext方法的调用
	 * 
	 * @param application
	 */
	void onAttachBaseContext(Application application);

	/**
	 * 
	 * onApplicationCreate方法的调用
	 */
	void onApplicationCreate(Application application);

	/**
	 * 
	 * onActivityCreate方法的调用
	 * 
	 * @param activity
	 */
	void onActivityCreate(Activity activity);

	/**
	 * 
	 * onActivityDestroy方法的调用
	 * 
	 * @param activity
	 */
	void onActivityDestroy(Activity activity);

	/**
	 * 
	 * onActivityStart方法的调用
	 * 
	 * @param activity
	 */
	void onActivityStart(Activity activity);

	/**
	 * 
	 * onActivityStop方法的调用
	 * 
	 * @param activity
	 */
	void onActivityStop(Activity activity);

	/**
	 * 
	 * onActivityPause方法的调用
	 * 
	 * @param activity
	 */
	void onActivityPause(Activity activity);

	/**
	 * 
	 * onActivityResume方法的调用
	 * 
	 * @param activity
	 */
	void onActivityResume(Activity activity);

	/**
	 * 
	 * onActivityRestart方法的调用
	 * 
	 * @param activity
	 */
	void onActivityRestart(Activity activity);

	/**
	 * 
	 * onActivityResult方法的调用
	 * 
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * 
	 * onActivityNewIntent方法的调用
	 * 
	 * @param activity
	 * @param intent
	 */
	void onActivityNewIntent(Activity activity, Intent intent);

	/**
	 * 将从Server端获取的JSON传给SDK
	 * 
	 * @param paramJsonObject
	 */
	void onServerLoginResult(JSONObject paramJsonObject);

	/**
	 * 
	 * 调用渠道SDK的登录接口
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void login(Activity activity, JSONObject paramJsonObject);

	/**
	 * 退出登录
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void logout(Activity activity, JSONObject paramJsonObject);

	/**
	 * 支付 
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void pay(Activity activity, JSONObject paramJsonObject);
	
	/**
	 * 上传玩家进入游戏数据
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void enterGame(Activity activity, JSONObject paramJsonObject);

	/**
	 * 
	 * 创建角色
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void createRole(Activity activity, JSONObject paramJsonObject);

		/**
	 * 退出游戏
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void exitGame(Activity activity, JSONObject paramJsonObject);

	/**
	 * 退出游戏应用程序
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void quitApplication(Activity activity, JSONObject paramJsonObject);

	/**
	 * 上传玩家信息
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void submitPlayerInfo(Activity activity, JSONObject paramJsonObject);
	
	/**
	 * 上传"升级后"的玩家信息
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void submitLevelUpPlayerInfo(Activity activity, JSONObject paramJsonObject);

	/**
	 * 上传"创建角色"的玩家信息
	 * 
	 * @param activity
	 * @param paramJsonObject
	 */
	void submitCreateRoleInfo(Activity activity, JSONObject paramJsonObject);
}
