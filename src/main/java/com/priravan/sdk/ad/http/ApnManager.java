/*
 * Process-wide singleton that reads the active network from ConnectivityManager and classifies it
 * as NONE, WIFI or MOBILE. Only a MOBILE result carries the system default proxy.
 */
package com.priravan.sdk.ad.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * 读取当前网络类型；手机网络的代理取系统默认代理
 */
public class ApnManager {

	public enum NetType {
		NONE, WIFI, MOBILE
	}

	private static ApnManager instance;
	private final Context context;

	private ApnManager(Context context) {
		// Keeps the application context, so the singleton does not hold on to the first caller's
		// activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ApnManager getInstance(Context context) {
		if (instance == null) {
			instance = new ApnManager(context);
		}
		return instance;
	}

	public ApnInfo getCurrentApnInfo() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A missing service, no active network and an unavailable network all count as NONE.
		if (info == null || !info.isAvailable()) {
			return new ApnInfo(NetType.NONE, null, -1);
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return new ApnInfo(NetType.WIFI, null, -1);
		}
		// Any available type other than Wi-Fi lands here as MOBILE. The default proxy host is null
		// and the port is -1 when no proxy is set.
		return new ApnInfo(NetType.MOBILE, Proxy.getDefaultHost(), Proxy.getDefaultPort());
	}
}
