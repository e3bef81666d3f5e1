package com.daltelor.kfc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.network.GetAPIKey;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Runs the app in Robolectric against the backend stand-in, which it starts once per test JVM and
 * stops by its process id when the JVM ends. Graphics are the real ones: like a device, they reuse
 * an asset's Typeface, which CustomPagerTabstrip relies on when it sets its font on every layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {

    private static boolean backendChecked;

    protected Context context;

    @BeforeClass
    public static synchronized void startBackend() throws Exception {
        if (backendChecked) return;
        backendChecked = true;
        if (listening()) return;
        File state = new File("stubs/backend/state");
        Process start = new ProcessBuilder("bash", "stubs/backend/start.sh", state.getPath()).inheritIO().start();
        if (start.waitFor() != 0) fail("the backend stand-in did not start");
        final String pid = new String(Files.readAllBytes(new File(state, "server.pid").toPath())).trim();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                new ProcessBuilder("kill", pid).start().waitFor();
            } catch (Exception ignored) {
            }
        }));
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Fresh app state: the singletons outlive a test in Robolectric's sandbox. */
    @Before
    public void resetApp() {
        ReflectionHelpers.setStaticField(DataModel.class, "object", null);
        ReflectionHelpers.setStaticField(ShoppingCart.class, "object", null);
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + UUID.randomUUID());
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE);
    }

    /** The device's API key, fetched as the launcher does. */
    protected String fetchApiKey() {
        new GetAPIKey(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), context, () -> { }).execute();
        return waitFor(() -> prefs().getString("api_key", null));
    }

    /** Idles the main looper until the condition gives a value (non-null, not false). */
    protected static <T> T waitFor(Callable<T> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) return value;
                Thread.sleep(20);
            } catch (RuntimeException | Error e) {
                // Not there yet.
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
        return null;
    }

    /** The stand-in's tokens last an hour: its expires_in is in seconds. */
    protected static void assertTheTokenLastsAnHour() {
        long left = DataModel.getObject().getAuthToken().getExpiresIn().getTimeInMillis() - System.currentTimeMillis();
        assertTrue(left > 3500000);
    }

    protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The web view that makes up a screen's content. */
    protected static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static Intent nextStarted(Activity activity) {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The orders the stand-in holds for this device's key. */
    protected JsonArray storedOrders() throws Exception {
        String body = call("GET", "https://orders.example/api/orders/" + prefs().getString("api_key", ""), null);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data");
    }

    /** A call to the stand-in that only a test makes (its test routes, or the browser's part). */
    protected static String call(String method, String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() / 100 == 3) return connection.getHeaderField("Location");
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString("UTF-8");
    }
}
