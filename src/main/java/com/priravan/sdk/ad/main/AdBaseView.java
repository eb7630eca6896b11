/*
 * Common request flow for each ad type. loadAd checks the slot id, prepareAd builds the JSON
 * request body from device data, and requestAd posts it on a worker thread to the server's /ad
 * path, handing the answer to onAdResult on the UI thread. An answer with an "ad" object becomes
 * adData and goes to the subclass's markReady. Otherwise its "platforms" array becomes adList and
 * goes to startLoad. Show, click and error events are posted to /report from worker threads, with
 * the click using the position saved by setlocation.
 */
package com.priravan.sdk.ad.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.priravan.sdk.ad.activity.WebActivity;
import com.priravan.sdk.ad.bean.PlatformInfo;
import com.priravan.sdk.ad.control.ApkDownloadManager;
import com.priravan.sdk.ad.control.DownloadListener2;
import com.priravan.sdk.ad.device.DeviceUtils;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.http.HttpRequester;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.priravan.sdk.ad.model.AdData;
import com.priravan.sdk.ad.task.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 各类广告的基类：向广告服务器请求广告位的广告，自有广告交给子类展示，合作平台的广告交给控制层加载；
 * 展示、点击、错误上报给广告服务器
 */
public abstract class AdBaseView {

	protected Activity activity;
	protected String adId; // 广告位ID
	protected String placeId; // 广告名称
	protected AnzhiAdCallBack callback;
	protected List<PlatformInfo> adList; // 合作平台列表
	protected AdData adData; // 自有广告

	/**
	 * Built by prepareAd and read by requestAd, so prepareAd must run first; loadAd keeps that
	 * order.
	 */
	private String requestBody;
	// 最近一次点击在广告View内的坐标，-1表示未知
	private int clickX = -1;
	private int clickY = -1;

	public AdBaseView(Activity activity, String adId, String placeId, AnzhiAdCallBack callback) {
		this.activity = activity;
		this.adId = adId;
		this.placeId = placeId;
		this.callback = callback;
	}

	/**
	 * 广告服务器地址，可由系统属性azad.server指定
	 */
	private static String getServer() {
		// Read on every call, so setting the property changes the target for the next request.
		// Without the property, HttpRequester.MAIN_URL is used.
		return System.getProperty("azad.server", HttpRequester.MAIN_URL);
	}

	/**
	 * 开始加载广告
	 */
	public void loadAd() {
		// A null or empty slot id fails at once, before any network use.
		if (TextUtils.isEmpty(adId)) {
			callback.onLoadFailed("adid is null");
			return;
		}
		prepareAd();
		requestAd();
	}

	/**
	 * 组装请求参数，清除上一次的结果
	 */
	protected void prepareAd() {
		// Clearing both results stops isLoadAzAD from reflecting a previous load while the new
		// request is in flight.
		adList = null;
		adData = null;
		JSONObject body = new JSONObject();
		try {
			body.put("adId", adId);
			body.put("placeId", placeId);
			body.put("deviceId", DeviceUtils.getMarketDeviceID(activity));
			body.put("netType", DeviceUtils.getNetType(activity));
			body.put("screen", DeviceUtils.getScreenSize(activity));
			body.put("version", DeviceUtils.getVersionName());
		} catch (JSONException e) {
			Logger.e(e);
		}
		requestBody = body.toString();
	}

