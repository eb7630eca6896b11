/*
 * Base for ad tests. Before each test it starts a local ad server, points the SDK at it through
 * the azad.server property, resets two SDK singletons, builds a plain activity with an empty
 * FrameLayout as its content and reports a connected Wi-Fi network. After each test it stops the
 * server and clears the property. waitUntil drives Robolectric's main looper while real time
 * passes, so results that worker threads post to the UI thread actually run. awaitReport polls the
 * server's reports through waitUntil, and Recorder collects callback events for assertions.
 */
package com.priravan.sdk.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import adserver.StubAdServer;
import com.priravan.sdk.ad.control.ApkDownloadManager;
import com.priravan.sdk.ad.control.CallbackDispatcher;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the stand-in ad server and a host activity on a connected Wi-Fi network. */
public abstract class AdTestSupport {

    protected StubAdServer server;
    protected Activity activity;
    protected FrameLayout container;

    @Before
    public void startHost() throws Exception {
        server = new StubAdServer();
        System.setProperty("azad.server", server.getUrl());
        // Nulling these singletons keeps state from one test out of the next. It happens before
        // the activity and any ad are created.
        CallbackDispatcher.mInstance = null;
        ApkDownloadManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Set after the activity exists, because the shadow is taken from that activity's
        // ConnectivityManager.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so later code in the same process falls back to the SDK's built-in server
        // address.
        System.clearProperty("azad.server");
    }

    protected void setNetwork(int type) {
        // Passing TYPE_MOBILE instead makes ApnManager report MOBILE, with the default proxy.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 15-second real-time limit; once it is passed, fail throws an AssertionError and the
        // wait ends.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advancing the looper 20 ms and then sleeping 20 ms keeps the paused looper clock
            // roughly in step with wall time. That way, delayed posts such as countdown ticks come
            // due while worker threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a report with this slot and event, and gives it. */
    protected JSONObject awaitReport(String slot, String event) {
        // A one-element array, because the lambda cannot assign a local variable.
        JSONObject[] found = new JSONObject[1];
        waitUntil(() -> {
            // getReports is read again on every poll, and the first report matching both slot and
            // event is returned.
            for (JSONObject report : server.getReports()) {
                if (slot.equals(report.optString("adId")) && event.equals(report.optString("event"))) {
                    found[0] = report;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Records each callback as a word, with its argument after a colon. */
    public static class Recorder implements AnzhiAdCallBack {
        /**
         * Copy-on-write, so callbacks from any thread can add entries while the test thread calls
         * has.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();

        public void onReceiveAd() {
            events.add("onReceiveAd");
        }

        public void onShow() {
            events.add("onShow");
        }

        public void onAdClik() {
            events.add("onAdClik");
        }

        public void onCloseAd() {
            events.add("onCloseAd");
        }

        public void onLoadFailed(String msg) {
            // For example, onLoadFailed("adid is null") is stored as "onLoadFailed:adid is null".
            events.add("onLoadFailed:" + msg);
        }

        public void onADTick(long millis) {
            events.add("onADTick:" + millis);
        }

        /**
         * Exact match, so a failure must be checked together with its message, for example
         * has("onLoadFailed:adid is null").
         */
        public boolean has(String event) {
            return events.contains(event);
        }
    }
}
