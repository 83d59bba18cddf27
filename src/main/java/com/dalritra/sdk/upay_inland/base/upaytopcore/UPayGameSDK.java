/*
 * Public entry point for a game: one eagerly created instance whose methods mostly forward to a
 * single static UPayGameCore, covering initialization, login and logout, exit, lifecycle
 * callbacks, anti-addiction, real-name checks and channel data. initActivity first runs
 * UPayGameUtils.initMode, which reads manifest meta-data and sets the static isUQLogMode flag that
 * LogHelper consults. pay normalizes the order before handing it to the core: it prefixes the
 * notice URL, rounds the amount to two decimals and fills the RSA key from the manifest when
 * absent. It then lets only one payment start within a two-second window through the instance flag
 * isCanPay. Two methods read the channel name and id from a properties asset.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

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
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameCore;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 渠道UGameSDK游戏接口。 该接口为游戏接入SDK对外提供的方法接口
 */
public class UPayGameSDK {

	/**
	 * Created when the class first loads, so getInstance always returns this same object.
	 */
	private static final UPayGameSDK upayGameSDK = new UPayGameSDK();
	/**
	 * Static and shared, so every call reaches the same core whichever thread makes it.
	 */
	private static final UPayGameCore upayGame = new UPayGameCore();

	/**
	 * The no-argument Handler binds to the Looper of the thread that loads this class, so that
	 * thread needs a Looper, and the delayed reset in pay later runs on it.
	 */
	private Handler handler = new Handler();
	/**
	 * True means a payment may start now; it is read and changed only in resetAmountAndStartPay.
	 */
	private boolean isCanPay = true;
	public static boolean isDebug = false;
	/**是否输出SDK日志**/
	public static boolean isUQLogMode = false;

	private UPayGameSDK() {}

	/**
	 * 游戏实例(SDK单例)
	 * UPayGame.getInstance();
	 * @return
     */
	public static UPayGameSDK getInstance() {
		return upayGameSDK;
	}


	/**
	 * 初始化Application
	 *
	 * @param context
	 * @param isDebug
	 */
	public void initApplication(Context context, boolean isDebug) {
		upayGame.initApplication(context);
	}


	/**
	 * 初始化游戏，游戏SDK的入口
	 * 
	 * @param activity 传入当前Activity实例(游戏入口的Activity，全局只有一个)
	 * @param gameInit 初始化回调
	 */
	public void initActivity(Activity activity, UPayGameInit gameInit) {
        //设置debug模式和参数检验
        UPayGameUtils.initMode(activity);

        // initMode runs first so the log flag and the DebugMode preference are in place before the
        // core initializes.
        upayGame.initActivity(activity, gameInit);
	}

	/**
	 * 程序终止，对各SDK相关参数和对象的停止和释放
	 * 
	 * @param context
	 *            上下文
	 */
	public void destoryApplication(Context context){
		upayGame.destoryApplication(context);
	}
	
	/**
	 * 游戏SDK登录
	 * 
	 * @param activity
	 *            传入当前Activity实例(游戏入口的Activity，全局只有一个)
	 */
	public void login(Activity activity, UPayGameLogin gameLogin){
		upayGame.login(activity, gameLogin);
	}


	/**
	 * 游戏SDK注销登录接口。返回到初始化完毕的状态。游戏可以调用游戏SDK的login接口重新登录。
	 * 
	 * @param activity
	 *            传入当前Activity实例(游戏入口的Activity，全局只有一个)
	 * @param gameLogout
	 *            登出回调
	 */
	public void logout(Activity activity, UPayGameLogout gameLogout) {
		upayGame.logout(activity, gameLogout);
	}

	/**
	 * 游戏SDK退出接口。
	 * 
	 * @param activity
	 * @param exit
	 */
	public void exit(Activity activity, UPayGameExit exit) {
		upayGame.exit(activity, exit);
	}


	/**
	 * 游戏充值。需要游戏合作商组装UserOrder类后传过来
	 */
	public void pay(final Activity mainActivity, UserOrder order, final UPayGamePay gamePay) {
		// The order object is changed in place and returned.
		resetAmountAndStartPay(mainActivity, UPayGameUtils.resetNoticeUrl(order), gamePay, upayGame);
	}

