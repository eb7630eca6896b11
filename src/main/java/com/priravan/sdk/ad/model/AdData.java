/*
 * Immutable own-ad record parsed from the server answer: id, image URL, target URL and target
 * type. TYPE_WEB opens a web page and TYPE_APK downloads an apk; other values are carried but
 * trigger nothing on click.
 */
package com.priravan.sdk.ad.model;

/**
 * 自有广告数据
 */
public class AdData {

	/** 打开落地页 */
	public static final int TYPE_WEB = 1;
	/** 下载apk */
	public static final int TYPE_APK = 2;

	private long adId;
	private String iconUrl; // 广告图片地址
	private String url; // 点击后的目标地址
	private int type; // 目标类型

	public AdData(long adId, String iconUrl, String url, int type) {
		this.adId = adId;
		this.iconUrl = iconUrl;
		this.url = url;
		this.type = type;
	}

	public long getAdId() {
		return adId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}
}
