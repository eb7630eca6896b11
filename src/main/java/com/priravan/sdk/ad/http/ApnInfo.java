/*
 * Immutable value built by ApnManager: the network type plus the proxy host and port. A non-mobile
 * result holds null and -1.
 */
package com.priravan.sdk.ad.http;

/**
 * 当前接入点信息：网络类型及代理
 */
public class ApnInfo {

	private final ApnManager.NetType netType;
	private final String proxy;
	private final int port;

	public ApnInfo(ApnManager.NetType netType, String proxy, int port) {
		this.netType = netType;
		this.proxy = proxy;
		this.port = port;
	}

	public ApnManager.NetType getNetType() {
		return netType;
	}

	/** 代理主机，没有代理时为null */
	public String getProxy() {
		return proxy;
	}

	/** 代理端口，没有时为-1 */
	public int getPort() {
		return port;
	}
}
