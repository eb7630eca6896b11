/*
 * Checks, under Robolectric, how AzNativeExpressAd hands items to an AnzhiNativeAdCallBack.
 * NativeRecorder keeps the loaded items, the rendered items and the last failure message. Each
 * test starts a load, polls that recorded state with waitUntil, and then asserts on it.
 */
package com.priravan.sdk.ad.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.leedavid.adslib.comm.nativeexpress.NativeExpressViewData;
import com.priravan.sdk.ad.AdTestSupport;
import com.priravan.sdk.ad.manage.AnzhiNativeAdCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeExpressAdTest extends AdTestSupport {

    /**
     * Only load, render and failure are recorded, so render failures, exposures, clicks and closes
     * can't affect any assertion here.
     */
    static class NativeRecorder implements AnzhiNativeAdCallBack {
        final List<NativeExpressViewData> loaded = new ArrayList<>();
        final List<NativeExpressViewData> rendered = new ArrayList<>();
        /**
         * Stays null until onAdFail runs, which is the condition the failure test polls for.
         */
        String failure;

        public void onADLoaded(List<NativeExpressViewData> viewDatas) {
            loaded.addAll(viewDatas);
        }

        public void onReceiveAd(NativeExpressViewData viewData) {
            rendered.add(viewData);
        }

        public void onRenderFail(NativeExpressViewData viewData) {
        }

        public void onAdExposure(NativeExpressViewData viewData) {
        }

        public void onAdClik(NativeExpressViewData viewData) {
        }

        public void onCloseAd(NativeExpressViewData viewData) {
        }

        public void onAdFail(String msg) {
            failure = msg;
        }
    }

    @Test
    public void partnerSlotLoadsTheAskedCount() {
        NativeRecorder calls = new NativeRecorder();
        new AzNativeExpressAd(activity, "native_partner", "place", 3, calls).loadAd();
        waitUntil(() -> calls.rendered.size() == 3);
        assertEquals(3, calls.loaded.size());
        // NativeExpressViewData does not override equals, so this compares by identity: the
        // rendered list must hold the very objects that were loaded, in the same order.
        assertEquals(calls.loaded, calls.rendered);
    }

    @Test
    public void failuresAndOwnAdsReachOnAdFail() {
        NativeRecorder unknown = new NativeRecorder();
        new AzNativeExpressAd(activity, "no_such_slot", "place", 3, unknown).loadAd();
        waitUntil(() -> unknown.failure != null);
        // This is the message StubAdServer builds for a slot missing from its slots.
        assertEquals("unknown slot: no_such_slot", unknown.failure);

        NativeRecorder own = new NativeRecorder();
        // The test name counts this slot among own ads. It must end in onAdFail without any item
        // reaching onADLoaded.
        new AzNativeExpressAd(activity, "inter_own", "place", 3, own).loadAd();
        waitUntil(() -> own.failure != null);
        assertTrue(own.loaded.isEmpty());
    }
}
