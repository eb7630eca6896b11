/*
 * Turns cached gif bytes into an android.graphics.Movie. Any argument that is not a byte array
 * gives null.
 */
package com.priravan.sdk.ad.widget;

import android.graphics.Movie;

/**
 * 由缓存数据得到gif的Movie
 */
public class GifIconLoader {

	/**
	 * @param object gif的字节数组
	 * @return 解码得到的Movie，不是可解码的gif数据时返回null
	 */
	public static Movie getGifIcon(Object object) {
		if (object instanceof byte[]) {
			byte[] bytes = (byte[]) object;
			return Movie.decodeByteArray(bytes, 0, bytes.length);
		}
		return null;
	}
}
