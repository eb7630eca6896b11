package com.priravan.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import adserver.StubAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

/**
 * Runs the example host under Robolectric, its Android host here: starts the stand-in ad
 * server, gives the device a connected Wi-Fi network, starts the activity and runs the main
 * looper until every ad has answered. Not a test: `mvn -B -Pexample test` runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * The run stops once all four entries are seen, or after 20 seconds; it asserts nothing.
     */
    private static final List<String> LAST_CALLBACKS = List.of(
            "splash onCloseAd", "banner onShow", "interstitial onShow", "native onReceiveAd");

    @Test
    public void run() throws Exception {
        StubAdServer server = new StubAdServer();
        // Set before the activity starts, since every ad request reads this property.
        System.setProperty("azad.server", server.getUrl());
        // A connected Wi-Fi network, so network-type reads give WIFI rather than NONE.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(wifi);

        ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!host.callbacks.containsAll(LAST_CALLBACKS) && System.currentTimeMillis() < end) {
            // Moves the looper clock along with real time, so posted and delayed main-thread work
            // runs while worker threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Gives the last reports, sent on worker threads, time to reach the server before it
        // stops.
        Thread.sleep(500);
        System.out.println("callbacks: " + host.callbacks);
        System.out.println("reports the ad server received: " + server.getReports());
        server.stop();
    }
}