	private void resetAmountAndStartPay(Activity mainActivity,
			UserOrder order, UPayGamePay gamePay, UPayGameCore upayGame) {
		LogHelper.out("UPayGameSDK>---pay>---支付转换前的金额：amount= ",
				order.getAmount());
		// The amount goes through string concatenation and Double.parseDouble, then into a
		// BigDecimal built from that double's shortest decimal text.
		BigDecimal bg = BigDecimal.valueOf(Double.parseDouble(order.getAmount()
				+ ""));
		// Rounds half up to two places: an amount of 6.125 becomes 6.13 and 6.124 becomes 6.12.
		order.setAmount(bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		LogHelper.out("UPayGameSDK>---pay>---支付转换后的金额：amount= ",
				order.getAmount());

		/** 防止双击支付，检验SDK层，这是SDK源头单例模式 **/
		LogHelper.out(
				"UPayGameSDK>---pay>---从UPaySDK源头单例模式中判断是否可以启动支付：isCanPay=",
				isCanPay);
		// Assumes getRSA_PRIVATE returns a non-null string; an order that already carries a key
		// skips the manifest lookup.
		if(order.getRSA_PRIVATE().isEmpty()){
			//SDK需要获取一下清单的RSA参数
			String RsaPrivate =String.valueOf(UPayGameChannelHelper.getMetaDataValue(mainActivity, "SDK_RSAPRIVATEKEY"));
			if( RsaPrivate==null || RsaPrivate.isEmpty() || RsaPrivate.equals("null")){
				LogHelper.out("UPayGameSDK>---pay>-清单未配置支付私钥！！！", "");
				Toast.makeText(mainActivity, "清单未配置RSA支付私钥", Toast.LENGTH_SHORT).show();
				// Returns before isCanPay is touched, so a missing key does not block a later
				// attempt; gamePay is not called here.
				return;
			}else{
				order.setRSA_PRIVATE(RsaPrivate);
			}
		}
		
		if (isCanPay) {
			// Cleared before the core call so a second tap during the call, or within the next two
			// seconds, is ignored.
			isCanPay = false;
			UPayGameCore.pay(mainActivity, order, gamePay);

			// The flag resets 2000 ms later however the payment ends, and the reset runs on the
			// Handler's thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isCanPay = true;
					LogHelper.out("UPayGameSDK>---pay>---",
							"2秒之后isCanPay=" + isCanPay);
				}
			}, 2000);
		} else {
			LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头控制连续点击支付的操作：连续点击支付--无效-- return",
					"");
			// A rejected tap returns without calling gamePay, so the caller gets no result for it.
			return;
		}
	}


	/**
	 * 游戏SDK活动Activity
	 * 
	 * @param activity
	 *            传入当前Activity实例
	 */
	public void onCreate(Activity activity) {
		upayGame.onCreate(activity);
	}

	/**
	 * 游戏SDK活动
	 * 
	 * @param activity
	 *            传入当前Activity实例
	 */
	public void onStop(Activity activity) {
		upayGame.onStop(activity);
	}

	/**
	 * 游戏SDK活动
	 * 
	 * @param activity
	 *            传入当前Activity实例
	 */
	public void onDestroy(Activity activity) {
		upayGame.onDestroy(activity);
	}

	/**
	 * 游戏SDK活动
	 * 
	 * @param activity
	 *            传入当前Activity实例
	 */
	public void onResume(Activity activity) {
		upayGame.onResume(activity);
	}

	/**
	 * 游戏SDK活动
	 * 
	 * @param activity
	 *            传入当前Activity实例
	 */
	public void onPause(Activity activity) {
		upayGame.onPause(activity);
	}

	/**
	 * 游戏SDK活动
	 * 
	 * @param activity
	 *            传入当前Activity实例
	 */
	public void onRestart(Activity activity) {
		upayGame.onRestart(activity);
	}
	
	/**
	 * 清理SDK（当前仅输出日志）
	 * @param activity
     */
	public void cleanSdk(Activity activity) {
		try {
			// Only logs; the empty catch keeps any logging exception from reaching the game.
			LogHelper.out("UPayGameSDK>---cleanSdk>---", "SDK 游戏cleanSdk启动");
		}catch (Exception e) {
			
		}
	}

	/**
	 * 防沉迷接口
	 * 
	 * @param userId
	 *            输入渠道的userId
	 * @param activity
	 *            游戏的主入口Activity
	 * @param approve
	 *            调用结果的返回接口
	 */
	public void antiAddiction(String userId,
			Activity activity, UPayGameAntiAddiction approve) {
		upayGame.antiAddiction(userId, activity, approve);

	}
	
	/**
	 * 游戏SDK提供实名注册接口。如果该渠道支持实名注册，那么该接口才有用。
	 * 
	 * @param userId
	 *            输入渠道的userId
	 * @param activity
	 *            游戏的主入口Activity
	 * @param realNameRegistration 实名认证的回调接口
	 */
	public void realNameRegistration(String userId, Activity activity,UPayGameRealNameRegistration realNameRegistration) {
		upayGame.realNameRegistration(userId, activity,realNameRegistration);
	}

	/**
	 * 该接口与activity.onActivityResult同用，请在游戏的onActivityResult中调用
	 * 
	 * @param activity
	 *            Activity
	 * @param requestCode
	 *            int类型调用值
	 * @param resultCode
	 *            int类型返回值
	 * @param data
	 *            Intent类型的数据
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		upayGame.onActivityResult(activity, requestCode, resultCode, data);
	}


	/**
	 * 获取默认币种
	 */
	public int getDefaultCurrency(Activity activity) {
		// The activity argument is not passed on; the value comes from the static core method.
		return UPayGameCore.getDefaultCurrency();
	}


	/**
	 * 调用谷歌支付获取商品信息的接口获取商品信息
	 */
	public void getGooglePrice(Activity activity,
			UpayGameGetPrice upayGetPrice, ArrayList<String> lstPrice) {
		upayGame.getGooglePrice(activity, upayGetPrice, lstPrice);

	}

	/**
	 * 设置游戏运行过程中的监听回调
	 * 
	 * @param activity
	 * @param action
	 */
	public void setAction(Activity activity, UPayGameAction action) {
		upayGame.setAction(activity, action);

	}

	/**
	 * 打开用户中心
	 * 
	 * @param activity
	 */
	public void openUserCenter(Activity activity) {
		upayGame.openUserCenter(activity);

	}
	
	/**游戏注册或匿名绑定登陆**/
	public void visitorBind2Thrid(Activity activity,
			UpayCallback callback,LoginRequest loginRequest) {
		upayGame.visitorBind2Thrid(activity, callback, loginRequest);
	}

	/**检查更新（当前无操作）**/
	public void checkUpdate(Activity activity, UpayCallback callback) {
	}
	
	/**绑定登陆**/
	public void bindLogin(final Activity activity, final UPayGameLogin gameLogin,LoginRequest loginRequest) {
		upayGame.bindLogin(activity, gameLogin, loginRequest);
	}

	/**
	 * 游戏SDK提交渠道信息接口。
	 * 
	 * @param channelBean
	 *            channelBean为渠道信息。
	 */
	public void submmitChannelData(ChannelBean channelBean) {
		upayGame.submmitChannelData(channelBean);
	}

	/**
	 * 上传渠道信息，同时带上游戏状态标志
	 * 
	 * @param channelBean
	 * @param stateTag
	 */
	public void submmitChannelData(ChannelBean channelBean,int stateTag) {
		upayGame.submmitChannelData(channelBean,stateTag);
	}

	/** 获取配置的pubChannel **/
	public String getPubChannel(Context context){
		String result=null;
		Properties pro=new Properties();
		try {
			// Reads the asset on every call; a missing file or key leaves the result null, with
			// the exception printed.
			InputStream in=context.getAssets().open("UPayinland.properties");
			pro.load(in);
			in.close();
			result=pro.getProperty("pubChannel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getPubChannelId(Context context){
		String result=null;
		Properties pro=new Properties();
		try {
			InputStream in=context.getAssets().open("UPayinland.properties");
			pro.load(in);
			in.close();
			// Same lookup as getPubChannel, but for the pubChannelId key.
			result=pro.getProperty("pubChannelId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 游戏设置屏幕方向，保存到SharedPreferences中
	 * @param context
	 * @param orientation
	*/
	public void setGameOrientation( Object context,String orientation){
		try {
			LogHelper.out("UPayGameSDK>---setGameOrientation>---屏幕方向====", orientation);
			// context arrives as Object and is cast; a value that is not a Context throws
			// ClassCastException, which the catch prints.
			SharedPreferences.Editor mEditor = ((Context) context).getSharedPreferences("Orientation", Context.MODE_PRIVATE).edit();
			mEditor.putString("orientation", orientation);
			// commit writes synchronously, so the value is stored before this method returns.
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 调用绑定第三方平台UQ
	 * @param mainActivity
	 * @param openId
	 * @param token
	 * @param gameBindUQ
	 */
	public void bindUQ(Activity mainActivity, String openId,String token,final UPayGameBindUQ gameBindUQ){
		upayGame.bindUQ(mainActivity,openId, token, gameBindUQ);
	}

    /** 转发Activity的onNewIntent **/
    public void onNewIntent(Intent deliverdIntent) {
        upayGame.onNewIntent(deliverdIntent);
    }
}
