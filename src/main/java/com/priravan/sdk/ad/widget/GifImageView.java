/*
 * Plays an animated Movie inside an ImageView. Each onDraw sets the movie to movieTime, scales the
 * canvas to the view size and draws the frame. While not paused it posts frameRunnable every 100
 * ms, which gives roughly 10 frames per second. A movie can come from a raw resource, a byte
 * array, GifIconLoader or a direct set. updateMovie recomputes the scale and plays a one-time fade
 * and zoom entrance. The visible flag follows layout, visibility, screen state and a
 * screen-off/user-present receiver that is registered only while the view is attached.
 * invalidateView redraws only when visible, so the frame loop stops while hidden and restarts when
 * the view becomes visible again.
 */
package com.priravan.sdk.ad.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.priravan.sdk.ad.device.Logger;

import java.io.InputStream;

public class GifImageView extends ImageView {

	/**
	 * While null, onDraw falls back to the normal ImageView drawing.
	 */
	private Movie movie;
	private Context context;

	// 引用该View的资源文件
	private int resId;// id

	// 动画开始播放的时间
	private long startTime;

	/**
	 * Position within the movie in milliseconds, ranging from 0 to the duration minus one.
	 */
	private int movieTime = 0;

	private int bitmapWidth;
	private int bitmapHeight;
	// 放大比例
	private float scaleX = 1f;
	/**
	 * Set in updateMovie as view size divided by movie size; for example, a 600 px wide view
	 * showing a 300 px wide movie gives scaleX 2.0.
	 */
	private float scaleY = 1f;
	private float offsetX;
	private float offsetY;
	private int movieWidth = 0;
	private int movieHeight = 0;

	/**
	 * Gates invalidateView, which means it also gates the frame loop.
	 */
	private boolean visible = true;
	private boolean receiverRegistered = false;

	private boolean paused = false;
	private boolean enabled = true;

	private AnimationSet animSet;// 显示时的动画

