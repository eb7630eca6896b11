/*
 * Gives subclass activities a Handler whose messages reach the overridable onHandlerMessage,
 * helpers that look up resources by name, and a way to load remote images into views. URLs with a
 * GIF suffix are fetched as bytes on TaskExecutor and played as a Movie, falling back to the
 * drawable path when the bytes don't decode; other URLs go straight to ImageLoader.loadDrawable.
 */
package com.priravan.sdk.ad.activity;

import android.app.Activity;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.priravan.sdk.ad.image.ImageLoader;
import com.priravan.sdk.ad.task.TaskExecutor;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.widget.GifImageView;

public class BaseActivity extends Activity {

	/**
	 * Built with the looper of the thread constructing the activity, so messages and posted
	 * runnables run on the main thread; every sendMessage variant ends in onHandlerMessage.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onHandlerMessage(msg);
		};

	};

	public void sendMessage(int what, Object object) {
		handler.obtainMessage(what, object).sendToTarget();
	}

	public void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public void sendMessage(int what, int arg1, int arg2) {
		handler.obtainMessage(what, arg1, arg2).sendToTarget();
	}

	protected void onHandlerMessage(Message msg) {
	}

	public void post(Runnable r) {
		handler.post(r);
	}

	public void postDelayed(Runnable r, long delay) {
		handler.postDelayed(r, delay);
	}

	public int getDrawableId(String name) {
		return getResourceId("drawable", name);
	}

	public int getLayoutId(String name) {
		return getResourceId("layout", name);
	}

	public int getStyle(String name) {
		return getResourceId("style", name);
	}

	public View findViewByName(View parent, String name) {
		return parent.findViewById(getResourceId("id", name));
	}

	/**
	 * Looks up in this app's own package; getIdentifier returns 0 when the named resource doesn't
	 * exist, for example a misspelt layout name.
	 */
	protected int getResourceId(String type, String name) {
		return this.getResources().getIdentifier(name, type, this.getPackageName());
	}

	public boolean checkIsGif(final String url){
    	
		boolean isGif = false;
		// Only these three spellings count, so a URL ending in .gIf takes the plain image path.
		if(url.endsWith(".Gif") || url.endsWith(".gif") || url.endsWith(".GIF")){
			Logger.e("----is gif----------true");
			isGif = true;
		}else{
			Logger.e("----is gif----------false");
		}
		return isGif;
	}

	public void setImageView(final String url,final GifImageView imageView){

		if(checkIsGif(url)){
			TaskExecutor.execute(new Runnable(){
				@Override
				public void run() {
					try {

						// The fetch stays on the worker thread; decoding and touching the view
						// move to the UI thread.
						final byte[] bytesArray =  ImageLoader.getInstance(BaseActivity.this).loadGifFromUrl(url);
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								Movie movie = Movie.decodeByteArray(bytesArray,0,bytesArray.length);
								if(movie != null){
									Logger.e("----movie----= null" + null);
									imageView.setMovieByteArray(bytesArray);
								}else{
									Logger.e("----movie----= null");
									setImageViewFromUrl(url,imageView);
								}
							}
						});
					} catch (Exception e) {
						Logger.e("-"+e);
					}
				}
			});
		}else {
			setImageViewFromUrl(url, imageView);
		}
	}
	public void setImageViewFromUrl(final String url, final ImageView imageView) {
		// Cache hits set the view directly, while background loads are re-posted to the UI thread
		// before touching the view.
		ImageLoader.getInstance(BaseActivity.this).loadDrawable(url, new ImageLoader.LoadCallback() {
			@Override
			public void onLoadedFromMemCache(Drawable drawable, String url) {
				imageView.setImageDrawable(drawable);
			}

			@Override
			public void onLoadedFromBackground(final Drawable drawable, String url) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageView.setImageDrawable(drawable);
					}
				});
			}
		});
	}

}
