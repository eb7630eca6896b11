/*
 * Shows an interstitial ad full screen from the extras in its Intent and reports the user's choice
 * through CallbackDispatcher, keyed by the tip-time extra, before closing.
 */
package com.priravan.sdk.ad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.priravan.sdk.ad.control.CallbackDispatcher;
import com.priravan.sdk.ad.control.InterAdCallback;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.main.InterstitialAd;
import com.priravan.sdk.ad.widget.AdContentView;

/**
 * 插屏广告的详情展示
 */
public class InterstitialAzADActivity extends BaseActivity {

    /**
     * Key for every callback this screen dispatches; it is 0 when the extra is absent.
     */
    private long tipTime;
    private long adId;
    private String iconUrl;
    private boolean resumed;
    private AdContentView adContentView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = false;

        final Intent intent = getIntent();
        // Without an Intent there is nothing to show, so the screen closes at once.
        if (intent == null) {
            finish();
        } else {
            adId = intent.getLongExtra(InterstitialAd.INTER_AD_ADID, 0L);
            tipTime = intent.getLongExtra(InterstitialAd.INTER_AD_TIP_TIME, 0L);
            Logger.e("---intent---adid---" + adId + "=======" + tipTime);
            iconUrl = intent.getStringExtra(InterstitialAd.INTER_AD_ICONURL);

            adContentView = new AdContentView(this, iconUrl);
            setContentView(adContentView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate; any later one means the user left and came back, so
        // the ad is dismissed instead of shown again.
        if (resumed) {
            finish();
        }
        resumed = true;
    }

    /**
     * Back is swallowed, so the ad closes only through closeAd, openAd or a later resume.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 
     * @Title: closeAd
     * @Description:点击关闭广告
     */
    public void closeAd(){

        // The view and touch event are not needed for a close.
        CallbackDispatcher.getInstance().callback(tipTime, InterAdCallback.INTER_AD_CLOSE, null, null);
        finish();
    }

    /**
     * 
     * @Title: openAd
     * @Description:广告详情页面，触摸事件
     * @param view
     * @param mp
     */
    public void openAd(View view, MotionEvent mp){

        // The view and touch event go along with the click, and the screen then closes.
        CallbackDispatcher.getInstance().callback(tipTime, InterAdCallback.INTER_AD_CLIK, view, mp);
        finish();
    }
}
