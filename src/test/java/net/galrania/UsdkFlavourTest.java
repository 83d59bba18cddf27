/*
 * Exercises the usdk SDK under Robolectric, with BilinUsdkUnityAppliaction as the application and
 * a local HTTP backend on port 8765 that records reports and orders. Each SDK call receives a
 * proxy from TestSupport.callback. The SDK answers through dialogs, and the test clicks a chosen
 * button, so the callbacks list shows which outcome was picked. Work that reaches the backend
 * finishes off the main thread, so those checks poll with await.
 */
package net.galrania;

import static net.galrania.TestSupport.await;
import static net.galrania.TestSupport.callback;
import static net.galrania.TestSupport.callbacks;
import static net.galrania.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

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
import com.dalritra.sdk.upay_inland.base.core.channel.ChannelImpl;
import com.dalritra.sdk.upay_inland.base.core.channel.UPayGameApplication;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.CrashLogger;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUtils;
import com.dalritra.sdk.upay_inland.base.view.NoticeBoardActivity;

import net.galrania.u3dnative.usdk.BilinUsdkUnityAppliaction;
import net.galrania.xingjiwushuang.UnityPlayerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import standin.UsdkBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = BilinUsdkUnityAppliaction.class)
public class UsdkFlavourTest {
    /**
     * One server serves the whole class: it starts before the first test and stops after the last.
     */
    private static UsdkBackend backend;
    /**
     * The SDK is a singleton, so its state carries over from one test to the next; startGame
     * resets the parts that matter.
     */
    private final UPayGameSDK sdk = UPayGameSDK.getInstance();
    private UnityPlayerActivity game;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new UsdkBackend(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The game starts, then calls initActivity and the user picks success; the channel outlives each test. */
    @Before
    public void startGame() {
        // Resetting isLogin makes login-dependent calls start from logged out. Clearing mLayout
        // means a float view left by an earlier test is not reused.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(UPayGameCore.class, "channel"), "isLogin", false);
        ReflectionHelpers.setStaticField(ChannelImpl.class, "mLayout", null);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Clearing before init makes onInitSuccess entry 0 in every test, and the later index
        // checks depend on that.
        callbacks.clear();
        sdk.initActivity(game, callback(UPayGameInit.class));
        click("初始化成功");
    }

    private List<String> reports() {
        // Each report prints in map form, such as {token=..., action=2}, so it can be matched by
        // prefix.
        return backend.reports.stream().map(Object::toString).toList();
    }

    @Test
    public void initSetsModesAndInstallsTheCrashLogger() {
        assertEquals(List.of("onInitSuccess"), callbacks);
        assertTrue(UPayGameSDK.isUQLogMode);
        // Init stores debug mode under "DebugMode" and sets the crash logger as the JVM-wide
        // default handler.
        assertTrue(game.getSharedPreferences("DebugMode", 0).getBoolean("DebugMode", false));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogger);
    }

    @Test
    public void logAndDebugModesFollowTheMetaData() {
        // The shadow's mutable package info lets initMode read the values this test puts in.
        Bundle metaData = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("UQMODE", "0");
        metaData.putString("TQ_debugMode", "true");
        UPayGameUtils.initMode(game);
        // With UQMODE as the string "0", log mode is off. With TQ_debugMode "true", the stored
        // DebugMode is false.
        assertFalse(UPayGameSDK.isUQLogMode);
        assertFalse(game.getSharedPreferences("DebugMode", 0).getBoolean("DebugMode", true));
        // UQMODE stored as an int 1 still leaves log mode off, and so does a missing key.
        metaData.putInt("UQMODE", 1);
        metaData.remove("TQ_debugMode");
        UPayGameUtils.initMode(game);
        assertFalse(UPayGameSDK.isUQLogMode);
        metaData.remove("UQMODE");
        UPayGameUtils.initMode(game);
        assertFalse(UPayGameSDK.isUQLogMode);
        // The backend URL comes back as the local server the tests run against.
        assertEquals("http://localhost:8765/", UPayGameChannelHelper.getUsdkUrl(game));
    }

