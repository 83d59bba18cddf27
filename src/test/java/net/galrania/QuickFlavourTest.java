/*
 * Drives the channel bridge of the game inside Robolectric. Before each test
 * BinlinIqiyiUnityPlayerActivity is built and the bridge is logged out. Each test then calls
 * static BilinChannelSDKUtil4Android entry points with JSON text and checks two things: the JSON
 * status each call returns, and the "GMBS4UnityGolbal.<method>()" messages it sends to Unity,
 * which UnityPlayer.messages records in order. The splash test plays the part of the system and
 * answers permission requests by calling onRequestPermissionsResult itself. Several steps post
 * work to the main looper, so the tests idle it before they read results.
 */
package net.galrania;

import static net.galrania.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import net.galrania.channelsdk.Quick.SplashActivity;
import net.galrania.u3dnative.BilinChannelSDKUtil4Android;
import net.galrania.xingjiwushuang.BinlinIqiyiUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickFlavourTest {
    /**
     * Every field is a JSON string. With this role the role and submit calls return ok and send no
     * message, and a pay call is only accepted after the role calls have run.
     */
    private static final String ROLE = "{\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleName\":\"r\",\"roleId\":\"7\","
            + "\"roleLevel\":\"3\",\"vip\":\"0\",\"balance\":\"0\",\"partyName\":\"p\",\"createTime\":\"1\",\"rolePower\":\"9\"}";
    private BinlinIqiyiUnityPlayerActivity game;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume, and the idle that follows
        // runs whatever those steps posted.
        game = Robolectric.buildActivity(BinlinIqiyiUnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out here means every test starts logged out, whatever an earlier test left
        // behind.
        BilinChannelSDKUtil4Android.SDKLogout("{}");
        // Clearing after the logout throws away the Logout message that call may send, so index 0
        // is always the first message of the test itself.
        UnityPlayer.messages.clear();
    }

    /**
     * Builds the list a test expects. For example, sent("A()") gives ["GMBS4UnityGolbal.A()"], and
     * List.equals compares it with UnityPlayer.messages element by element.
     */
    private static List<String> sent(String... methods) {
        return Arrays.stream(methods).map(m -> "GMBS4UnityGolbal." + m).toList();
    }

    @Test
    public void splashAsksUntilBothFirstPermissionsAreGrantedOrRefusedForGoodThenStartsTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        String[] asked = first.requestedPermissions;
        // The splash asks for three permissions in a single request.
        assertEquals(3, asked.length);
        // A rationale of true marks the second permission as refused but not for good, so the
        // splash should ask again.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], true);
        // In these arrays 0 is granted and -1 is denied, so here the first and third permissions
        // are granted and the second is refused.
        answer(splash, asked, new int[] {0, -1, 0});
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object proves the splash asked again, and it stays open while it
        // waits.
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
        assertFalse(splash.isFinishing());
        // Both of the first two permissions are granted now, so refusing the third does not stop
        // the game from starting.
        answer(splash, asked, new int[] {0, 0, -1});
        Intent next = null;
        // Drains every intent the splash started and keeps the last one that names a component, so
        // implicit intents are skipped.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            next = started.getComponent() != null ? started : next;
        }
        assertEquals(BinlinIqiyiUnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the rationale false, refusing the second permission counts as for good, and the
        // splash finishes instead of asking again.
        shadowOf(refused.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], false);
        answer(refused, asked, new int[] {0, -1, 0});
        assertTrue(refused.isFinishing());
    }

    /** As the system answers: the request is over, then the activity hears the results. */
    private static void answer(SplashActivity splash, String[] asked, int[] results) {
        // Marks the pending request as over, as the framework would. Without this, the activity's
        // next requestPermissions would overlap the one still open.
        ReflectionHelpers.setField(splash, "mHasCurrentPermissionsRequest", false);
        splash.onRequestPermissionsResult(1, asked, results);
    }

    @Test
    public void channelAndFilesDir() {
        // The channel comes back wrapped in JSON, and the files dir comes back as a plain path
        // ending in the package name.
        assertEquals("{\"sdkChannel\":15}", BilinChannelSDKUtil4Android.SDKGetChannel(""));
        assertTrue(BilinChannelSDKUtil4Android.SDKGetExternalFilesDir("").endsWith("net.galrania.jjhwdcwbl"));
    }

    @Test
    public void loginAgainSwitchesAccountAndLogoutTellsTheGame() {
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKLogin("{}"));
        assertTrue(UnityPlayer.messages.get(0).contains("HandleChannelSDKCallback4LoginSuccess({\"uid\""));
        // A second login while logged in switches account. It sends Logout (message 1) and then
        // LoginSuccess (message 2).
        BilinChannelSDKUtil4Android.SDKLogin("{}");
        assertTrue(UnityPlayer.messages.get(1).endsWith("HandleChannelSDKCallback4Logout()"));
        assertTrue(UnityPlayer.messages.get(2).contains("LoginSuccess"));
        // The server login result sends no message, which is why the logout below lands at index
        // 3.
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKOnServerLoginResult("{\"ok\":1}"));
        BilinChannelSDKUtil4Android.SDKLogout("{}");
        assertTrue(UnityPlayer.messages.get(3).endsWith("HandleChannelSDKCallback4Logout()"));
    }

    @Test
    public void malformedJsonFails() {
        // The text fails to parse before any work is done, so the call returns fail and nothing
        // reaches Unity.
        assertEquals("{\"status\":\"fail\"}", BilinChannelSDKUtil4Android.SDKLogin("not json"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void payNeedsARoleAndStaysUnpaid() {
        // With no role yet, pay fails.
        assertEquals("{\"status\":\"fail\"}", BilinChannelSDKUtil4Android.SDKPay("{}"));
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKCreateRole(ROLE));
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKEnterGame(ROLE));
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKSubmitCreateRoleInfo(ROLE));
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKSubmitLevelUpPlayerInfo(ROLE));
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKSubmitPlayerInfo(ROLE));
        // An order that carries only cpOrderID is refused even once a role exists.
        assertEquals("{\"status\":\"fail\"}", BilinChannelSDKUtil4Android.SDKPay("{\"cpOrderID\":\"c0\"}"));
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKPay("{\"cpOrderID\":\"c1\",\"goodsName\":\"gem\","
                + "\"count\":\"1\",\"amount\":\"6\",\"goodsID\":\"g1\",\"extrasParams\":\"\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // A complete order is accepted, but after the looper runs, the only message is PayFailure;
        // the role and submit calls added none.
        assertEquals(sent("HandleChannelSDKCallback4PayFailure()"), UnityPlayer.messages);
    }

    @Test
    public void exitAsksThenRequestsQuit() {
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKExitGame("{}"));
        // Clicking the dialog button labelled 确定 is what sends RequestQuitApplication.
        click("确定");
        BilinChannelSDKUtil4Android.SDKShowApplicationQuitPanel();
        BilinChannelSDKUtil4Android.SDKShowApplicationIOSIAPWindow();
        assertEquals("{\"status\":\"ok\"}", BilinChannelSDKUtil4Android.SDKQuitApplication("{}"));
        // SDKQuitApplication returns ok but adds no message, so three entries remain.
        assertEquals(sent("RequestQuitApplication4ChannelSDK()", "ShowApplicationQuitPanel4ChannelSDK()",
                "ShowIOSIAPWindow4ChannelSDK()"), UnityPlayer.messages);
    }

    @Test
    public void backIsHandedToTheGame() {
        // Back is passed to Unity as a message and does not close the activity.
        game.onBackPressed();
        assertEquals(sent("HandleChannelSDKCallback4BackPressed()"), UnityPlayer.messages);
        assertFalse(game.isFinishing());
    }
}
