/*
 * Shows a full-screen splash ad: a GIF fills the view and a skip label at the top-right shows the
 * seconds left. The constructor starts a countdown from splashAd.getDelayTimes(). The countdown
 * runs on a TaskExecutor worker, decrements once per second, posts each new label to the UI thread
 * and calls splashAd.closeAzAD when it reaches zero. Tapping the label marks the ad as skipped and
 * closes it at once. Tapping the GIF opens the ad after the touch listener has recorded the
 * release point.
 */
package com.priravan.sdk.ad.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.sdk.ad.device.DisplayUtils;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.main.AzSplashAd;
import com.priravan.sdk.ad.model.AdData;
import com.priravan.sdk.ad.task.TaskExecutor;

/**
 * 闪屏广告展示界面
 * 
 */
public class SplashAdView extends RelativeLayout implements OnClickListener {

	private AzSplashAd splashAd;

	/**
	 * 闪屏展示gif帧动画
	 */
	private GifImageView gifView;
	/**
	 * 跳转控件
	 */
	private TextView skipView;

	/**
	 * Activity
	 */

	private Activity activity;

	/**
	 * 倒计时
	 */
	private int countdown;
	// 已跳过：倒计时线程停止，不再更新也不再关闭
	private volatile boolean skipped = false;
	private AdData adData;
 

	public SplashAdView(final Activity activity, AdData adData, AzSplashAd splashAd) {
		super(activity);
		// If this is 0 or less, the loop never runs and the worker calls closeAzAD immediately.
		countdown = splashAd.getDelayTimes();
		this.activity = activity;
		this.adData = adData;
		this.splashAd = splashAd;
		skipView = new TextView(activity);

		gifView = new GifImageView(activity);
		gifView.setScaleType(ImageView.ScaleType.FIT_XY);

		skipView.setOnClickListener(this);
		gifView.setOnClickListener(this);
		LayoutParams gifParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(gifView, gifParams);
		
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Places the label 10 dp in from the top and right edges.
		params.setMargins(0, DisplayUtils.dip2px(activity, 10), DisplayUtils.dip2px(activity, 10), 0);
		
		addView(skipView, params);
		
		Logger.e("---闪屏 广告地址---"+adData.getIconUrl());
		DisplayUtils.setImageView(activity,
				adData.getIconUrl(), gifView);
		// The countdown starts as soon as the view is constructed, not when it is shown.
		startCountdown();
		gifView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					Logger.e("---x-:"+event.getRawX());
					Logger.e("---y-:"+event.getRawY());
					// Recorded on ACTION_UP, which comes before onClick, so openAd sees this
					// location.
					splashAd.setlocation(SplashAdView.this, event);
				}
		
				return false;
			}
		});
	}

	/** 点击的时间响应 */
	@Override
	public void onClick(View v) {
		if (v == skipView) {
			// Set before closing so that the worker returns at its next wake-up instead of closing
			// a second time.
			skipped = true;
			splashAd.closeAzAD();
		} else if (v == gifView) {
			splashAd.openAd();
		}
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown() {
		// A delay of 5 shows "5s关闭" first.
		skipView.setText(countdown + "s关闭");
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Worker thread sleeps one second, counts down, then posts the label update to the
				// UI thread. A skip ends it without another update or close.
				while (countdown > 0) {
					try {
						Thread.sleep(1000);
						if (skipped) {
							return;
						}
						// With a countdown of 3, the labels read 2, 1 and 0 at one-second
						// intervals; the loop then exits and the ad closes about 3 s after it
						// started.
						final int left = --countdown;
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logger.e("---闪屏广告剩余时间----"+left+"秒");
								skipView.setText(left + "s关闭");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// This close runs on the worker thread, not on the UI thread.
				splashAd.closeAzAD();
			}
		});

	}
}
