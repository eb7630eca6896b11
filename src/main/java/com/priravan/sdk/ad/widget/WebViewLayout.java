/*
 * Stacks, top to bottom, a 42 dp white title bar with a 24 dp close button on the left and a
 * centered one-line title, a 3 dp horizontal progress bar and a WebView that takes the remaining
 * height. The host uses getWebView and getProgressBar to load pages and report progress, and
 * setTvTitle to show a title. Tapping the close button finishes the activity passed to the
 * constructor.
 */
package com.priravan.sdk.ad.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.sdk.ad.device.DeviceUtils;
import com.priravan.sdk.ad.device.DisplayUtils;

/**
 * 网页展示界面封装
 * 
 */
public class WebViewLayout extends LinearLayout implements OnClickListener {

	private WebView webView; // 加载的webview
	private ImageView closeButton;// 关闭按钮
	private TextView titleView;// 标题

	private ProgressBar progressBar; // 加载的 进度条

	private Activity activity;

	/**
	 * The deprecation warnings come from FILL_PARENT and Resources.getDrawable(int) used below.
	 */
	@SuppressWarnings("deprecation")
	public WebViewLayout(Activity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(LinearLayout.VERTICAL);
		RelativeLayout titleLayout = new RelativeLayout(activity);
		closeButton = new ImageView(activity);
		// A 6 dp padding on each side of the 24 dp button leaves a 12 dp area for the icon.
		int padding = DeviceUtils.dip2px(activity, 6);
		closeButton.setPadding(padding, padding, padding, padding);
		titleView = new TextView(activity);

		titleView.setGravity(Gravity.CENTER);
		titleView.setLines(1);

		// An opaque grey in ARGB form.
		titleView.setTextColor(0xff6e6e6e);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				DeviceUtils.dip2px(activity, 24),
				DeviceUtils.dip2px(activity, 24));
		closeParams.setMargins(DeviceUtils.dip2px(activity, 8), 0, 0, 0);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayout.addView(closeButton, closeParams);

		// The title box is fixed at 180x42 dp and limited to one line, so longer titles do not
		// widen the bar.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				DeviceUtils.dip2px(activity, 180),
				DeviceUtils.dip2px(activity, 42));
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(titleView, param);
		titleLayout.setBackgroundColor(Color.WHITE);
		closeButton.setOnClickListener(this);
		closeButton.setImageDrawable(DisplayUtils.getDrawable(this.activity,
				"azad_bg_grey_close.png"));
		webView = new WebView(activity);
		addView(titleLayout, LayoutParams.FILL_PARENT,
				DeviceUtils.dip2px(activity, 42));
		// Uses the horizontal style in determinate mode, so the bar shows values set with
		// setProgress.
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(getResources().getDrawable(
				android.R.drawable.progress_indeterminate_horizontal));

		addView(progressBar, LayoutParams.FILL_PARENT,
				DeviceUtils.dip2px(activity, 3));
		// A height of 0 with weight 1 gives the WebView all the space left after the 42 dp bar and
		// the 3 dp progress bar; a 640 dp tall layout leaves it 595 dp.
		LinearLayout.LayoutParams webparam = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0);
		webparam.weight = 1;
		addView(webView, webparam);
	}

	public WebView getWebView() {
		return webView;
	}

	public void setTvTitle(String title) {
		// Guards against a null title view before setting the text.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == closeButton) {
			// Finishes the activity that was passed to the constructor, not whichever one is
			// currently showing.
			activity.finish();
		}

	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
}
