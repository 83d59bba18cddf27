/*
 * Simulates a channel SDK: each entry point (init, login, bind login, logout, pay, exit,
 * anti-addiction, real-name registration, account binding) shows a non-cancelable dialog whose
 * buttons fire the matching success or failure callback. Login and bind login fill userId and
 * token from device MAC and IMEI, set isLogin, record login times and report the login through the
 * inherited statics object. Pay needs isLogin and creates the order on a worker thread, passing
 * the outcome back through the handler. A draggable FloatView overlay is added once to the
 * WindowManager set up in initActivity; after login it shows on resume and hides on pause.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.core.BaseChannel;
import com.dalritra.sdk.upay_inland.base.core.DeviceHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUtils;

import java.util.TimeZone;

/**
 * 渠道SDK实现类,每个渠道单独创建一个渠道的实现类.
 */
public class ChannelImpl extends BaseChannel {
    /**
     * what codes read by the handler below; PAY_SUCCESS carries an Object[] of callback and
     * transId, PAY_FAILED carries the callback itself, SHOW_FLOAT carries nothing.
     */
    private static final int PAY_SUCCESS = 1;
    private static final int PAY_FAILED = 2;
    private static final int SHOW_FLOAT = 3;
    
	/**
	 * Set by Login and bindLogin, before the user picks a result.
	 */
	private UPayGameLogin login;
	/**
	 * Gates pay, logout and the float show/hide in onResume and onPause; set true on a successful
	 * login or bind login, false on login failure or logout success.
	 */
	private boolean isLogin = false;
	/**
	 * Both userId and token are built by concatenating a fixed prefix with the device MAC and
	 * IMEI, so they repeat on every login from the same device.
	 */
	private String userId;
	private String token;
	/**
	 * Static, so one overlay view is shared by every instance and created at most once; showFloat
	 * adds it to the window manager only when this is null.
	 */
	private static FloatView mLayout = null;
	/**
	 * Filled by initActivity; showFloat uses both, so initActivity must run before any login that
	 * shows the float.
	 */
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams=null;
	/**
	 * True while the float's switch-account dialog is open, so further taps on the float cannot
	 * stack a second dialog.
	 */
	private boolean floatDialogShowing=false;
	private String token_key;
	private String token_secret;
	/**
	 * Filled only by initApplication; setGameOrientation reads it, so submmitChannelData needs
	 * initApplication to have run first.
	 */
	private Context context;
	// 初始化方法
	@Override
	public void initActivity(Activity activity, UPayGameInit init) {
		// The dialog is shown without waiting for it; init.onInitSuccess or onInitFailed fires
		// later, when the user taps a button, while the window setup below runs at once.
		super.initActivity(activity, init);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("Init");
		dialogBuilder.setMessage("请选择初始化结果");
		dialogBuilder.setPositiveButton("初始化成功",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				init.onInitSuccess();
			}
		});
		dialogBuilder.setNegativeButton("初始化失败",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				init.onInitFailed();
			}
		});
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
		
		// The application context must be a UPayGameApplication or the cast below throws; its
		// getMywmParams object is the same accessor FloatView later uses to move the overlay.
		wm = (WindowManager)activity
			       .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams =((UPayGameApplication)activity.getApplicationContext()).getMywmParams();
	    wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 悬浮窗类型
	    wmParams.format = PixelFormat.RGBA_8888;

	    wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	    wmParams.flags|=WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
	    wmParams.flags|=WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	    wmParams.alpha=1.0f;
	    // Pinning gravity to left and top makes x and y absolute offsets from the screen's
	    // top-left corner, which moveWithinBounds relies on when it writes raw touch positions
	    // into them.
	    wmParams.gravity = Gravity.LEFT|Gravity.TOP;   // 默认左上角
	    wmParams.x = 0;
	    wmParams.y = 0;
	    wmParams.width=140;     // 悬浮窗大小
	    wmParams.height=140;
	}
	
	/*
	 * 渠道初始化   
	 *  只提供有Application 
	 */
	@Override
	public void initApplication(Context applicationContext) {
		// Kept for setGameOrientation, the only reader in this class.
		this.context=applicationContext;
	}
	

	/**
	 * Created during construction, so it runs on the Looper of the constructing thread; pay's
	 * worker thread posts here so the pay callbacks run on that thread, not the worker.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case PAY_SUCCESS:
				// Index 0 is the UPayGamePay callback and index 1 the transId string, as packed in
				// pay.
				Object[] data = (Object[])msg.obj;
				UPayGamePay paySuccess = (UPayGamePay) data[0];
				paySuccess.onPaySuccess((String)data[1]);
				break;
			case PAY_FAILED:
				UPayGamePay payFailed = (UPayGamePay) msg.obj;
				payFailed.onPayFail();
				break;
			case SHOW_FLOAT:
				showFloat();
				break;
			}
		}
	};
	
	// 登录方法
	@Override
	public void Login(final Activity activity, final UPayGameLogin login) {
		// Stored before the dialog, as bindLogin does.
		this.login = login;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("Login");
		dialogBuilder.setMessage("请选择登陆结果");
		dialogBuilder.setPositiveButton("登录成功",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 此处处理原渠道SDK登陆完成后需要做的事，如：cp登陆
				// 生成userId和token
				String mac = DeviceHelper.getInstance().getMac();
				String imei = DeviceHelper.getInstance().getImei(activity);
				// Example: prefix 10001 plus MAC plus IMEI; the token uses the prefix abc01 with
				// the same two device values.
				userId = "10001" + mac + imei;
				token = "abc01" + mac + imei;

				LoginResult loginResult = new LoginResult();
				loginResult.setChannelId("10000");
				loginResult.setUserId(userId);
				loginResult.setToken(token);
				loginResult.setChannelAction("test");
				loginResult.setExtInfo("");
				login.onLoginSuccess(loginResult);

				// loginTime and targetTime are inherited; targetTime is the start point logout
				// subtracts from to get the online duration.
				isLogin = true;
				loginTime = UPayGameChannelHelper.getTime();
				targetTime = loginTime;
				statics.reportLogin(token, userId, "2", activity);
				
				// handleMessage is called directly rather than sent, so showFloat runs
				// synchronously inside this click callback.
				Message msg = new Message();
				msg.what=SHOW_FLOAT;
				handler.handleMessage(msg);
			}
		});
		dialogBuilder.setNegativeButton("登录失败",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A failed login clears isLogin but leaves the stored login callback in place.
				login.onLoginFailed();
				isLogin = false;
			}
		});
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}

	// 注销方法
	@Override
	public void logout(final Activity activity,
			final UPayGameLogout logout) {
		super.logout(activity, logout);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				activity);
		dialogBuilder.setTitle("Logout");
		dialogBuilder.setMessage("请选择登出方式");
		dialogBuilder.setPositiveButton("注销成功",
				new DialogInterface.OnClickListener() {
					// The success branch works only after a successful login; otherwise it shows a
					// toast and the logout callback never fires.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 此处处理原渠道SDK注销完成后需要做的事，如：cp退出登陆
						if(isLogin){
							// 上报本次登录的在线时长（秒）
							long duration = (UPayGameChannelHelper.getTime() - targetTime) / 1000;
							statics.reportLogout(token,userId, "13", duration+"",activity);
							logout.onLogoutSuccessAndDoReleaseUser();
							hideFloat();
							isLogin = false;
						}else{
							Toast.makeText(activity, "请先登录", Toast.LENGTH_LONG).show();
						}
					}
				});
		dialogBuilder.setNegativeButton("注销失败",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout.onLogoutFail();
					}
				});
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();

	}

	//支付
	@Override
	public void pay(final Activity activity, final UserOrder product, final UPayGamePay gamepay) {
		// Without a prior successful login, no dialog appears and onPayFail fires at once.
		if(isLogin){
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle("Pay");
			dialogBuilder.setMessage("请选择支付结果");
			dialogBuilder.setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The order's userId is replaced with the helper's mapping before the worker
					// starts, so the order sent below carries the mapped account.
					String account = product.getUserId();
					account = UPayGameChannelHelper.getUserId(activity,account);
					product.setUserId(account);
					// createOrder is called here on a worker thread, so the dialog callback
					// returns at once; results come back only through the handler.
					new Thread(){
						@Override
						public void run() {
							//支付需要放在线程中
							product.setCurrency("CNY");//默认是CNY
							product.setChannelTransId("");
							// A null or empty transId is treated as failure; only a non-empty one
							// leads to onPaySuccess with that id.
							String transId = statics.createOrder(product,activity.getApplicationContext());
							if (transId != null && !transId.isEmpty()) {
								Message msg = Message.obtain();
								msg.what = PAY_SUCCESS;
								msg.obj = new Object[] { gamepay, transId };
								handler.sendMessage(msg);
								//获取追踪数据，请在获取transId后调用
								DeviceHelper.getInstance().trackOrder(product,activity);
							} else {
								Message msg = Message.obtain();
								msg.what = PAY_FAILED;
								msg.obj = gamepay;
								handler.sendMessage(msg);
							}
						};
					}.start();
				}
			});
			dialogBuilder.setNeutralButton("支付失败", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gamepay.onPayFail();
				}
			});
			dialogBuilder.setNegativeButton("支付取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gamepay.onPayCancel();
				}
			});
			dialogBuilder.setCancelable(false);
			dialogBuilder.show();
		}else{
			// Same callback a failed order uses, so callers cannot tell "not logged in" from a
			// failed payment.
			gamepay.onPayFail();
		}
	}

	/**
	 * 游戏退出，有两种方式，一种是由游戏内部实现，另一种是使用渠道提供的退出界面。
	 * @param activity  activity对象
	 * @param cpexit    退出回调
	 */
	@Override
	public void exit(final Activity activity, final UPayGameExit cpexit) {
		// Either button only notifies cpexit; this method itself never finishes the activity.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("游戏退出");
		dialogBuilder.setMessage("请选择游戏退出方式");
		this.out("ChannelImpl>---Test>---exit>---activity渠道实现=====", activity);
		this.out("ChannelImpl>---Test>---exit>---渠道实现=====", cpexit);
		dialogBuilder.setPositiveButton("游戏内自定义退出",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// onShowExit hands the exit screen to the game; the other button calls onExit for
				// the channel-provided path.
				cpexit.onShowExit();
			}
		});
		dialogBuilder.setNegativeButton("渠道提供退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cpexit.onExit();
			}
		});
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();

	}

	// 各生命周期回调
	@Override
	public void onCreate(Activity activity) {
		out("ChannelImpl>---Test>---onCreate>--", ""); 
	}

	@Override
	public void onStop(Activity activity) {
		out("ChannelImpl>---Test>---onStop>---", "  run");
		super.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		out("ChannelImpl>---Test>---onDestroy>---", "  run");
		super.onDestroy(activity);	
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		out("ChannelImpl>---Test>---onResume>---", "  run");
		// The float comes back on resume only after a login; before that mLayout may still be null
		// and showFloat would create it.
		if(isLogin){
			showFloat();
		}
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		out("ChannelImpl>---Test>---onPause>---", "  run");
		// Only hides the view; it stays attached to the window manager for the next resume.
		if(isLogin){
			hideFloat();
		}
	}

	@Override
	public void onRestart(Activity activity) {
		out("ChannelImpl>---Test>---onRestart>---", "  run");
		super.onRestart(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		out("ChannelImpl>---Test>---onActivityResult>---", "  run");
	}

	/**
	 * 获取渠道数据，交给框架的数据采集处理，并输出日志。
	 */
	@Override
	public void submmitChannelData(ChannelBean channelBean) {
		// The framework collects data first; the JSON log and orientation check follow.
		super.submmitChannelData(channelBean);// 使用框架的数据采集
		String msg = new Gson().toJson(channelBean);
		LogHelper.out("ChannelImpl>---Test>---submmitChannelData>---渠道参数：", msg);
		// 获取游戏运行的横竖屏
		setGameOrientation();
	}

	/**
	 * 释放Application相关资源
	 * 
	 * @param applicationContext
	 *            Application的context
	 */
	@Override
	public void destoryApplication(Context applicationContext) {
		super.destoryApplication(applicationContext);
		out("ChannelImpl>---Test>---destoryApplication>--- ", "  run");
	}

	/**
	 * 获取游戏的横竖屏参数并输出日志
	 */
	public void setGameOrientation() {
		// Throws or misbehaves if initApplication has not stored a context yet, since the helper
		// receives null.
		String orientation = UPayGameChannelHelper.getOrientation(context);
		out("ChannelImpl>---Test>---setGameOrientation>---", "orientation=" + orientation);
	}
	
	/**
	 * upay防沉迷查询接口
	 */
    @Override
    public void antiAddiction(String age, final Activity activity, final UPayGameAntiAddiction antiAddiction) {
		// The toast only signals the call; the reported result comes from the dialog buttons that
		// follow, and the age argument is not read.
		Toast.makeText(activity, "防沉迷查询接口成功激活", Toast.LENGTH_LONG).show();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle("防沉迷查询");
        dialogBuilder.setMessage("请选择防沉迷查询结果");
        out("activity渠道实现=====", activity);
        dialogBuilder.setPositiveButton("成年", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                antiAddiction.onAdult();
            }
        });
        dialogBuilder.setNegativeButton("未成年", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                antiAddiction.onMinors();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
    
    /*
     * UPay提供的实名注册接口
     */
	@Override
	public void realNameRegistration(String userId, final Activity activity,
			final UPayGameRealNameRegistration realNameRegistration) {
		// The userId parameter is not read; the result depends only on which button is tapped.
		Toast.makeText(activity, "实名注册接口成功激活", Toast.LENGTH_LONG).show();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle("实名注册");
        dialogBuilder.setMessage("请选择实名注册结果");
        out("activity渠道实现=====", activity);
        dialogBuilder.setPositiveButton("注册完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realNameRegistration.onSuccess("Success");
            }
        });
        dialogBuilder.setNegativeButton("注册失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realNameRegistration.onError();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
	}
	
	
	@Override
	public void bindLogin(final Activity activity,final UPayGameLogin login,LoginRequest loginRequest) {
		// The superclass runs first, then this stores login the same way Login does.
		super.bindLogin(activity, login, loginRequest);
		this.login = login;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("绑定到USDK账号");
		dialogBuilder.setMessage("请选择绑定结果");
		dialogBuilder.setPositiveButton("绑定登录成功",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 此处处理原渠道SDK登陆完成后需要做的事，如：cp登陆
				// 生成userId和token
				String mac = DeviceHelper.getInstance().getMac();
				String imei = DeviceHelper.getInstance().getImei(activity);
				userId = "10001" + mac + imei;
				token = "abc01" + mac + imei;

				LoginResult loginResult = new LoginResult();
				loginResult.setChannelId("10000");
				loginResult.setUserId(userId);
				loginResult.setToken(token);
				loginResult.setChannelAction("test");
				loginResult.setExtInfo("");
				
                //region 获取时区
                int region = 0;
                // The raw offset of the default time zone is turned into text and wrapped in
                // marker words; only the part after GMT is parsed below.
                String timeZoneText = "USDK**时区    " + UPayGameUtils.createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset()) + "  USDK**时区";
                LogHelper.out("当前时间=", timeZoneText);
                // For text with GMT+08:00, gmtParts[1] starts with +08:00: sign +, tens 0 and
                // units 8; text lacking GMT followed by at least three characters makes this
                // indexing throw.
                String[] gmtParts = timeZoneText.split("GMT");
                String sign = (String) gmtParts[1].subSequence(0, 1);
                String tens = (String) gmtParts[1].subSequence(1, 2);
                String units = (String) gmtParts[1].subSequence(2, 3);
                // Negative offsets keep sign and two digits, so -05 parses to -5.
                if (sign.equals("-")) {
                    region = Integer.valueOf(sign + tens + units);
                    LogHelper.out("当前时区=", region);
                }
                // Positive offsets are handled only when the tens digit is 0 or 1: +08 gives 8,
                // +10 gives 10; any other sign or tens digit leaves region at 0.
                if (sign.equals("+")) {
                    if (tens.equals("0")) {
                        region = Integer.valueOf(units);
                        LogHelper.out("当前时区=", region);
                    }
                    if (tens.equals("1")) {
                        region = Integer.valueOf(tens + units);
                        LogHelper.out("当前时区=", region);

                    }
                }
                // Bands: -9 to -3 gives en, -2 to 4 gives eu, everything else others; so -5 is en,
                // 1 is eu, 8 is others, and an unparsed 0 falls into eu.
                String regionName;
                //-3到-9区间为北美
                if (region >= -9 && region <= -3) {
                    regionName = "en";
                }
                //-2到4区间为欧洲
                else if (region >= -2 && region <= 4) {
                    regionName = "eu";
                } else {
                    regionName = "others";
                }
                LogHelper.out("当前时区=", regionName + ":" + region);

				// The region is set before onLoginSuccess so the callback receives it.
				loginResult.setRegion(regionName);
				login.onLoginSuccess(loginResult);
				
				// Unlike Login, this path does not show the float; it appears on the next onResume
				// because isLogin is now true.
				isLogin = true;
				loginTime = UPayGameChannelHelper.getTime();
				targetTime = loginTime;
				statics.reportLogin(token, userId, "2", activity);
			}
		});
		dialogBuilder.setNegativeButton("绑定登录失败",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				login.onLoginFailed();
			}
		});
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}


    /**
     * Uses the inherited activity field and the wm and wmParams set in initActivity, so it must
     * not run before initActivity.
     */
    private void showFloat() {
        if(mLayout == null){
            mLayout = new FloatView(activity.getApplicationContext());
            // The background is looked up by the drawable name uqdemo_float in the host package;
            // an id of 0 is passed on if no such resource exists.
            mLayout.setBackgroundResource(activity.getResources().getIdentifier("uqdemo_float", "drawable",activity.getPackageName()));
            // Added only on first creation; later calls just change visibility, so the view is
            // never added twice.
            wm.addView(mLayout, wmParams);
        }
        mLayout.setVisibility(View.VISIBLE);
    }


	/**
	 * Safe to call before the float exists; it does nothing when mLayout is null.
	 */
	private void hideFloat() {
		if(mLayout != null){
			mLayout.setVisibility(View.INVISIBLE);
		}
	}
	
    /**
     * upay for thrid 接口
     * 将游客账号绑定到第三方平台
     * @param activity 相关activity对象
     * @param visitor_bind2_third 回调事件
     * @param loginrequest 登录请求
     */

	@Override
	public void visitorBind2Thrid(final Activity activity,
                                           final com.android.upay.interfaceUpay.VisitorBind2ThirdCallback visitor_bind2_third,
                                           final LoginRequest loginrequest) {
	    super.visitorBind2Thrid(activity, visitor_bind2_third, loginrequest);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("游客账号绑定到GP+");
		dialogBuilder.setMessage("请选择绑定结果");
		dialogBuilder.setPositiveButton("绑定成功",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialogBuilder.setNegativeButton("绑定失败",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}
	
    /* 
     * 绑定账号
     */

	@Override
	public void bindUQ(final Activity activity, String pid,
			String uid,final UPayGameBindUQ bindUQ) {
	    // The superclass runs first; the pid and uid go only to it, and the dialog result comes
	    // from the user's choice.
	    super.bindUQ(activity, pid, uid, bindUQ);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("绑定示例账号");
		dialogBuilder.setMessage("请选择绑定结果");
		dialogBuilder.setPositiveButton("绑定成功",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bindUQ.onBindSuccess();
			}
		});
		dialogBuilder.setNegativeButton("绑定失败",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Failure always reports the fixed message bind error.
				bindUQ.onBindFailed("bind error");
			}
		});
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}
	
	
    /**
     * Inner, non-static view so its handlers can reach the enclosing channel's activity,
     * floatDialogShowing and setAction through channel.
     */
    public final class FloatView extends View {
        private float screenHeight;
        private WindowManager wm = null;
        private WindowManager.LayoutParams wmParams=null;
        private float screenWidth;

        private ChannelImpl channel = ChannelImpl.this;

        public FloatView(Context context) {
            super(context);
            // These are separate from the outer fields but come from the same application
            // accessor; screen width and height are read once here and not refreshed later.
            this.wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            this.wmParams =((UPayGameApplication)context.getApplicationContext()).getMywmParams();
            // 获取相关屏幕属性
            screenHeight = wm.getDefaultDisplay().getHeight();
            screenWidth = wm.getDefaultDisplay().getWidth();
        }

        /**
         * x and y are the current raw screen position; touchDown values are the offset inside the
         * view at press time, rawDown values the screen position at press time.
         */
        private float x;
        private float y;
        private float rawDownX;
        private float rawDownY;
        private float touchDownX;
        private float touchDownY;


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            x = event.getRawX();
            // The raw y is shifted by 25 pixels, per the comment's status-bar height, before the
            // move and tap tests use it.
            y = event.getRawY() - 25; // 25是系统状态栏的高
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getY(); // 相对于控件
                    touchDownX = event.getX(); // 相对于控件
                    rawDownX = event.getRawX(); // 相对于屏幕
                    rawDownY = event.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move event may reposition the window; moveWithinBounds decides whether
                    // it actually moves.
                    moveWithinBounds();
                    break;
                case MotionEvent.ACTION_UP:
                    // When this 30-pixel test passes, the release counts as a tap and opens the
                    // switch-account dialog instead of ending a drag.
                    if (Math.abs(x - rawDownX) < 30 && Math.abs(y - rawDownY) < 30) {
                        LogHelper.out("demo", "悬浮窗点击了？");
						if(!channel.floatDialogShowing){
							channel.floatDialogShowing=true;
	                        // The float is hidden while the dialog is open; both buttons make it
	                        // visible again and clear the flag.
	                        mLayout.setVisibility(View.INVISIBLE);
	                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(channel.activity);
	                        dialogBuilder.setTitle("模拟悬浮窗切换账号");
	                        dialogBuilder.setPositiveButton("切换成功",
	                                new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                            	// A confirmed switch reports action 10001 with empty text
	                            	// through the channel's setAction; cancel only restores the
	                            	// float.
	                            	channel.setAction(10001, "");
	                            	channel.floatDialogShowing=false;
	                            	ChannelImpl.mLayout.setVisibility(View.VISIBLE);
	                            }
	                        });
	                        dialogBuilder.setNegativeButton("切换取消",
	                                new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                            	channel.floatDialogShowing=false;
	                            	ChannelImpl.mLayout.setVisibility(View.VISIBLE);
	                            }
	                        });
	                        dialogBuilder.setCancelable(false);
	                        dialogBuilder.show();
							
						}
                    }
                    // Clearing the press offsets marks the gesture as finished; the next
                    // ACTION_DOWN sets them again.
                    touchDownY = 0;
                    touchDownX = 0;
                    break;
            }

            return super.onTouchEvent(event);
        }


        /**
         *  边界处理。。。
         */
        private void moveWithinBounds() {
            // Early returns leave the window where it is: a small displacement, or a move toward
            // an edge once the view is within the margin of that edge.
            if (Math.abs(x - rawDownX) < 30 && Math.abs(y - rawDownY) < 30) {//未移动。。。。
                return;
            }
            if( x < 60 && (x - rawDownX) < 0 ){//图片中线碰到左边沿
                return;
            }
            // Right and bottom margins scale with density, while left and top use fixed 60 and 90
            // pixel limits.
            if( (x - rawDownX) >0 &&  (screenWidth - x) < scaleByDensity(100)){
                return;
            }
            if(  y < 90 && (y - rawDownY) < 0 ){
                return;
            }
            if( (y - rawDownY) >0 &&  (screenHeight - y) < scaleByDensity(100)){
                return;
            }

            // Subtracting the in-view press offset keeps the point the finger grabbed under the
            // finger as the window follows it.
            this.wmParams.x= (int) (x - touchDownX);
            this.wmParams.y= (int) (y - touchDownY);
            this.wm.updateViewLayout(this, wmParams);
        }

        private int scaleByDensity(int value) {
            DisplayMetrics dm= new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Scales against 480 dpi with integer math: at 320 dpi, 100 becomes 32000 / 480,
            // truncated to 66.
            return  ((dm.densityDpi ) * value / 480);
        }
    }
}