	/**
	 * The entrance animation plays only while this is true, and startAnim clears it. Because it is
	 * public, callers can set it again to replay the animation.
	 */
	public boolean isAnim = true;

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
		// 所加的如下属性代码，只是为了改变movleView的scaletype属性
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public GifImageView(Context context) {
		this(context, null);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		// The style is looked up by name at runtime; getIdentifier returns 0 when no such style
		// exists, which means no default style.
		this(context, attrs,
				getStyle("CustomTheme_gifMoviewViewStyle", context));
		// 所加的如下属性代码，只是为了改变movieView的scaletype属性
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public static int getStyle(String name, Context mContext) {
		return getResourceId("style", name, mContext);
	}

	protected static int getResourceId(String defType, String name,
			Context mContext) {
		return mContext.getResources().getIdentifier(name, defType,
				mContext.getPackageName());
	}

	public static int getStyleable(Context mContext, String name) {
		return getResourceId("styleable", name, mContext);
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {

		this.context = context;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 使用软件绘制层
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

	}

	@Override
	public void setImageResource(int resId) {

		super.setImageResource(resId);
		// A resource is decoded into a movie only when no movie is set yet, and only when resId is
		// positive.
		if (movie == null) {
			startTime = 0;
			movie = null;
			if (resId > 0) {
				try {
					InputStream is = getResources().openRawResource(
							resId);
					this.resId = resId;
					movie = Movie.decodeStream(is);
					is.close();
					// 获取图片的宽度和高度信息。
					if (movie != null) {
						bitmapWidth = movie.width();
						bitmapHeight = movie.height();
						requestLayout();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 设置开辟新资源 */
	public void resetMovie(Movie movie) {

		this.movie = movie;
		updateMovie();
	}

	/** 设置从缓存中获取的资源 */
	public void setMovie(Movie movie) {

		// Nothing is done when the same instance is set again, which avoids restarting the scale
		// computation and the animation.
		if (this.movie == null || this.movie != movie) {
			this.movie = movie;
			updateMovie();
		}
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovieTime(int time) {

		movieTime = time;
		invalidate();
	}

	/** 由byte数组解码成Movie */
	public void setMovieByteArray(byte[] bytes) {

		// bytes must be non-null, because its length is read before decoding.
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		updateMovie();
	}

	/** 设置数据缓存 */
	public void setMovieByteDrawable(Object object) {

		// Null results are ignored and the current movie is kept; the same instance is not applied
		// twice.
		Movie mv = GifIconLoader.getGifIcon(object);
		if (mv != null) {
			if (movie != mv) {
				movie = mv;
				updateMovie();
			}
		}

	}

	private void updateMovie() {

		if (movie != null) {
			movieWidth = movie.width();
			movieHeight = movie.height();
			// Before the first layout the width and height are 0, which makes both scales 0 until
			// updateMovie runs again.
			int viewWidth = getWidth();
			int viewHeight = getHeight();
			scaleX = viewWidth / (float) movieWidth;
			scaleY = viewHeight / (float) movieHeight;
		}
		requestLayout();
		invalidate();
		startAnim();
	}

	private void startAnim() {
		if (isAnim && movie != null) {
			isAnim = false;
			if (animSet == null) {
				animSet = new AnimationSet(true);
				ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f,
						1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				AlphaAnimation alpha = new AlphaAnimation(0.3f, 1);
				animSet.addAnimation(alpha);
				animSet.addAnimation(scale);
				// For 300 ms, alpha rises from 0.3 to 1 and scale grows from 0.8 to 1 around the
				// center.
				animSet.setDuration(300);
			}
			clearAnimation();
			setAnimation(animSet);
			animSet.start();
		}
	}

	/** 判断暂停的 标识 */
	public void setPaused(boolean paused) {
		if (this.paused != paused && movie != null) {
			this.paused = paused;
			if (!paused) {
				// On resume, startTime is set back by movieTime so that playback continues from
				// the paused frame. For example, pausing at 400 ms and resuming at uptime 10000
				// gives startTime 9600.
				startTime = SystemClock.uptimeMillis() - movieTime;
			}
			invalidateView();
		}
	}

	public boolean isPaused() {

		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		// The flag is refreshed on every layout pass.
		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
		} else if (!paused) {
			updateFrame();
			drawFrame(canvas);
			// Each draw schedules the next one through frameRunnable; invalidateView skips the
			// redraw when the view is not visible, which ends the loop.
			postDelayed(frameRunnable, 100);
		} else {
			// A paused movie is drawn at its fixed movieTime and no further frame is scheduled.
			drawFrame(canvas);
		}
	}

	/** 判断是否需要 刷新 */
	@SuppressLint("NewApi")
	private void invalidateView() {
		if (visible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	/** 获得当前时间 */
	private void updateFrame() {
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int dur = movie.duration();
		// A reported duration of 0 is treated as 1000 ms so that the modulo below never divides by
		// zero.
		if (dur == 0) {
			dur = 1000;
		}
		// For example, startTime 5000, now 7300 and a duration of 1000 give movieTime 300.
		movieTime = (int) ((now - startTime) % dur);
	}

	private void drawFrame(Canvas canvas) {
		movie.setTime(movieTime);
		// Save and restore keep the scale from affecting anything drawn after the movie.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scaleX, scaleY);
		// The offsets are divided by the scale so that they stay in view pixels once the canvas is
		// scaled.
		movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
		canvas.restore();
	}

	/** 更新当前屏幕的状态 */
	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {

		super.onScreenStateChanged(screenState);
		visible = screenState == SCREEN_STATE_ON;
		invalidateView();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onVisibilityChanged(View changedView, int visibility) {

		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == View.VISIBLE;

		invalidateView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {

		super.onWindowVisibilityChanged(visibility);
		// Only the flag is updated here; unlike the other visibility callbacks, this one does not
		// redraw.
		visible = visibility == View.VISIBLE;

	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		// The receiver is tied to the attach and detach pair, and receiverRegistered keeps it from
		// being registered or unregistered twice.
		registerReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		unregisterReceiver();
	}

	private void registerReceiver() {
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			try {
				getContext().registerReceiver(screenReceiver, filter);
				// The flag is set only after registration succeeds, so a failed attempt is retried
				// on the next attach.
				receiverRegistered = true;
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	private void unregisterReceiver() {
		if (receiverRegistered) {
			try {
				getContext().unregisterReceiver(screenReceiver);
				receiverRegistered = false;
			} catch (Exception e) {
				Logger.e(e);
			}
		}

	}

	/** 接受当前广播 */
	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Screen off stops the frame loop; user present (the device being unlocked) starts it
			// again.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				visible = false;
				invalidateView();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				visible = true;
				invalidateView();
			}

		}

	};

	Runnable frameRunnable = new Runnable() {

		@Override
		public void run() {
			invalidateView();
		}
	};

	/**
	 * Compares the event's raw screen coordinates against the view's bounds on screen, using
	 * half-open ranges. A view at (100,200) of size 50x40 contains x from 100 to 149 and y from
	 * 200 to 239. A null event returns false.
	 */
	public boolean contains(MotionEvent ev) {
		boolean b = false;
		if (ev != null) {

			int[] xy = new int[2];
			this.getLocationOnScreen(xy);
			int x0 = xy[0];
			int x1 = x0 + this.getWidth();
			int y0 = xy[1];
			int y1 = y0 + this.getHeight();

			if (ev.getRawX() >= x0 && ev.getRawX() < x1
					&& ev.getRawY() >= y0 && ev.getRawY() < y1){
				b = true;
			}
		}
		return b;
	}
}
