/*
 * Helpers that the tests share. callback wraps any listener interface in a JDK dynamic proxy, and
 * each call on it appends a line to callbacks. await polls a list while running the main looper,
 * so results posted by background threads show up. click presses a shown AlertDialog button by its
 * text.
 */
package net.galrania;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/** Records callbacks, waits for results of background threads and clicks dialog buttons. */
public class TestSupport {
    /**
     * A copy-on-write list lets callbacks arrive on background threads while a test reads or
     * iterates it; tests clear it themselves.
     */
    public static final List<String> callbacks = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public static <T> T callback(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // equals, hashCode and toString are answered by the proxy itself, so the proxy can be
            // stored or logged without those calls being recorded.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getSimpleName();
            }
            // Each call is recorded as its name plus the arguments as Gson JSON. For example,
            // onAction(10001, "") becomes onAction[10001,""], and a call with no arguments records
            // only its name.
            callbacks.add(method.getName() + (args == null ? "" : new Gson().toJson(args)));
            return null;
        });
    }

    public static String await(Supplier<List<String>> list, String prefix) throws InterruptedException {
        // Makes up to 500 rounds 20 ms apart, about 10 s in all. Each round idles the main looper
        // and then returns the first item starting with the prefix; if none appears, the test
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String item : list.get()) {
                if (item.startsWith(prefix)) {
                    return item;
                }
            }
            Thread.sleep(20);
        }
        fail("no " + prefix + " in " + list.get());
        return null;
    }

    public static String awaitMessage(String prefix) throws InterruptedException {
        return await(() -> UnityPlayer.messages, prefix);
    }

    public static void click(String text) {
        // Idling first lets dialogs that were posted appear. Idling again after the click runs
        // whatever the button's handler posted.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                if (dialog.isShowing() && dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(which) != null
                        && text.contentEquals(((AlertDialog) dialog).getButton(which).getText())) {
                    ((AlertDialog) dialog).getButton(which).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        fail("no button " + text);
    }
}
