/*
 * Loads an interstitial through the ad library and shows it on request. loadAdPlatform sends
 * platform id 2 to loadInterstitial, which creates a fresh InterstitialAD on each call. Callers
 * then check isAdReady or call showAd, which shows the ad only once the library reports it ready.
 * Library events are relayed to the callback and to the ad view's reporting methods.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;

import com.priravan.sdk.ad.bean.PlatformInfo;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.leedavid.adslib.comm.interstitial.InterstitialAD;
import com.leedavid.adslib.comm.interstitial.InterstitialADListener;
import com.leedavid.adslib.comm.utils.AdsSettings;

import java.util.List;

public class GetInterstitialControl extends BaseAdControl implements InterstitialADListener {
    /**
     * Replaced on every load, and null until the first platform entry with id 2 is loaded.
     */
    private InterstitialAD interstitialAd;

    public GetInterstitialControl(AdBaseView adView, List<PlatformInfo> ads, Activity activity, AnzhiAdCallBack callBack) {
        super(adView, ads, activity, callBack);
    }

    @Override
    protected void loadAdPlatform(PlatformInfo ad) {
        switch (ad.getPlatId()) {
            case 2:
                loadInterstitial(ad);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadNextAd() {

    }

    private void loadInterstitial(PlatformInfo ad) {
        String platAppId = ad.getPlatAppId();
        String platAdPlacesId = ad.getPlatAdPlacesId();
        AdsSettings.setAppId(activity.getApplicationContext(), platAppId, false);
        interstitialAd = new InterstitialAD(activity, platAdPlacesId, this);
        interstitialAd.loadAd();
    }

    /**
     * 插屏广告已加载完成时展示
     */
    public void showAd() {
        // Does nothing before a load or while the ad is not ready, so an early call is silently
        // ignored.
        if (interstitialAd != null) {
            if (interstitialAd.isAdReady()) {
                Logger.e("走了插屏方法");
                interstitialAd.show();
            }
        }
    }

    public boolean isAdReady() {
        if (interstitialAd != null) {
            Logger.e("插屏广告---isAdReady---" + interstitialAd.isAdReady());
            return interstitialAd.isAdReady();
        } else {
            Logger.e("插屏广告---isAdReady---" + false);
            return false;
        }
    }

    @Override
    public void onAdShow() {
        Logger.e("插屏广告---onAdShow---");
        adView.subShowAd();
        // Unlike the banner control, these callbacks use callBack without a null check, so this
        // control needs a non-null callback.
        callBack.onShow();
    }

    @Override
    public void onAdReady() {
        Logger.e("插屏广告---onAdReady---");
        callBack.onReceiveAd();
    }

    @Override
    public void onAdClick() {
        Logger.e("插屏广告---onAdClick---");
        callBack.onAdClik();
        adView.subclickAd();

    }

    @Override
    public void onAdClose() {
        Logger.e("插屏广告---onAdClose---");
        callBack.onCloseAd();
    }

    @Override
    public void onAdFail(String result) {
        Logger.e("插屏广告---onAdFail---" + "result : " + result);
        callBack.onLoadFailed(result);
        adView.subErrorAd(result);
    }
}
