/*
 * Wraps an interstitial ad. The constructor registers the instance with the CallbackDispatcher
 * singleton and stamps showTime, which then serves as this instance's identity. startLoad builds a
 * GetInterstitialControl over adList and loads the first ad. showAD and isAdReady take one of two
 * paths. When isLoadAzAD() is true they use the local adReady flag set by markReady, and showAD
 * launches InterstitialAzADActivity. Otherwise they delegate to adControl. Events that come back
 * through interCallByid are acted on only when their showtime equals this instance's showTime, and
 * they are routed to the click or close callbacks.
 */
package com.priravan.sdk.ad.main;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.sdk.ad.activity.InterstitialAzADActivity;
import com.priravan.sdk.ad.control.CallbackDispatcher;
import com.priravan.sdk.ad.control.GetInterstitialControl;
import com.priravan.sdk.ad.control.InterAdCallback;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;

/**
 * 插屏广告（弹窗广告）
 */
public class InterstitialAd extends AdBaseView implements InterAdCallback {
	/**
	 * Stays null until startLoad runs with a non-empty adList, so every use below checks for null
	 * first.
	 */
	private GetInterstitialControl adControl;
	private boolean adReady = false; // 广告是否已准备好
	/**
	 * Construction time in milliseconds. It is sent to the activity as INTER_AD_TIP_TIME and
	 * compared in interCallByid to match dispatched events to this instance.
	 */
	private Long showTime;

	/**
	 * Intent extra keys; showAD writes only the ADID, ICONURL and TIP_TIME keys.
	 */
	public static final String INTER_AD_NAME = "INTER_AD_NAME";
	public static final String INTER_AD_ADID = "INTER_AD_ADID";
	public static final String INTER_AD_TYPE = "INTER_AD_TYPE";
	public static final String INTER_AD_TIP_TIME = "INTER_AD_TIP_TIME";
	public static final String INTER_AD_ICONURL = "INTER_AD_ICONURL";
	public static final String INTER_AD_LOADURL = "INTER_AD_LOADURL";
	
	/**
	 * @param activity 上下文
	 * @param adId 广告位ID
	 * @param placeId 广告名称
	 * @param callback 回调接口
	 */
	public InterstitialAd(Activity activity, String adId, String placeId,
			AnzhiAdCallBack callback) {
		super(activity, adId, placeId, callback);
		// Registration lets the dispatcher call interCallByid on this instance.
		CallbackDispatcher.getInstance().addCalls(this);
		showTime = System.currentTimeMillis();
	}

	/**
	 * View释放时调用
	 */
	@Override
	public void onDestroy() {
		if (adControl != null) {
			adControl.onDestroy();
		}
	}

	/**
	 * 开始请求广告接口
	 */
	@Override
	protected void startLoad() {
		// With a null or empty list no control is created, so isAdReady returns false and showAD
		// does nothing on the delegated path.
		if (adList != null && adList.size() > 0) {
			adControl = new GetInterstitialControl(this, adList, activity, callback);
			adControl.LoadfirstAd();
		}
	}

	/**
	 * 准备就绪
	 */
	@Override
	protected void markReady() {
		// Read only on the isLoadAzAD path; the delegated path asks adControl instead.
		this.adReady = true;
	}

	/**
	 * 显示广告
	 */
	public void showAD() {
		if (isLoadAzAD()) {
			if (adReady) {
				Logger.e("-----插屏广告----showAD-");
				Intent tempIntent = new Intent();
				tempIntent.setClass(activity,
						InterstitialAzADActivity.class);
				tempIntent.putExtra(INTER_AD_ADID, adData.getAdId());
				tempIntent.putExtra(INTER_AD_ICONURL, adData.getIconUrl());
				// The showTime sent here comes back in interCallByid, which is how events from the
				// activity find this instance.
				tempIntent.putExtra(INTER_AD_TIP_TIME, showTime);
				activity.startActivity(tempIntent);
				callback.onShow();
				subShowAd();
			} else {
				Logger.e("------安智插屏广告初始化未完成----");
			}
		} else {
			if (adControl != null) {
				adControl.showAd();
			}
		}
	}

	public boolean isAdReady() {
		// Uses the same two paths as showAD, so a true result here means showAD will show
		// something on that path.
		if (isLoadAzAD()) {
			return adReady;
		} else {
			if (adControl != null) {
				return adControl.isAdReady();
			} else {
				return false;
			}
		}
	}

	/**
	 * 打开广告
	 * 
	 * @param viewGroup
	 * @param lastTouchEvent
	 */
	public void openAd(ViewGroup viewGroup, MotionEvent lastTouchEvent) {
		// The click is reported first; then the touch location is recorded so that performAdClick
		// can use it.
		callback.onAdClik();
		setlocation(viewGroup, lastTouchEvent);
		performAdClick();
	}

	public void closeAd() {
		// 关闭回调接口
		callback.onCloseAd();
	}

	@Override
	public void interCallByid(long showtime, int type, View viewgroup,
			MotionEvent event) {
		// showTime is a Long that is unboxed for this check, so the comparison is by value, not by
		// reference.
		if (showtime == showTime) {
			// Any type other than a click or a close is ignored.
			if (INTER_AD_CLIK == type) {
				callback.onAdClik();
				setlocation(viewgroup, event);
				performAdClick();
			}
			if (INTER_AD_CLOSE == type) {
				callback.onCloseAd();
			}
		}

	}
}
