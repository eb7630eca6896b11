package com.priravan.sdk.ad.manage;

import com.leedavid.adslib.comm.nativeexpress.NativeExpressViewData;

import java.util.List;

/**
 * 原生模板广告回调接口
 */
public interface AnzhiNativeAdCallBack {

	/** 广告已加载 */
	void onADLoaded(List<NativeExpressViewData> viewDatas);

	/** 广告渲染成功 */
	void onReceiveAd(NativeExpressViewData viewData);

	/** 广告渲染失败 */
	void onRenderFail(NativeExpressViewData viewData);

	/** 广告曝光 */
	void onAdExposure(NativeExpressViewData viewData);

	/** 广告被点击 */
	void onAdClik(NativeExpressViewData viewData);

	/** 广告关闭 */
	void onCloseAd(NativeExpressViewData viewData);

	/** 广告加载失败 */
	void onAdFail(String msg);
}
