/*
 * Base for the ad controllers. It holds the ordered platform list, the host activity, the callback
 * and the ad view, and starts loading from the first entry. Each subclass decides how to load one
 * platform entry and how to advance to the next.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;

import com.priravan.sdk.ad.bean.PlatformInfo;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;

import java.util.List;

/**
 *
 *  基础类，主要是提供回落方法，及ads列表，主要用于各种广告的承上启下作用，是广告分发的枢纽
 **/
public abstract class BaseAdControl {

    protected List<PlatformInfo> ads;
    protected Activity activity;
    protected AnzhiAdCallBack callBack;
    protected int index;
    protected AdBaseView adView;

    public BaseAdControl(AdBaseView adView, List<PlatformInfo> ads, Activity activity, AnzhiAdCallBack callBack) {
        this.ads = ads;
        this.activity = activity;
        this.callBack = callBack;
        this.adView = adView;
    }

    /**
     * Resets index to 0, so a repeat call restarts from the first platform. A null or empty list
     * loads nothing.
     */
    public void LoadfirstAd() {
        if (ads == null || ads.size() == 0) {
            return;
        }

        index = 0;
        loadAdPlatform(ads.get(index));
    }

    protected abstract void loadAdPlatform(PlatformInfo ad);

    public abstract void loadNextAd();

    // 检测IndexOutOfBound
    public boolean checkIndex() {
        // True only when index points at an existing entry. For example, with 3 ads, indexes 0 to
        // 2 pass and 3 fails.
        if (ads == null || ads.size() == 0 || ads.size() <= index) {
            return false;
        } else {
            return true;
        }
    }

    public void onDestroy() {

    }
}
