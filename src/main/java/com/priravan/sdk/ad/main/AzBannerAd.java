/*
 * Banner ad. An own ad is added to the container as a BannerAdLayout and reported as shown right
 * away. A partner answer goes to GetBannerInfoControl with the same container, width and callback,
 * and onDestroy forwards to that control.
 */
package com.priravan.sdk.ad.main;

import android.app.Activity;
import android.view.ViewGroup;

import com.priravan.sdk.ad.control.GetBannerInfoControl;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.priravan.sdk.ad.widget.BannerAdLayout;

/**
 * Banner广告
 */
public class AzBannerAd extends AdBaseView {

	private GetBannerInfoControl adControl;
	private ViewGroup container;
	private int width; // 应用指定的宽度（dp），-1表示未指定

	/**
	 * @param activity 上下文
	 * @param adId 广告位ID
	 * @param placeId 广告名称
	 * @param container 放置banner的容器
	 * @param width banner宽度（dp），-1表示未指定
	 * @param callback 回调接口
	 */
	public AzBannerAd(Activity activity, String adId, String placeId, ViewGroup container, int width,
			AnzhiAdCallBack callback) {
		super(activity, adId, placeId, callback);
		this.container = container;
		this.width = width;
	}

	@Override
	public void onDestroy() {
		// adControl stays null until a partner list starts loading, so calling destroy before then
		// does nothing.
		if (adControl != null) {
			adControl.onDestroy();
		}
	}

	@Override
	protected void startLoad() {
		// A null or empty list creates no control.
		if (adList != null && adList.size() > 0) {
			adControl = new GetBannerInfoControl(this, adList, activity, callback, container, width);
			adControl.LoadfirstAd();
		}
	}

	/**
	 * 自有广告就绪，放入容器展示
	 */
	@Override
	protected void markReady() {
		// The show report and onShow follow right after the view is added to the container.
		container.addView(new BannerAdLayout(activity, adData, this));
		subShowAd();
		callback.onShow();
	}

	/**
	 * 打开广告
	 */
	public void openAd() {
		// onAdClik reaches the app before the click report and before the landing page or download
		// opens.
		callback.onAdClik();
		performAdClick();
	}

	public void closeAzAD() {
		callback.onCloseAd();
	}
}
