/*
 * Lazily created singleton that decodes an image stream into a Bitmap; getInstance is
 * synchronized, so concurrent first calls share one instance.
 */
package com.priravan.sdk.ad.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 图片解码
 */
public class BitmapDecoder {

	private static BitmapDecoder instance;

	public static synchronized BitmapDecoder getInstance() {
		if (instance == null) {
			instance = new BitmapDecoder();
		}
		return instance;
	}

	/**
	 * 由输入流解码成Bitmap，解码失败返回null；流在解码后关闭
	 */
	public Bitmap InputStream2Bitmap(InputStream is) {
		Bitmap bitmap = null;
		// Any Throwable from decoding, including out-of-memory errors, is logged and yields null.
		// The finally block closes the stream whether decoding succeeded or not.
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Throwable e) {
			Logger.e(e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return bitmap;
	}
}
