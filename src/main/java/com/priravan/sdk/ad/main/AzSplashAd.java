/*
 * Splash ad. An own ad fills the container as a SplashAdView and is reported as shown. A partner
 * answer goes to GetSplashControl with the countdown length, the full-screen flag, the container,
 * the skip view and the callback. The closed flag guards the view removal and onCloseAd, and
 * onDestroy forwards to the partner control when one exists.
 */
package com.priravan.sdk.ad.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.sdk.ad.control.GetSplashControl;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.priravan.sdk.ad.widget.SplashAdView;

/**
 * 开屏广告
 */
public class AzSplashAd extends AdBaseView {

	private GetSplashControl adControl;
	private ViewGroup container;
	private View splashView; // 合作平台的跳过控件
	private int delayTimes; // 倒计时秒数
	private boolean fullScreen;
	private SplashAdView adView;
	/**
	 * Read and set only inside the runnable that closeAzAD posts to the UI thread, so no lock is
	 * needed. Once it is true, later close requests do nothing.
	 */
	private boolean closed = false;

	/**
	 * @param activity 上下文
	 * @param adId 广告位ID
	 * @param placeId 广告名称
	 * @param container 放置开屏的容器
	 * @param splashView 跳过控件
	 * @param delayTimes 倒计时秒数，也是合作平台的超时时间
	 * @param fullScreen 是否全屏
	 * @param callback 回调接口
	 */
	public AzSplashAd(Activity activity, String adId, String placeId, ViewGroup container, View splashView,
			int delayTimes, boolean fullScreen, AnzhiAdCallBack callback) {
		super(activity, adId, placeId, callback);
		this.container = container;
		this.splashView = splashView;
		this.delayTimes = delayTimes;
		this.fullScreen = fullScreen;
	}

	public int getDelayTimes() {
		return delayTimes;
	}

	@Override
	public void onDestroy() {
		if (adControl != null) {
			adControl.onDestroy();
		}
	}

	@Override
	protected void startLoad() {
		if (adList != null && adList.size() > 0) {
			adControl = new GetSplashControl(this, adList, activity, delayTimes, fullScreen, container,
					callback, splashView);
			adControl.LoadfirstAd();
		}
	}

	/**
	 * 自有广告就绪，放入容器展示
	 */
	@Override
	protected void markReady() {
		adView = new SplashAdView(activity, adData, this);
		// MATCH_PARENT in both directions, so the own splash covers the whole container.
		container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		subShowAd();
		callback.onShow();
	}

	/**
	 * 打开广告
	 */
	public void openAd() {
		callback.onAdClik();
		performAdClick();
	}

	/**
	 * 关闭开屏：倒计时结束（工作线程）和跳过都会调用，只关闭一次
	 */
	public void closeAzAD() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The check runs on the UI thread, so a countdown end and a skip that arrive close
				// together still produce one onCloseAd.
				if (closed) {
					return;
				}
				closed = true;
				container.removeView(adView);
				callback.onCloseAd();
			}
		});
	}
}
