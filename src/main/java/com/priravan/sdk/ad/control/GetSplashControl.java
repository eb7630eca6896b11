/*
 * Shows a splash ad through the ad library into a container, using a view supplied by the caller.
 * The constructor makes that view visible on the UI thread, and LoadfirstAd starts from the first
 * platform entry. Platform id 2 reaches loadSplash, which creates a new SplashAd for each load.
 * Library events, including countdown ticks, go to the callback and to the ad view.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.sdk.ad.bean.PlatformInfo;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.leedavid.adslib.comm.splash.SplashAd;
import com.leedavid.adslib.comm.splash.SplashAdListener;
import com.leedavid.adslib.comm.utils.AdsSettings;

import com.priravan.sdk.ad.device.Logger;

import java.util.List;

/**
 * 展示开屏
 */
public class GetSplashControl extends BaseAdControl implements SplashAdListener {

    private int timeout;
    private ViewGroup container;
    private boolean fullScreen;
    private View splashView;
    private PlatformInfo platform;

    public GetSplashControl(AdBaseView adView, List<PlatformInfo> ads, Activity activity, int timeout,
                            boolean fullScreen,
                            ViewGroup container, AnzhiAdCallBack callBack, View splashView) {
        super(adView, ads, activity, callBack);
        this.timeout = timeout;
        this.fullScreen = fullScreen;
        this.container = container;
        this.splashView = splashView;
        // Visibility is changed through runOnUiThread, because Android views may only be touched
        // on the main thread and the constructor may run elsewhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void LoadfirstAd() {
        // Same steps as the base version: a null or empty list is a no-op, and otherwise index
        // resets to 0.
        if (ads == null || ads.size() == 0) {
            return;
        }

        index = 0;
        loadAdPlatform(ads.get(index));
    }

    @Override
    protected void loadAdPlatform(PlatformInfo ad) {
        switch (ad.getPlatId()) {

            case 2:
                loadSplash(ad);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadNextAd() {

    }

    private void loadSplash(PlatformInfo ad) {
        this.platform = ad;
        String appId = ad.getPlatAppId();
        String posId = ad.getPlatAdPlacesId();
        AdsSettings.setAppId(activity.getApplicationContext(), appId, false);

        // A new SplashAd is created each time and held only locally, so this class keeps no handle
        // to it after loading.
        SplashAd splashAd = new SplashAd(posId);
        splashAd.loadAd(activity, container, splashView, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 广告关闭
     */
    @Override
    public void onAdClose() {
        callBack.onCloseAd();
    }

    /**
     * 广告展示
     */
    @Override
    public void onAdShow() {
        callBack.onShow();
        adView.subShowAd();
    }

    @Override
    public void onAdClick() {
        callBack.onAdClik();
        adView.subclickAd();
    }


    @Override
    public void onADTick(long millisLeft) {
        // The remaining milliseconds are forwarded unchanged, so the host can drive its own
        // countdown display.
        callBack.onADTick(millisLeft);
        Logger.i("倒计时" + millisLeft);
    }

    @Override
    public void onAdFail(String result) {
        // Reports the failure to the callback and the ad view first, then calls loadNextAd.
        callBack.onLoadFailed(result);
        adView.subErrorAd(result);
        loadNextAd();
    }
}
