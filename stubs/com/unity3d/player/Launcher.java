/*
 * Stand-in for the Unity engine and the game's scripts (neither is rebuilt): starts the app of the
 * flavour (system property flavour: quick or usdk) under Robolectric, with the USDK backend and the
 * voice service of stubs/standin on this machine, then reads commands, one a line, from stdin:
 *   call <class>.<method> [arg, ...]  calls a static method, or one of the class's getInstance();
 *                                     arguments are JSON values, Activity and Context arguments get
 *                                     the current activity, interface arguments a proxy that prints
 *                                     each callback, other classes are filled from JSON objects
 *   start <activity class> [key=value ...]  starts an activity with string extras
 *   click <text>                      clicks the shown dialog button or view with that text
 *   grant | deny                      answers the last permission request
 *   back                              presses back
 *   mic <wav file>                    feeds the microphone from an 8 kHz mono 16-bit WAV file
 *   idle [ms]                         runs the main looper for ms milliseconds (default 500), moving
 *                                     its clock on by as much
 *   home | return                     the user leaves the game (pause, stop) or comes back (restart, resume)
 *   intent [key=value ...]            hands the current activity a new intent with string extras
 *   result <requestCode> <resultCode> hands the current activity an activity result
 *   quit                              destroys the current activity and ends the session
 * It prints every UnitySendMessage, callback, dialog and toast. It also plays the WebView engine's
 * part: a URL that the current activity's WebView was asked to load is fetched, its text printed and
 * the WebViewClient told that the page started and finished, or failed.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.galrania.channelsdk.Quick.SplashActivity;
import net.galrania.u3dnative.usdk.BilinUsdkUnityAppliaction;
import net.galrania.xingjiwushuang.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Launcher {
    static final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    static Activity current;
    static ActivityController<? extends Activity> controller;

    public static void main(String[] args) throws Exception {
        Class<?> session = "usdk".equals(System.getProperty("flavour")) ? Usdk.class : Quick.class;
        Result result = JUnitCore.runClasses(session);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Quick {
        @Test
        public void run() throws Exception {
            current = (controller = Robolectric.buildActivity(SplashActivity.class).setup()).get();
            commands();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = BilinUsdkUnityAppliaction.class)
    public static class Usdk {
        @Test
        public void run() throws Exception {
            current = (controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup()).get();
            commands();
        }
    }

    /** The servers start in the app's class loader, which alone may load the codec library. */
    static void commands() throws Exception {
        new standin.UsdkBackend(8765);
        new standin.VoiceService(8766);
        Set<Dialog> seen = new HashSet<>();
        String toast = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null; line = in.readLine()) {
            line = line.trim();
            String word = line.split(" ", 2)[0];
            String rest = line.substring(word.length()).trim();
            try {
                switch (word) {
                    case "": break;
                    case "quit": controller.pause().stop().destroy(); return;
                    case "call": call(rest); break;
                    case "start": start(rest); break;
                    case "click": click(rest); break;
                    case "grant": case "deny": answerPermissions(word.equals("grant")); break;
                    case "back": current.onBackPressed(); break;
                    case "mic": mic(rest); break;
                    case "idle": idle(rest.isEmpty() ? 500 : Long.parseLong(rest)); break;
                    case "home": controller.pause().stop(); break;
                    case "return": controller.restart().resume(); break;
                    case "intent": controller.newIntent(extras(new Intent(), rest.isEmpty() ? new String[0] : rest.split(" "), 0)); break;
                    case "result": shadowOf(current).callOnActivityResult(Integer.parseInt(rest.split(" ")[0]), Integer.parseInt(rest.split(" ")[1]), null); break;
                    default: System.out.println("unknown command " + word);
                }
            } catch (Exception e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("error " + cause);
            }
            idle(0);
            loadPage(findWebView(current.getWindow().getDecorView()));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && seen.add(dialog) && dialog instanceof AlertDialog) {
                    AlertDialog alert = (AlertDialog) dialog;
                    StringBuilder buttons = new StringBuilder();
                    for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                        if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
                            buttons.append(" [").append(alert.getButton(which).getText()).append(']');
                        }
                    }
                    System.out.println("dialog " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage() + buttons);
                }
            }
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast " + toast);
            }
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            if (request != null && request != lastRequest) {
                lastRequest = request;
                System.out.println("permission request " + Arrays.toString(request.requestedPermissions));
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
            }
        }
    }

    static ShadowActivity.PermissionsRequest lastRequest;

    static void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = (controller = Robolectric.buildActivity(type, intent).setup()).get();
        System.out.println("activity " + type.getSimpleName());
    }

    static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (long passed = 0; passed < millis; passed += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static WebView webView;
    static String loadedUrl;
    static int reloads;

    /** Loads what the WebView was asked to load since the last command, as its engine would. */
    static void loadPage(WebView view) {
        if (view != webView) {
            webView = view;
            loadedUrl = null;
            reloads = 0;
        }
        if (view == null) {
            return;
        }
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        if (url == null || (url.equals(loadedUrl) && shadow.getReloadInvocations() == reloads)) {
            return;
        }
        loadedUrl = url;
        reloads = shadow.getReloadInvocations();
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(view, url, null);
        try (InputStream page = new URL(url).openStream()) {
            String text = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("page " + url + " " + text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        } catch (Exception e) {
            System.out.println("page " + url + " failed: " + e);
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
        client.onPageFinished(view, url);
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void call(String text) throws Exception {
        int open = text.indexOf(' ');
        String target = open < 0 ? text : text.substring(0, open);
        JsonArray args = open < 0 ? new JsonArray() : JsonParser.parseString("[" + text.substring(open) + "]").getAsJsonArray();
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        for (Method method : type.getMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && method.getParameterCount() == args.size()) {
                Object receiver = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = argument(method.getParameterTypes()[i], args.get(i));
                }
                Object result = method.invoke(receiver, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("=> " + result);
                }
                return;
            }
        }
        System.out.println("no method " + target + " with " + args.size() + " arguments");
    }

    static Object argument(Class<?> type, JsonElement json) {
        if (type == Activity.class || type == Context.class || (type == Object.class && json.isJsonNull())) {
            return current;
        } else if (type == String.class) {
            return json.isJsonPrimitive() ? json.getAsString() : json.isJsonNull() ? null : json.toString();
        } else if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, values) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == values[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                }
                System.out.println("callback " + type.getSimpleName() + "." + method.getName()
                        + (values == null ? "()" : gson.toJson(values)));
                return null;
            });
        }
        return gson.fromJson(json, type);
    }

    static void start(String text) throws ClassNotFoundException {
        String[] words = text.split(" ");
        launch(extras(new Intent(current, Class.forName(words[0])), words, 1));
    }

    static Intent extras(Intent intent, String[] words, int from) {
        for (int i = from; i < words.length; i++) {
            intent.putExtra(words[i].substring(0, words[i].indexOf('=')), words[i].substring(words[i].indexOf('=') + 1));
        }
        return intent;
    }

    static void click(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    View button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && text.contentEquals(((TextView) button).getText())) {
                        button.performClick();
                        return;
                    }
                }
            }
        }
        if (!clickView(current.getWindow().getDecorView(), text)) {
            System.out.println("nothing to click: " + text);
        }
    }

    static boolean clickView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickView(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void answerPermissions(boolean granted) {
        String[] permissions = lastRequest.requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        ReflectionHelpers.setField(current, "mHasCurrentPermissionsRequest", false);
        current.onRequestPermissionsResult(lastRequest.requestCode, permissions, results);
    }

    /** The WAV file's samples at the pace of a microphone, then silence. */
    static void mic(String file) throws Exception {
        byte[] wav = Files.readAllBytes(Paths.get(file));
        ByteBuffer samples = ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = samples.remaining() >= 2 ? samples.getShort() : 0;
                }
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }
}
