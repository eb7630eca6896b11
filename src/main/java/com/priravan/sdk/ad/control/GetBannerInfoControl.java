/*
 * Loads a banner through the ad library's BannerAd into a caller-supplied container and relays the
 * library's events to the ad view's reporting methods and to the optional callback. LoadfirstAd
 * picks the first platform entry, and loadAdPlatform sends platform id 2 to loadBanner. The
 * library then calls back onAdReady, onAdShow, onAdClick, onAdClose or onAdFail on this object.
 * onDestroy releases the banner when the host calls it.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;
import android.view.ViewGroup;

import com.priravan.sdk.ad.bean.PlatformInfo;
import com.priravan.sdk.ad.device.DisplayUtils;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.leedavid.adslib.comm.banner.BannerAd;
import com.leedavid.adslib.comm.banner.BannerAdListener;
import com.leedavid.adslib.comm.utils.AdsSettings;

import java.util.List;

/**
 * 广告控制层 用于展示banner广告
 */
public class GetBannerInfoControl extends BaseAdControl implements BannerAdListener {

    private BannerAd bannerAd;
    private ViewGroup container;

    // 用户指定的banner宽度，-1表示未指定
    private int adWidth = -1;

    public GetBannerInfoControl(AdBaseView adView, List<PlatformInfo> ads, Activity activity,
                                AnzhiAdCallBack callBack, ViewGroup container, int width) {
        super(adView, ads, activity, callBack);
        this.container = container;
        this.adWidth = width;
    }

    @Override
    protected void loadAdPlatform(PlatformInfo ad) {
        Logger.e("initThrAd: 平台id === " + ad.getPlatId());
        // Only platform id 2 leads to a load. Any other id is logged and nothing else happens.
        switch (ad.getPlatId()) {

            case 2:
                loadBanner(ad);
                break;
            default:
                break;
        }
    }

    private void loadBanner(PlatformInfo ad) {
        //BannerAd类：用于展示banner广告，展示的步骤如下
        //   1，创建BannerAd对象
        //   2，如果adWidth不为-1，调用BannerAd的setWidth()方法设置adWidth
        //   3，调用BannerAd的laodAd方法加载广告

        if (bannerAd == null) {
            // The app id, placement and width are applied only when the banner is first created.
            // Later loads reuse that instance, so a different platform entry's ids do not take
            // effect.
            String appId = ad.getPlatAppId();
            String posId = ad.getPlatAdPlacesId();

            AdsSettings.setAppId(activity.getApplicationContext(), appId, false);

            bannerAd = new BannerAd(posId);
            if (adWidth != -1) {
                // The requested width passes through DisplayUtils.getRealWidth before use. The -1
                // sentinel skips this step, so no width is set.
                bannerAd.setWidth(DisplayUtils.getRealWidth(activity, adWidth));
            }
        }
        // Runs on every load, including reloads of an existing banner, with this object as the
        // listener.
        bannerAd.laodAd(activity, container, this);
    }

    @Override
    public void onAdShow() {
        adView.subShowAd();
        Logger.i("banner----当广告曝光时发起的回调");
    }

    /**
     * Desc:广告加载成功
     */
    @Override
    public void onAdReady() {
        Logger.i("banner----广告加载成功onBannerReady");
        // callBack may be null, so every use of it in this class is guarded.
        if (callBack != null) {
            callBack.onShow();
        }
    }

    /**
     * Desc: 点击关闭广告时的回调
     */
    @Override
    public void onAdClose() {
        if (callBack != null) {
            callBack.onCloseAd();
        }
    }

    /**
     * Desc: 广告加载失败
     */
    @Override
    public void onAdFail(String s) {
        Logger.i("banner 广告加载失败 : " + s);
        // The failure goes only to the ad view and the callback; this control does not fall back
        // to another platform entry.
        adView.subErrorAd(s);
        if (callBack != null) {
            callBack.onLoadFailed(s);
        }
    }

    /**
     * Desc: 点击广告时的回调
     */
    @Override
    public void onAdClick() {
        adView.subclickAd();
        if (callBack != null) {
            callBack.onAdClik();
        }
    }

    @Override
    public void loadNextAd() {

    }

    /**
     * Desc: 释放banner控件资源;退出当前界面后回收banner广告
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

}
