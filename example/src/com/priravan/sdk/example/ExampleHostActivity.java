/*
 * Builds a vertical layout with a banner box, a skip label and a splash box that takes the height
 * left over, then starts four ad loads together: splash, banner, interstitial and native-express.
 * Each ad's callbacks reach print through Printer or NativePrinter. print appends "ad event" to
 * the shared callbacks list and writes it to standard output. The interstitial's printer shows the
 * ad as soon as it is received, so the interstitial field must be assigned before loadAd can
 * produce any callback.
 */
package com.priravan.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leedavid.adslib.comm.nativeexpress.NativeExpressViewData;
import com.priravan.sdk.ad.main.AzBannerAd;
import com.priravan.sdk.ad.main.AzNativeExpressAd;
import com.priravan.sdk.ad.main.AzSplashAd;
import com.priravan.sdk.ad.main.InterstitialAd;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.priravan.sdk.ad.manage.AnzhiNativeAdCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Example host app: a splash, a banner, an interstitial (shown once received) and native-express
 * ads, for the stand-in ad server's slots. It prints each callback it gets.
 */
public class ExampleHostActivity extends Activity {

    /** Each callback as "ad event". */
    public final List<String> callbacks = new CopyOnWriteArrayList<>();

    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bannerBox = new FrameLayout(this);
        FrameLayout splashBox = new FrameLayout(this);
        TextView skip = new TextView(this);
        skip.setText("跳过");
        root.addView(bannerBox);
        root.addView(skip);
        // Width -1 is MATCH_PARENT. Height 0 with weight 1 lets the splash box fill whatever
        // height the banner and the skip label leave.
        root.addView(splashBox, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);

        // Sets a 3-second countdown, which is also the partner timeout, and full screen. The skip
        // label is passed in as the splash's skip control.
        new AzSplashAd(this, "splash_own", "example", splashBox, skip, 3, true, new Printer("splash")).loadAd();
        // 320 is the banner width in dp; -1 would leave the width unspecified.
        new AzBannerAd(this, "banner_own", "example", bannerBox, 320, new Printer("banner")).loadAd();
        interstitial = new InterstitialAd(this, "inter_partner", "example", new Printer("interstitial") {
            @Override
            public void onReceiveAd() {
                // super runs first, so "interstitial onReceiveAd" is recorded before showAD is
                // called.
                super.onReceiveAd();
                interstitial.showAD();
            }
        });
        interstitial.loadAd();
        // Asks for two native-express ads. A failed ad-server request reaches NativePrinter as
        // onAdFail, through the adapter in AzNativeExpressAd.
        new AzNativeExpressAd(this, "native_partner", "example", 2, new NativePrinter()).loadAd();
    }

    /**
     * callbacks is a copy-on-write list, so another thread, such as the runner's polling loop, can
     * read it while entries are added.
     */
    private void print(String ad, String event) {
        callbacks.add(ad + " " + event);
        System.out.println("[" + ad + "] " + event);
    }

    private class Printer implements AnzhiAdCallBack {
        private final String ad;

        Printer(String ad) {
            this.ad = ad;
        }

        public void onReceiveAd() {
            print(ad, "onReceiveAd");
        }

        public void onShow() {
            print(ad, "onShow");
        }

        public void onAdClik() {
            print(ad, "onAdClik");
        }

        public void onCloseAd() {
            print(ad, "onCloseAd");
        }

        public void onLoadFailed(String msg) {
            print(ad, "onLoadFailed " + msg);
        }

        public void onADTick(long millis) {
            print(ad, "onADTick " + millis);
        }
    }

    private class NativePrinter implements AnzhiNativeAdCallBack {
        public void onADLoaded(List<NativeExpressViewData> viewDatas) {
            // Records only the count, for example "native onADLoaded 2" when two ads arrive.
            print("native", "onADLoaded " + viewDatas.size());
        }

        public void onReceiveAd(NativeExpressViewData viewData) {
            print("native", "onReceiveAd");
        }

        public void onRenderFail(NativeExpressViewData viewData) {
            print("native", "onRenderFail");
        }

        public void onAdExposure(NativeExpressViewData viewData) {
            print("native", "onAdExposure");
        }

        public void onAdClik(NativeExpressViewData viewData) {
            print("native", "onAdClik");
        }

        public void onCloseAd(NativeExpressViewData viewData) {
            print("native", "onCloseAd");
        }

        public void onAdFail(String msg) {
            print("native", "onAdFail " + msg);
        }
    }
}
