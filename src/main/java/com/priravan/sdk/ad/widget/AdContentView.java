/*
 * Builds the on-screen content of the interstitial activity: a 300x250 dp box centered on the
 * screen that holds the GIF loaded from iconurl, a 20 dp close button at its top-right and an ad
 * marker at its bottom-right. Touches on the GIF are copied into lastTouchEvent. A click on the
 * GIF calls activity.openAd with that event. A click on the close button, or on the area outside
 * the box, calls activity.closeAd.
 */
package com.priravan.sdk.ad.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.sdk.ad.activity.InterstitialAzADActivity;
import com.priravan.sdk.ad.device.DeviceUtils;
import com.priravan.sdk.ad.device.DisplayUtils;

public class AdContentView extends RelativeLayout implements OnClickListener {

	private GifImageView gifView;
	private ImageView closeButton;

	/**
	 * Stays null until the GIF receives its first touch.
	 */
	private MotionEvent lastTouchEvent;

	private InterstitialAzADActivity activity;

	public AdContentView(InterstitialAzADActivity activity, String iconurl) {
		super(activity);
		this.activity = activity;

		RelativeLayout adLayout = new RelativeLayout(activity);
		// The box and the GIF share the same 300x250 dp size, so the GIF fills the box completely.
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				DisplayUtils.dip2px(activity, 300),
				DisplayUtils.dip2px(activity, 250));
		adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(adLayout, adLayoutParams);
		gifView = new GifImageView(activity);
		LayoutParams gifParams = new LayoutParams(
				DisplayUtils.dip2px(activity, 300),
				DisplayUtils.dip2px(activity, 250));

		gifParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		adLayout.addView(gifView, gifParams);
		LayoutParams closeParams = new LayoutParams(
				DeviceUtils.dip2px(activity, 20),
				DeviceUtils.dip2px(activity, 20));
		// Places the close button 7 dp in from the top and right edges of the box.
		closeParams.setMargins(0, DeviceUtils.dip2px(activity, 7),
				DeviceUtils.dip2px(activity, 7), 0);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		closeButton = new ImageView(activity);
		closeButton.setImageDrawable(DisplayUtils.getDrawable(activity,
				"azad_ic_banner_ad_close_l.png"));
		adLayout.addView(closeButton, closeParams);

		gifView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// The root is full-screen behind the box, so a tap outside the box reaches this listener
		// and is handled as a close.
		setOnClickListener(this);
		
		DisplayUtils
		.setImageView(activity, iconurl, gifView);

		gifView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Every touch is copied, since the framework reuses the event after dispatch; the
				// ACTION_UP arrives last before onClick, so openAd receives the release point.
				lastTouchEvent = MotionEvent.obtain(event);
				// Returning false leaves the event unconsumed, so the click listener still fires
				// onClick after the touch has been copied.
				return false;
			}
		});
		ImageView adMarker = new ImageView(activity);
		adMarker.setScaleType(ImageView.ScaleType.FIT_XY);
		adMarker.setImageDrawable(DisplayUtils.getDrawable(activity, "azad_adti.png"));
		int width = DeviceUtils.dip2px(activity, 28);
		int height = DeviceUtils.dip2px(activity, 16);
		LayoutParams markerParams = new LayoutParams(width, height);
		markerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		markerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The marker sits 8 dp in from the box's bottom-right corner, at 28x16 dp.
		int margin = DeviceUtils.dip2px(activity, 8);
		markerParams.setMargins(0, 0, margin, margin);
		adLayout.addView(adMarker, markerParams);
	}

	@Override
	public void onClick(View v) {
		// A click on the GIF passes the root view and the last copied touch to the activity. If no
		// touch was seen, lastTouchEvent is still null.
		if (v == gifView) {
			activity.openAd(this, lastTouchEvent);
		} else if (v == closeButton || v == this) {
			activity.closeAd();
		}
	}

}
