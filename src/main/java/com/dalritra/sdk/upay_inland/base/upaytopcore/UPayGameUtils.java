/*
 * Helpers for the top-level SDK class. initMode reads the TQ_debugMode meta-data, and setDebugMode
 * first sets the log flag from UQMODE through setLogDebug, then stores the chosen mode in the
 * DebugMode preferences and logs the matching server URL from UPayGameChannelHelper.
 * getCurrentTimeZone formats the default time zone's raw offset as a GMT string, and
 * resetNoticeUrl marks an order's notice URL with the SI- prefix.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.util.TimeZone;

/**
 * UPay渠道中所使用工具类（内部）
 */
public class UPayGameUtils {

	/**
	 * 得到当前时区
	 * 
	 * @return
	 */
	public static String getCurrentTimeZone() {

		// 当前时区
		TimeZone curTimeZone = TimeZone.getDefault();
		// getRawOffset leaves out daylight saving, so the result is the standard offset even
		// during summer time.
		int rawTime = curTimeZone.getRawOffset();

		// An offset of 28800000 ms gives "GMT+08:00"; only the log wraps it in marker text.
		String curTimezone =  createGmtOffsetString(true,true,rawTime);
		LogHelper.out("UPayGameUtils-->getCurrentTimeZone-->USDK当前时区=", "USDK**时区    "+curTimezone+"  USDK**时区");
		return curTimezone;
	}

	/** 生成GMT偏移字符串，如GMT+08:00 **/
	public static String createGmtOffsetString(boolean includeGmt,
			boolean includeMinuteSeparator, int offsetMillis) {
		// Integer division drops leftover seconds; -12600000 ms gives -210 minutes, then sign '-'
		// and 210, which formats as "-03:30".
		int offsetMinutes = offsetMillis / 60000;
		char sign = '+';
		if (offsetMinutes < 0) {
			sign = '-';
			offsetMinutes = -offsetMinutes;
		}
		// Nine characters fit the longest form, GMT+hh:mm.
		StringBuilder builder = new StringBuilder(9);
		if (includeGmt) {
			builder.append("GMT");
		}
		builder.append(sign);
		appendNumber(builder, 2, offsetMinutes / 60);
		if (includeMinuteSeparator) {
			builder.append(':');
		}
		appendNumber(builder, 2, offsetMinutes % 60);
		return builder.toString();
	}

	/** 按位数补零追加数字 **/
	private static void appendNumber(StringBuilder builder, int count, int value) {
		String string = Integer.toString(value);
		// Pads with zeros up to count digits; 5 becomes "05", while a value with more digits than
		// count is appended whole.
		for (int i = 0; i < count - string.length(); i++) {
			builder.append('0');
		}
		builder.append(string);
	}
	
	/**
	 * 设置回调地址为SI-开头
	 */
	public static UserOrder resetNoticeUrl(UserOrder order) {
		String url=order.getNoticeUrl();
		// Adding the prefix only when missing keeps repeated calls from stacking it; getNoticeUrl
		// must not return null.
		if (!url.startsWith("SI-")) {
			url = "SI-" + url;
			order.setNoticeUrl(url); 
		}
		return order;
	}

	/**
	 * 渠道中判断Mode模式
	 */
	public static void initMode( Context context){
		if (UPayGameChannelHelper.getMetaDataValue(context, "TQ_debugMode") != null) {
			try {
				// A meta-data value that is not a Boolean throws ClassCastException, which falls
				// to the catch and selects online mode.
				boolean debugMode = (Boolean) (UPayGameChannelHelper.getMetaDataValue(context, "TQ_debugMode"));
				if (debugMode) {
					// isUQLogMode is set only inside setDebugMode, so on a first run this line and
					// the one in the else branch are not printed.
					LogHelper.out( "UPayGameSDK>---initApplication>---initApplication>---devuser","0>>>>>"+debugMode);
					setDebugMode(context, true);
					LogHelper.out( "UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式","测试环境开始");
				} else {
					LogHelper.out( "UPayGameSDK>---initApplication>---initApplication>---devuser","1>>>>>"+debugMode);
					setDebugMode(context, false);
					LogHelper.out( "UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式","线上环境开始");
				}
				LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser  debugMode",debugMode+"" );
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.out( "UPayGameSDK>---initApplication>---devuser","2>>>>>exception");
				setDebugMode(context, false);
				LogHelper.out( "UPayGameSDK>---initApplication>---upay 异常设置debug模式","线上环境开始");
			}
		} else {
			LogHelper.out( "UPayGameSDK>---initApplication>---devuser","3>>>>>false");
			setDebugMode(context, false);
			LogHelper.out( "UPayGameSDK>---initApplication>---upay 设置debug模式","线上环境开始");
		}
	}

	/**
	 * 设置模式
	 */
	private static void setDebugMode(Context context, boolean flag) {
		try {
        	/**初始化日志模式**/
        	setLogDebug(context);
			LogHelper.out("UPayGameSDK>---setDebugMode>---", "SDK 游戏setDebugMode启动");
			SharedPreferences.Editor mEditor = context.getSharedPreferences("DebugMode", Context.MODE_PRIVATE).edit();
				mEditor.putBoolean("DebugMode", flag);
			mEditor.commit();
			LogHelper.out("UPayGameSDK>---setDebugMode>---UPay debugMode===", flag);

			if (!flag) {//线上
				// The URL is only fetched and logged here.
				String usdkOnline = UPayGameChannelHelper.getUsdkUrlOnline(context);
				LogHelper.out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkOnline===",usdkOnline);
			} else {//测试
				String usdkTest = UPayGameChannelHelper.getUsdkUrlTest(context);
				LogHelper.out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkTest===",usdkTest);
			}
			LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束");

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束：出现异常");
		}
	}

	/**
	 * 根据清单UQMODE设置是否输出USDK的LOG
	 * 
	 * @param context
	 */
	private static void setLogDebug(Context context) {
		Object UQLog = UPayGameChannelHelper.getMetaDataValue(context, "UQMODE");
		SharedPreferences.Editor mEditor = context.getSharedPreferences("LogDebugMode",
				Context.MODE_PRIVATE).edit();
		if (UQLog == null) {
			UPayGameSDK.isUQLogMode = false;
			mEditor.putBoolean("LogDebugMode", false);
		} else {
			try {
				// UQMODE 0 turns logging on, any other integer turns it off, and a non-integer
				// value falls to the catch and also turns it off.
				int mode = (Integer) UQLog;
				if (mode == 0) {
					UPayGameSDK.isUQLogMode = true;
					mEditor.putBoolean("LogDebugMode", true);
				} else {
					UPayGameSDK.isUQLogMode = false;
					mEditor.putBoolean("LogDebugMode", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				UPayGameSDK.isUQLogMode = false;
				mEditor.putBoolean("LogDebugMode", false);
			}
		}
		// One commit after every branch, so the stored preference matches the static flag.
		mEditor.commit();
	}
}
