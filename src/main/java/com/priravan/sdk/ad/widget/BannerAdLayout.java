/*
 * Lays out a 320x50 dp banner: a GIF that fills the banner and is loaded from adData's icon URL, a
 * 15 dp close button at the top-right and a small ad marker at the bottom-right. On ACTION_UP the
 * GIF's touch listener records the release point on bannerAd. The click that follows then calls
 * bannerAd.openAd. Closing hides the layout and then notifies bannerAd.closeAzAD.
 */
package com.priravan.sdk.ad.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.sdk.ad.device.DeviceUtils;
import com.priravan.sdk.ad.device.DisplayUtils;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.main.AzBannerAd;
import com.priravan.sdk.ad.model.AdData;

/**
 * Banner View展示类
 * 
 */
public class BannerAdLayout extends RelativeLayout implements OnClickListener {

	private GifImageView gifView;
	private ImageView closeButton;

	private AdData adData;
	private AzBannerAd bannerAd;

	/**
	 * 
	 * @param activity
	 *            Activity
	 * @param adData
	 *            广告数据
	 * @param bannerAd
	 *            回调AzBannerAd
	 */
	public BannerAdLayout(final Activity activity, AdData adData,
			final AzBannerAd bannerAd) {
		super(activity);
		closeButton = new ImageView(activity);
		gifView = new GifImageView(activity);
		gifView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		closeButton.setImageDrawable(DisplayUtils.getDrawable(activity,
				"azad_ic_banner_ad_close.png"));
		this.adData = adData;
		this.bannerAd = bannerAd;
		LayoutParams param = new LayoutParams(
				DisplayUtils.dip2px(activity, 320),
				DisplayUtils.dip2px(activity, 50));
		// Applies the fixed 320x50 dp size to the banner itself, so the caller does not have to
		// pass one.
		setLayoutParams(param);
		LayoutParams gifParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(gifView, gifParam);

		LayoutParams closeParams = new LayoutParams(
				DisplayUtils.dip2px(activity, 15),
				DisplayUtils.dip2px(activity, 15));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// adData must be non-null here; its icon URL is loaded into the GIF.
		DisplayUtils.setImageView(activity, adData.getIconUrl(), gifView);
		addView(closeButton, closeParams);

		gifView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the release point is recorded. Android delivers the touch to this listener
				// before the click is dispatched on ACTION_UP, so the location is set before
				// openAd runs.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bannerAd.setlocation(BannerAdLayout.this, event);
				}
				// Returning false keeps normal click handling, so onClick still runs.
				return false;
			}
		});

		ImageView adMarker = new ImageView(activity);
		adMarker.setScaleType(ImageView.ScaleType.FIT_XY);
		adMarker.setImageDrawable(DisplayUtils.getDrawable(activity, "azad_adti.png"));
		// The marker is 0.6 times the interstitial marker's 28x16 dp, which gives 16.8x9.6 dp.
		int width = DeviceUtils.dip2px(activity, 16.8f);
		int height = DeviceUtils.dip2px(activity, 9.6f);
		LayoutParams markerParams = new LayoutParams(width, height);
		markerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		markerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int margin = DeviceUtils.dip2px(activity, 2);
		markerParams.setMargins(0, 0, margin, margin);
		addView(adMarker, markerParams);
	}

	/** 页面点击跳转 */
	@Override
	public void onClick(View v) {

		if (v == gifView) {
			bannerAd.openAd();

		} else if (v == closeButton) {
			Logger.e("----------close---按钮点击----");
			// The banner hides itself before it tells bannerAd, so it disappears even if closeAzAD
			// does nothing visible.
			setVisibility(View.GONE);
			bannerAd.closeAzAD();
		}

	}
}
