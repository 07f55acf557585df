package com.quadarel.smsdelivery.widgets;

import android.graphics.Typeface;
import android.support.v4.util.LruCache;

public class TypefaceHolder {

	/**
	 * Shared, keyed by string, and holds at most 12 typefaces. The least recently used is evicted
	 * first.
	 */
	public static LruCache<String, Typeface> sTypefaceCache =
			new LruCache<String, Typeface>(12);

}
