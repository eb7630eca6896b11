/*
 * Runs InterstitialAd through load, show, tap, close and failure against the stub ad server. The
 * tests check the screen it starts, the Recorder's callbacks, download requests and the server's
 * reports. showOwnAd is the shared path: it waits for the ad to be received, shows it, and
 * rebuilds the started InterstitialAzADActivity from the captured intent. Callbacks from the ad
 * screen go back through CallbackDispatcher, addressed by the tip time the screen carries in its
 * intent.
 */
package com.priravan.sdk.ad.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priravan.sdk.ad.AdTestSupport;
import com.priravan.sdk.ad.activity.InterstitialAzADActivity;
import com.priravan.sdk.ad.activity.WebActivity;
import com.priravan.sdk.ad.control.CallbackDispatcher;
import com.priravan.sdk.ad.control.InterAdCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdTestSupport {

    private InterstitialAzADActivity showOwnAd(String slot, Recorder calls) {
        InterstitialAd ad = new InterstitialAd(activity, slot, "place", calls);
        ad.loadAd();
        waitUntil(() -> calls.has("onReceiveAd"));
        assertTrue(ad.isAdReady());
        ad.showAD();
        assertTrue(calls.has("onShow"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialAzADActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the screen is built from
        // it by hand to run its lifecycle.
        return Robolectric.buildActivity(InterstitialAzADActivity.class, started).setup().get();
    }

    private static ViewGroup adFrame(InterstitialAzADActivity shown) {
        ViewGroup content = shown.findViewById(android.R.id.content);
        // The content view holds a root whose first child is the ad frame, with the image at index
        // 0 and the close button at index 1.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static void tap(ImageView view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 30, 0));
        // Click handling is posted, so the main looper is idled before the tap's effects are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownAdShowsItsImageAndOpensItsPageOnTap() throws Exception {
        Recorder calls = new Recorder();
        InterstitialAzADActivity shown = showOwnAd("inter_own", calls);
        awaitReport("inter_own", "show");
        ImageView image = (ImageView) adFrame(shown).getChildAt(0);
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(300, image.getDrawable().getIntrinsicWidth());

        tap(image);
        assertTrue(calls.has("onAdClik"));
        // A tap reports the click, finishes the ad screen and opens the landing page in
        // WebActivity.
        assertTrue(shown.isFinishing());
        JSONObject click = awaitReport("inter_own", "click");
        assertTrue(click.getInt("x") >= 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getUrl() + "/files/landing.html", page.getStringExtra("LOAD_URL"));
    }

    @Test
    public void closeButtonClosesTheAd() {
        Recorder calls = new Recorder();
        InterstitialAzADActivity shown = showOwnAd("inter_own", calls);
        adFrame(shown).getChildAt(1).performClick();
        assertTrue(calls.has("onCloseAd"));
        // Closing reports onCloseAd only, with no click.
        assertFalse(calls.has("onAdClik"));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void adScreenIgnoresBackAndClosesOnItsSecondResume() {
        ActivityController<InterstitialAzADActivity> screen = Robolectric.buildActivity(
                InterstitialAzADActivity.class,
                new Intent().putExtra(InterstitialAd.INTER_AD_ICONURL, server.getUrl() + "/files/ad.png")).setup();
        // Back is ignored. The first resume comes from setup, and the pause and resume that follow
        // make a second one, which finishes the screen.
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void screenEventsReachOnlyTheAdThatShowedIt() throws Exception {
        Recorder calls = new Recorder();
        InterstitialAzADActivity shown = showOwnAd("inter_own", calls);
        // The sleep separates the second ad's creation in time from the first. Events sent with
        // the shown ad's tip time must reach only calls, never other.
        Thread.sleep(5);
        Recorder other = new Recorder();
        new InterstitialAd(activity, "inter_own", "place", other);
        long tipTime = shown.getIntent().getLongExtra(InterstitialAd.INTER_AD_TIP_TIME, 0);

        CallbackDispatcher.getInstance().callback(tipTime, 3, null, null);
        shown.closeAd();
        CallbackDispatcher.getInstance().callback(tipTime, InterAdCallback.INTER_AD_CLIK, null, null);
        // After receive and show, the list holds exactly one close and one click, in that order.
        assertEquals(List.of("onReceiveAd", "onShow", "onCloseAd", "onAdClik"), calls.events);
        assertTrue(other.events.isEmpty());
    }

    @Test
    public void apkAdEnqueuesItsDownloadOnTap() {
        Recorder calls = new Recorder();
        InterstitialAzADActivity shown = showOwnAd("inter_apk", calls);
        tap((ImageView) adFrame(shown).getChildAt(0));
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // The tap enqueues the APK through the DownloadManager as the shadow's first request.
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertNotNull(request);
        assertEquals(server.getUrl() + "/files/app.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void partnerAdIsShownThroughThePartnerSdk() {
        Recorder calls = new Recorder();
        InterstitialAd ad = new InterstitialAd(activity, "inter_partner", "place", calls);
        ad.loadAd();
        waitUntil(() -> calls.has("onReceiveAd"));
        assertTrue(ad.isAdReady());
        ad.showAD();
        waitUntil(() -> calls.has("onShow"));
        awaitReport("inter_partner", "show");
        // A partner ad is ready only until it is shown.
        assertFalse(ad.isAdReady());
    }

    @Test
    public void failedRequestsReachOnLoadFailed() {
        Recorder empty = new Recorder();
        // An empty slot fails with "adid is null"; that result is checked last, after the other
        // waits.
        new InterstitialAd(activity, "", "place", empty).loadAd();
        Recorder calls = new Recorder();
        new InterstitialAd(activity, "no_such_slot", "place", calls).loadAd();
        waitUntil(() -> !calls.events.isEmpty());
        assertEquals("onLoadFailed:unknown slot: no_such_slot", calls.events.get(0));

        // With the server stopped, the load fails with some message and leaves the ad not ready.
        server.stop();
        Recorder offline = new Recorder();
        InterstitialAd ad = new InterstitialAd(activity, "inter_own", "place", offline);
        ad.loadAd();
        waitUntil(() -> !offline.events.isEmpty());
        assertTrue(offline.events.get(0).startsWith("onLoadFailed:"));
        assertFalse(ad.isAdReady());
        assertEquals(List.of("onLoadFailed:adid is null"), empty.events);
    }
}