    @Test
    public void loginIsReportedTheFloatSwitchesAccountAndLogoutReportsTheDuration() throws Exception {
        // Registers the callback that receives account switches made from the float view.
        sdk.setAction(game, callback(UPayGameAction.class));
        sdk.login(game, callback(UPayGameLogin.class));
        click("登录成功");
        // Entry 1 follows onInitSuccess and holds the login result as JSON.
        assertTrue(callbacks.get(1).startsWith("onLoginSuccess[{\"channelId\":\"10000\",\"userId\":\"10001"));
        // The login report reaches the backend with action=2 from a background request, so the
        // test waits for it.
        assertTrue(await(this::reports, "{token=abc01").endsWith("action=2}"));
        View floatView = ReflectionHelpers.getStaticField(ChannelImpl.class, "mLayout");
        assertTrue(floatView.isAttachedToWindow());
        Dialog last = ShadowDialog.getLatestDialog();
        // This sequence is a drag of 100 px along x. The params x becomes 100 and no new dialog
        // opens, so a drag is not taken as a tap.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 300, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(100, ((UPayGameApplication) game.getApplication()).getMywmParams().x);
        assertSame(last, ShadowDialog.getLatestDialog());
        // Down and up at the same point count as a tap, which opens the switch dialog.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 300, 0));
        click("切换成功");
        // The switch callback receives user 10001 and an empty string.
        assertEquals("onAction[10001,\"\"]", callbacks.get(2));
        // The logout report starts with the same token as the login report, so the old reports are
        // cleared first to make sure await finds the new one.
        backend.reports.clear();
        sdk.logout(game, callback(UPayGameLogout.class));
        click("注销成功");
        assertEquals("onLogoutSuccessAndDoReleaseUser", callbacks.get(3));
        // Logout reports action=13 together with a duration, which is 0 in this short session.
        assertTrue(await(this::reports, "{token=abc01").endsWith("action=13, duration=0}"));
    }

    @Test
    public void bindLoginGivesTheRegionOfTheTimeZoneAndBindUQAnswers() {
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is shared across the whole JVM, so finally restores it even if an
        // assertion fails.
        try {
            // Region by zone: New York gives "en", Berlin gives "eu", and Kolkata and Shanghai
            // both give "others".
            for (String[] expected : new String[][] {{"America/New_York", "en"}, {"Europe/Berlin", "eu"},
                    {"Asia/Kolkata", "others"}, {"Asia/Shanghai", "others"}}) {
                TimeZone.setDefault(TimeZone.getTimeZone(expected[0]));
                callbacks.clear();
                sdk.bindLogin(game, callback(UPayGameLogin.class), new LoginRequest());
                click("绑定登录成功");
                assertTrue(callbacks.get(0).endsWith("\"region\":\"" + expected[1] + "\"}]"));
            }
            // The loop leaves Shanghai as the default, so the current zone reads GMT+08:00.
            assertEquals("GMT+08:00", UPayGameUtils.getCurrentTimeZone());
        } finally {
            TimeZone.setDefault(zone);
        }
        // -12600000 ms is -3.5 h, which becomes "GMT-03:30" with both flags true. 19800000 ms is
        // 5.5 h, which becomes "+0530" with both flags false, dropping the prefix and the colon.
        assertEquals("GMT-03:30", UPayGameUtils.createGmtOffsetString(true, true, -12600000));
        assertEquals("+0530", UPayGameUtils.createGmtOffsetString(false, false, 19800000));
        sdk.bindUQ(game, "open", "token", callback(UPayGameBindUQ.class));
        click("绑定失败");
        // Index 1 because callbacks was last cleared inside the loop, and entry 0 is the last
        // bindLogin result.
        assertEquals("onBindFailed[\"bind error\"]", callbacks.get(1));
    }

