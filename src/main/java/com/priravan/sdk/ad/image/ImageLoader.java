/*
 * Fetches ad images through HttpRequester. A gif is read whole into a byte array for the caller to
 * decode. Other images are decoded to a Drawable on a worker thread and kept in a map keyed by
 * URL, so a later loadDrawable for that URL answers at once. Two loads of the same uncached URL
 * both download, and the later put replaces the earlier entry.
 */
package com.priravan.sdk.ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.http.HttpRequester;
import com.priravan.sdk.ad.http.RetryHttpClient;
import com.priravan.sdk.ad.task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告图片加载：gif取原始字节，其它图片解码成Drawable并在内存中缓存
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final Context context;
	/**
	 * A concurrent map, because worker threads write it while loadDrawable reads it on the calling
	 * thread.
	 */
	private final Map<String, Drawable> memCache = new ConcurrentHashMap<String, Drawable>();

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * 下载gif的字节，在工作线程调用
	 * 
	 * @throws Exception 没有取到数据
	 */
	public byte[] loadGifFromUrl(String url) throws Exception {
		// The first element of the returned array is taken as the response stream; 2 is passed to
		// download unchanged.
		Object[] result = new HttpRequester(context).download(
				RetryHttpClient.createDefaultClient(context), url, 2);
		InputStream in = (InputStream) result[0];
		// A null stream means nothing came back. It becomes an IOException, so callers handle a
		// single failure path.
		if (in == null) {
			throw new IOException("no data from " + url);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1 KB chunks until end of stream. For a 2500-byte gif that is reads of
			// 1024, 1024 and 452 bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream even when reading throws.
			in.close();
		}
	}

	/**
	 * 内存中已有时直接回调onLoadedFromMemCache，否则在工作线程下载解码后回调onLoadedFromBackground
	 */
	public void loadDrawable(final String url, final LoadCallback callback) {
		Drawable cached = memCache.get(url);
		// A cache hit is answered synchronously on the calling thread, before loadDrawable
		// returns.
		if (cached != null) {
			callback.onLoadedFromMemCache(cached, url);
			return;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = new HttpRequester(context).downloadImage(url);
				// A failed download only logs; the callback is not called at all for this URL.
				if (bitmap == null) {
					Logger.e("image not loaded: " + url);
					return;
				}
				Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				memCache.put(url, drawable);
				// Runs on the worker thread, so the callback must switch to the UI thread itself
				// before it touches views.
				callback.onLoadedFromBackground(drawable, url);
			}
		});
	}

	public interface LoadCallback {

		void onLoadedFromMemCache(Drawable drawable, String url);

		void onLoadedFromBackground(Drawable drawable, String url);
	}
}
