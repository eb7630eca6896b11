/*
 * Loads AzBannerAd for an own slot and a partner slot from the stub server. Each test checks what
 * lands in the shared container, which callbacks the Recorder sees, and which show and click
 * reports reach the server. The own banner is a BannerAdLayout holding the ad image first and its
 * close button second; the partner banner puts a different view there.
 */
package com.priravan.sdk.ad.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.priravan.sdk.ad.AdTestSupport;
import com.priravan.sdk.ad.widget.BannerAdLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends AdTestSupport {

    @Test
    public void ownBannerShowsOpensAndCloses() throws Exception {
        Recorder calls = new Recorder();
        AzBannerAd ad = new AzBannerAd(activity, "banner_own", "place", container, -1, calls);
        ad.loadAd();
        waitUntil(() -> calls.has("onShow"));
        awaitReport("banner_own", "show");
        BannerAdLayout banner = (BannerAdLayout) container.getChildAt(0);
        ImageView image = (ImageView) banner.getChildAt(0);
        waitUntil(() -> image.getDrawable() != null);

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (10, 20) make a tap whose x is carried into the click
        // report.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.has("onAdClik"));
        assertEquals(10, awaitReport("banner_own", "click").getInt("x"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.getUrl() + "/files/landing.html", page.getStringExtra("LOAD_URL"));

        banner.getChildAt(1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(calls.has("onCloseAd"));

        // A second load after closing sends a third report: a show whose x and y are -1 rather
        // than the earlier tap's position.
        ad.loadAd();
        waitUntil(() -> server.getReports().size() == 3);
        JSONObject shownAgain = server.getReports().get(2);
        assertEquals("show", shownAgain.getString("event"));
        assertEquals(-1, shownAgain.getInt("x"));
        assertEquals(-1, shownAgain.getInt("y"));
    }

    @Test
    public void partnerBannerPutsThePartnerViewInTheContainer() {
        Recorder calls = new Recorder();
        new AzBannerAd(activity, "banner_partner", "place", container, 320, calls).loadAd();
        waitUntil(() -> calls.has("onShow"));
        assertEquals(1, container.getChildCount());
        assertFalse(container.getChildAt(0) instanceof BannerAdLayout);
        // A width of 320 is taken in dp and converted with the screen density, allowing one pixel
        // of rounding.
        assertEquals(activity.getResources().getDisplayMetrics().density * 320,
                container.getChildAt(0).getLayoutParams().width, 1);
        awaitReport("banner_partner", "show");
    }

    @Test
    public void partnerBannerWithoutCallbackReportsItsClick() {
        // With no callback, the partner banner still shows and its click is still reported.
        new AzBannerAd(activity, "banner_partner", "place", container, -1, null).loadAd();
        waitUntil(() -> container.getChildCount() == 1);
        container.getChildAt(0).performClick();
        awaitReport("banner_partner", "click");
    }
}
