/*
 * Native-express ad. The base class gets an adapter callback that drops every event except load
 * failure, which it forwards as onAdFail. Partner lists go to GetNativeExpressControl with the
 * app's native callback and the requested count. An answer carrying an own ad is turned into a
 * failure.
 */
package com.priravan.sdk.ad.main;

import android.app.Activity;

import com.priravan.sdk.ad.control.GetNativeExpressControl;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.priravan.sdk.ad.manage.AnzhiNativeAdCallBack;

/**
 * 原生模板广告，只由合作平台提供
 */
public class AzNativeExpressAd extends AdBaseView {

	private GetNativeExpressControl adControl;
	private AnzhiNativeAdCallBack nativeCallBack;
	private int count; // 请求的广告条数

	/**
	 * @param activity 上下文
	 * @param adId 广告位ID
	 * @param placeId 广告名称
	 * @param count 请求的广告条数
	 * @param callback 回调接口
	 */
	public AzNativeExpressAd(Activity activity, String adId, String placeId, int count,
			final AnzhiNativeAdCallBack callback) {
		// 请求失败经由onLoadFailed转给onAdFail
		super(activity, adId, placeId, new AnzhiAdCallBack() {
			@Override
			public void onReceiveAd() {
			}

			@Override
			public void onShow() {
			}

			@Override
			public void onAdClik() {
			}

			@Override
			public void onCloseAd() {
			}

			@Override
			public void onLoadFailed(String msg) {
				callback.onAdFail(msg);
			}

			@Override
			public void onADTick(long millis) {
			}
		});
		// Kept separately, because the callback the base class holds is only the adapter.
		this.nativeCallBack = callback;
		this.count = count;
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
			// The native callback goes straight to the control, so loaded, render, exposure and
			// click events do not pass through the adapter.
			adControl = new GetNativeExpressControl(this, adList, activity, nativeCallBack, count);
			adControl.LoadfirstAd();
		}
	}

	/**
	 * 自有广告没有原生模板，按失败处理
	 */
	@Override
	protected void markReady() {
		// The adapter's onReceiveAd has already run as a no-op, so the app sees only this failure.
		nativeCallBack.onAdFail("no native-express ad for this slot");
	}
}