    @Test
    public void payIsRefusedBeforeLoginNeedsAKeyAndGetsTheBackendsTransId() throws Exception {
        UserOrder order = new UserOrder();
        order.setAmount(6.125);
        sdk.pay(game, order, callback(UPayGamePay.class));
        assertEquals("清单未配置RSA支付私钥", ShadowToast.getTextOfLatestToast());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        order.setRSA_PRIVATE(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
        order.setUserId("u1");
        sdk.pay(game, order, callback(UPayGamePay.class));
        // With a key but no login, pay fails at once.
        assertEquals(List.of("onInitSuccess", "onPayFail"), callbacks);
        // Advancing the looper clock 2 s lets the next pay through; the pay at 595, made without
        // this pause, opens no dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        sdk.login(game, callback(UPayGameLogin.class));
        click("登录成功");
        callbacks.clear();
        sdk.pay(game, order, callback(UPayGamePay.class));
        click("支付成功");
        String paid = await(() -> callbacks, "onPay");
        // On success, pay returns the transaction id that the backend recorded last.
        assertEquals("onPaySuccess[\"" + backend.orders.get(backend.orders.size() - 1) + "\"]", paid);
        // The amount is written back to the order rounded to two places, so 6.125 becomes 6.13.
        assertEquals(6.13, order.getAmount(), 0);
        assertEquals("SI-", order.getNoticeUrl());
        callbacks.clear();
        Dialog last = ShadowDialog.getLatestDialog();
        sdk.pay(game, order, callback(UPayGamePay.class));
        assertSame(last, ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The key can no longer be used for signing, so choosing success still ends in onPayFail.
        order.setRSA_PRIVATE("bad");
        sdk.pay(game, order, callback(UPayGamePay.class));
        click("支付成功");
        assertEquals("onPayFail", await(() -> callbacks, "onPay"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        callbacks.clear();
        sdk.pay(game, order, callback(UPayGamePay.class));
        click("支付失败");
        // Choosing failure calls onPayFail directly, without a background step, so no wait is
        // needed.
        assertEquals(List.of("onPayFail"), callbacks);
    }

    @Test
    public void crashesAndFileLogsGoUnderTheSdkFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdkFolder = new File(Environment.getExternalStorageDirectory(), "UPSDK");
        List<Throwable> handed = new ArrayList<>();
        // The previous default handler is saved and restored, because the crash logger and this
        // test both replace a JVM-wide setting.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
        try {
            CrashLogger logger = new CrashLogger();
            // A plain file at the folder path stops the first crash from creating the folder.
            assertTrue(sdkFolder.createNewFile());
            logger.uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
            // Deleting that file lets the second crash write its report under UPSDK/Unhandled.
            assertTrue(sdkFolder.delete());
            logger.uncaughtException(Thread.currentThread(), new IllegalStateException("second"));
            // Both crashes are passed on to the handler that was the default when the logger was
            // made, including the first crash, which could not be written to disk.
            assertEquals(2, handed.size());
            assertTrue(Files.readString(new File(sdkFolder, "Unhandled").listFiles()[0].toPath()).contains("second"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        LogHelper.outLogToFile("a");
        LogHelper.outLogToFile("b");
        // Both log calls land in a single file two directories below Log, one line each, and each
        // line ends with ========> followed by the message.
        List<String> lines = Files.readAllLines(new File(sdkFolder, "Log").listFiles()[0].listFiles()[0].toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).endsWith("========>b"));
    }

    @Test
    public void exitAndTheOtherEntryPointsAnswer() {
        sdk.exit(game, callback(UPayGameExit.class));
        click("渠道提供退出");
        sdk.antiAddiction("u1", game, callback(UPayGameAntiAddiction.class));
        click("未成年");
        sdk.realNameRegistration("u1", game, callback(UPayGameRealNameRegistration.class));
        click("注册完成");
        sdk.getGooglePrice(game, callback(UpayGameGetPrice.class), new ArrayList<>());
        // Each dialog button picks one callback. The price query with an empty list fails without
        // showing a dialog.
        assertEquals(List.of("onInitSuccess", "onExit", "onMinors", "onSuccess[\"Success\"]", "onGetPriceFailed"), callbacks);
        assertEquals(0, sdk.getDefaultCurrency(game));
        assertEquals("usdk", sdk.getPubChannel(game));
        assertEquals("10000", sdk.getPubChannelId(game));
        sdk.setGameOrientation(game, "landscape");
        // An orientation that is set can be read back through the channel helper.
        assertEquals("landscape", UPayGameChannelHelper.getOrientation(game));
        // These calls are only checked to run without throwing.
        sdk.submmitChannelData(new ChannelBean(), 1);
        sdk.openUserCenter(game);
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(game, 1, 0, null);
        sdk.cleanSdk(game);
    }

    @Test
    public void noticeBoardLoadsItsPageRefreshesAfterAnErrorAndConfirmCloses() {
        // The page address is passed to the activity in the URL_BILLBOARD extra.
        NoticeBoardActivity notice = Robolectric.buildActivity(NoticeBoardActivity.class,
                new Intent().putExtra("URL_BILLBOARD", "http://localhost:8765/notice")).setup().get();
        WebView page = notice.findViewById(notice.getResources().getIdentifier("usdk_web_noticeboard", "id", notice.getPackageName()));
        assertEquals("http://localhost:8765/notice", shadowOf(page).getLastLoadedUrl());
        View confirm = notice.findViewById(notice.getResources().getIdentifier("usdk_noticeboard_confirm", "id", notice.getPackageName()));
        // An error between page start and page finish turns the confirm button into a 刷新 button,
        // and clicking it reloads the page instead of closing.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://localhost:8765/notice", null);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "down", "http://localhost:8765/notice");
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8765/notice");
        assertEquals("刷新", ((android.widget.Button) confirm).getText().toString());
        confirm.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertFalse(notice.isFinishing());
        // A load with no error restores the 确定 label. Back is ignored, and only confirm closes the
        // board.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://localhost:8765/notice", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8765/notice");
        assertEquals("确定", ((android.widget.Button) confirm).getText().toString());
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        confirm.performClick();
        assertTrue(notice.isFinishing());
    }
}
