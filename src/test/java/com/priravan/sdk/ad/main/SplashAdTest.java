/*
 * Runs splash ads through AzSplashAd under Robolectric and checks three things: the views added to
 * and removed from the shared container, the callbacks a Recorder collects, and the reports
 * awaited by slot and event. showOwnSplash starts an own splash and returns its view once onShow
 * is recorded. Each test then drives the splash to its close, either by the countdown or by the
 * skip view.
 */
package com.priravan.sdk.ad.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priravan.sdk.ad.AdTestSupport;
import com.priravan.sdk.ad.widget.SplashAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends AdTestSupport {

    /**
     * Reads child 0 of the container, so the splash must be the container's first child. The
     * countdown of 2 shows up on the skip label as "2s关闭".
     */
    private SplashAdView showOwnSplash(Recorder calls) {
        new AzSplashAd(activity, "splash_own", "place", container, new View(activity), 2, true, calls).loadAd();
        waitUntil(() -> calls.has("onShow"));
        return (SplashAdView) container.getChildAt(0);
    }

    @Test
    public void ownSplashCountsDownAndCloses() throws Exception {
        Recorder calls = new Recorder();
        SplashAdView splash = showOwnSplash(calls);
        // Child 1 of the SplashAdView is taken to be the skip label.
        TextView skip = (TextView) splash.getChildAt(1);
        assertEquals("2s关闭", skip.getText().toString());
        awaitReport("splash_own", "show");
        waitUntil(() -> calls.has("onCloseAd"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void skipClosesTheOwnSplashAtOnceAndTheCountdownEndDoesNotCloseAgain() {
        Recorder calls = new Recorder();
        SplashAdView splash = showOwnSplash(calls);
        splash.getChildAt(1).performClick();
        // Runs whatever the click posted to the main looper, so the close can be asserted at once
        // instead of by polling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.has("onCloseAd"));
        assertEquals(0, container.getChildCount());
        // 3500 ms is past the 2-second countdown with margin. If the countdown were still running
        // it would close a second time and tick the label below.
        long countdownOver = System.currentTimeMillis() + 3500;
        waitUntil(() -> System.currentTimeMillis() > countdownOver);
        assertEquals(1, Collections.frequency(calls.events, "onCloseAd"));
        assertEquals("2s关闭", ((TextView) splash.getChildAt(1)).getText().toString());
    }

    @Test
    public void partnerSplashTicksAndCloses() {
        Recorder calls = new Recorder();
        View skip = new View(activity);
        // Starting GONE lets the visibility check after the close show that the partner path made
        // the skip view visible.
        skip.setVisibility(View.GONE);
        new AzSplashAd(activity, "splash_partner", "place", container, skip, 3, true, calls).loadAd();
        waitUntil(() -> calls.has("onCloseAd"));
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(calls.has("onShow"));
        // The stub SplashAd ticks with 3000, 2000 and then 1000 ms left, and closes at zero, so
        // 1000 is the last tick recorded before onCloseAd.
        assertTrue(calls.has("onADTick:1000"));
        assertEquals(0, container.getChildCount());
        awaitReport("splash_partner", "show");
    }
}