	/**
	 * 在工作线程请求广告，结果回到UI线程处理
	 */
	protected void requestAd() {
		// Copied to a final local, so the worker posts the body as it was when the request
		// started.
		final String body = requestBody;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final String result = new HttpRequester(activity).executePost(body, getServer() + "/ad");
				// The answer goes back to the UI thread, where the callbacks and the subclasses'
				// view work run.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onAdResult(result);
					}
				});
			}
		});
	}

	private void onAdResult(String result) {
		if (result == null) {
			callback.onLoadFailed("no answer from the ad server");
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A missing code reads as -1, so only an explicit 0 succeeds. For example,
			// {"code":1,"msg":"x"} fails with "x".
			if (json.optInt("code", -1) != 0) {
				callback.onLoadFailed(json.optString("msg"));
				return;
			}
			JSONObject ad = json.optJSONObject("ad");
			if (ad != null) {
				adData = new AdData(ad.getLong("adId"), ad.getString("iconUrl"), ad.getString("url"),
						ad.getInt("type"));
				// onReceiveAd fires before markReady, so the app sees the receive before any show
				// that markReady triggers.
				callback.onReceiveAd();
				markReady();
			} else {
				// Without an ad object, a platforms array is required; if it is absent,
				// getJSONArray throws and the load fails as a bad answer. An empty array gives an
				// empty adList, for which the shown subclasses start no partner control.
				JSONArray platforms = json.getJSONArray("platforms");
				adList = new ArrayList<PlatformInfo>();
				for (int i = 0; i < platforms.length(); i++) {
					JSONObject p = platforms.getJSONObject(i);
					adList.add(new PlatformInfo(p.getInt("platId"), p.getString("platAppId"),
							p.getString("platAdPlacesId")));
				}
				startLoad();
			}
		} catch (JSONException e) {
			// Any missing or mistyped field in the ad or a platform entry also lands here.
			Logger.e(e);
			callback.onLoadFailed("bad answer from the ad server");
		}
	}

	/**
	 * 加载合作平台的广告
	 */
	protected abstract void startLoad();

	/**
	 * 自有广告已就绪
	 */
	protected abstract void markReady();

	/**
	 * 当前是否是自有广告
	 */
	public boolean isLoadAzAD() {
		// True only after an answer carrying an ad object, and only until the next prepareAd.
		return adData != null;
	}

	/** 上报展示 */
	public void subShowAd() {
		report("show", -1, -1, null);
	}

	/** 上报点击 */
	public void subclickAd() {
		report("click", clickX, clickY, null);
	}

	/** 上报错误 */
	public void subErrorAd(String msg) {
		report("error", -1, -1, msg);
	}

	private void report(String event, int x, int y, String msg) {
		final JSONObject body = new JSONObject();
		try {
			body.put("adId", adId);
			body.put("event", event);
			// -1 marks unknown coordinates. Show and error reports always send -1, and clicks send
			// -1 until setlocation records a touch.
			body.put("x", x);
			body.put("y", y);
			// With org.json, put with a null value removes the key, so show and click reports have
			// no msg field.
			body.put("msg", msg);
		} catch (JSONException e) {
			Logger.e(e);
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				new HttpRequester(activity).executePost(body.toString(), getServer() + "/report");
			}
		});
	}

	/**
	 * 记录点击在View内的坐标，供下一次点击上报
	 */
	public void setlocation(View view, MotionEvent event) {
		if (view == null || event == null) {
			clickX = -1;
			clickY = -1;
			return;
		}
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		// Raw screen coordinates minus the view's screen position give view-relative ones. For
		// example, a touch at raw (300, 900) on a view at (100, 800) stores (200, 100).
		clickX = (int) event.getRawX() - xy[0];
		clickY = (int) event.getRawY() - xy[1];
	}

	/**
	 * 上报点击并打开广告目标：1打开落地页，2下载apk
	 */
	protected void performAdClick() {
		// The click is reported even when there is no own ad data.
		subclickAd();
		if (adData == null) {
			return;
		}
		// Types other than TYPE_WEB and TYPE_APK are reported but open nothing.
		if (adData.getType() == AdData.TYPE_WEB) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("LOAD_URL", adData.getUrl());
			activity.startActivity(intent);
		} else if (adData.getType() == AdData.TYPE_APK) {
			ApkDownloadManager.getInstance(activity).downApk(adData.getUrl(), activity,
					new DownloadListener2() {
						@Override
						public void downSuccess(Long downId) {
							Logger.i("download finished: " + downId);
						}
					});
		}
	}

	/**
	 * View释放时调用
	 */
	public void onDestroy() {
	}
}
