/*
 * Immutable record of one partner-platform entry taken from the ad server's "platforms" array: the
 * platform id, the app id on that platform and the slot id on it.
 */
package com.priravan.sdk.ad.bean;

/**
 * 第三方广告平台信息
 */
public class PlatformInfo {

	private int platId; // 平台id，2为合作平台
	private String platAppId; // 平台应用id
	private String platAdPlacesId; // 平台广告位id

	public PlatformInfo(int platId, String platAppId, String platAdPlacesId) {
		this.platId = platId;
		this.platAppId = platAppId;
		this.platAdPlacesId = platAdPlacesId;
	}

	public int getPlatId() {
		return platId;
	}

	public String getPlatAppId() {
		return platAppId;
	}

	public String getPlatAdPlacesId() {
		return platAdPlacesId;
	}
}
