package com.priravan.sdk.ad.manage;

/**
 * 广告回调接口
 */
public interface AnzhiAdCallBack {

	/** 广告已收到 */
	void onReceiveAd();

	/** 广告已展示 */
	void onShow();

	/** 广告被点击 */
	void onAdClik();

	/** 广告关闭 */
	void onCloseAd();

	/** 广告加载失败 */
	void onLoadFailed(String msg);

	/** 开屏倒计时 */
	void onADTick(long millis);
}
