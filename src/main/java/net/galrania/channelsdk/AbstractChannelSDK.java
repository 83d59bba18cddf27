/*
 * Gives empty default bodies for the IChannelSDK lifecycle and game-event hooks. getVersion,
 * getChannel, login and pay get no body here and stay abstract, so every concrete channel class
 * must supply those four.
 */
package net.galrania.channelsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 该抽象类实现了IChannelSDK接口,该类只是为了方便方法调用的缺省而已
 *
 */
public abstract class AbstractChannelSDK implements IChannelSDK{

	/**
	 * Both application-level hooks do nothing by default. A channel that needs setup before any
	 * activity exists overrides them.
	 */
	@Override
	public void onAttachBaseContext(Application application) {
		
	}

	@Override
	public void onApplicationCreate(Application application) {
		
	}

	/**
	 * The activity lifecycle hooks, including onActivityResult and onActivityNewIntent, ignore
	 * their arguments unless a subclass overrides them.
	 */
	@Override
	public void onActivityCreate(Activity activity) {
		
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		
	}

	@Override
	public void onActivityStart(Activity activity) {
		
	}

	@Override
	public void onActivityStop(Activity activity) {
		
	}

	@Override
	public void onActivityPause(Activity activity) {
		
	}

	@Override
	public void onActivityResume(Activity activity) {
		
	}

	@Override
	public void onActivityRestart(Activity activity) {
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onActivityNewIntent(Activity activity, Intent intent) {
		
	}

	/**
	 * The server's login JSON is dropped unless a subclass overrides this.
	 */
	@Override
	public void onServerLoginResult(JSONObject paramJsonObject) {
		
	}

	/**
	 * From logout through submitCreateRoleInfo, each hook takes the activity and a JSON payload
	 * and does nothing by default.
	 */
	@Override
	public void logout(Activity activity, JSONObject paramJsonObject) {
		
	}

	

	@Override
	public void enterGame(Activity activity, JSONObject paramJsonObject) {
		
	}

	@Override
	public void createRole(Activity activity, JSONObject paramJsonObject) {
		
	}

	

	@Override
	public void exitGame(Activity activity, JSONObject paramJsonObject) {
		
	}

	@Override
	public void quitApplication(Activity activity, JSONObject paramJsonObject) {
		
	}

	@Override
	public void submitPlayerInfo(Activity activity, JSONObject paramJsonObject) {
		
	}

	@Override
	public void submitLevelUpPlayerInfo(Activity activity, JSONObject paramJsonObject) {
		
	}

	@Override
	public void submitCreateRoleInfo(Activity activity, JSONObject paramJsonObject) {
		
	}

}
