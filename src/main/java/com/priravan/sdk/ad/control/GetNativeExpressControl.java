/*
 * Loads a batch of native template ads through the ad library's NativeExpressAd. Per-ad events are
 * relayed to an AnzhiNativeAdCallBack instead of the base class callback, which is left null. The
 * requested count, plus any width and height set through setSize, go to the library on each load.
 * Exposure, click and failure events also feed the ad view's reporting methods.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;

import com.priravan.sdk.ad.bean.PlatformInfo;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiNativeAdCallBack;
import com.leedavid.adslib.comm.nativeexpress.NativeExpressAd;
import com.leedavid.adslib.comm.nativeexpress.NativeExpressAdListener;
import com.leedavid.adslib.comm.nativeexpress.NativeExpressViewData;
import com.leedavid.adslib.comm.utils.AdsSettings;
import com.leedavid.adslib.comm.utils.AppUtils;

import java.util.List;

/**
 * 广告控制层 用于展示原生模板广告
 */
public class GetNativeExpressControl extends BaseAdControl implements NativeExpressAdListener {

    private NativeExpressAd expressAd;
    private PlatformInfo platform;

    /**
     * Receives every library event. The inherited callBack is passed as null in the constructor
     * and is not used here.
     */
    private AnzhiNativeAdCallBack nativeCallBack;


    private int width = -1;
    private int height = -1;

    /**
     * Number of ads requested per load, taken from the constructor's num and passed unchanged to
     * loadAd.
     */
    private int adCount;

    public GetNativeExpressControl(AdBaseView adView, List<PlatformInfo> ads, Activity activity,
                                   AnzhiNativeAdCallBack callBack, int num) {
        super(adView, ads, activity, null);
        this.adCount = num;
        this.nativeCallBack = callBack;
    }

    @Override
    protected void loadAdPlatform(PlatformInfo ad) {
        switch (ad.getPlatId()) {
            case 2:
                loadNativeExpress(ad);
                break;
            default:
                break;
        }
    }

    private void loadNativeExpress(PlatformInfo ad) {
        this.platform = ad;
        String appId = ad.getPlatAppId();
        // The app id is set on every load, unlike the placement, which is fixed when expressAd is
        // first created.
        AdsSettings.setAppId(activity, appId, false);

        if (expressAd == null) {
            String posId = ad.getPlatAdPlacesId();
            expressAd = new NativeExpressAd(posId);
            // Unset dimensions are filled in only when expressAd is first created: width from
            // AppUtils.getWidth(activity) and height as 840. A size set through setSize before the
            // first load is kept.
            if (width == -1) {
                width = AppUtils.getWidth(activity);
            }
            if (height == -1) {
                height = 840;
            }
        }
        // The size is reapplied on every load, so a size changed through setSize after the first
        // load takes effect on the next one.
        expressAd.setSize(width, height);
        expressAd.loadAd(activity, adCount, this);
    }

    @Override
    public void loadNextAd() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onADLoaded(List<NativeExpressViewData> viewDatas) {
        nativeCallBack.onADLoaded(viewDatas);
    }

    @Override
    public void onRenderFail(NativeExpressViewData viewData) {
        nativeCallBack.onRenderFail(viewData);
    }

    @Override
    public void onRenderSuccess(NativeExpressViewData viewData) {
        // Render success, not onADLoaded, is what reaches the callback as a received ad.
        nativeCallBack.onReceiveAd(viewData);
    }

    @Override
    public void onADExposure(NativeExpressViewData viewData) {
        nativeCallBack.onAdExposure(viewData);
        adView.subShowAd();
    }

    @Override
    public void onADClicked(NativeExpressViewData viewData) {
        nativeCallBack.onAdClik(viewData);
        adView.subclickAd();
    }

    @Override
    public void onADClosed(NativeExpressViewData viewData) {
        nativeCallBack.onCloseAd(viewData);
    }

    @Override
    public void onAdFail(String result) {
        adView.subErrorAd(result);
        nativeCallBack.onAdFail(result);
    }

    /**
     * Does not affect a load already started; the values are read at the next loadNativeExpress.
     * Passing -1 lets the defaults apply only if expressAd has not been created yet.
     */
    public void setSize(int width, int height) {

        this.width = width;
        this.height = height;

    }
}
