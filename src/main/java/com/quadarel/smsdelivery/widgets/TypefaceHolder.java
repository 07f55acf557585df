package com.quadarel.smsdelivery.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.widget.TextView;

public class TypefaceHolder {

	/**
	 * Shared, keyed by string, and holds at most 12 typefaces. The least recently used is evicted
	 * first.
	 */
	public static LruCache<String, Typeface> sTypefaceCache =
			new LruCache<String, Typeface>(12);

	/**
	 * The typeface of a font file in the assets, loaded once and then taken from the cache.
	 */
	public static Typeface getTypeface(Context context, String fontFileName) {
		Typeface typeface = sTypefaceCache.get(fontFileName);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontFileName);
			sTypefaceCache.put(fontFileName, typeface);
		}
		return typeface;
	}

	/**
	 * Sets the font file's typeface on the view; with no file named, the view keeps its own.
	 */
	public static void aplicarTypeface(TextView view, String fontFileName) {
		if (fontFileName != null) {
			view.setTypeface(getTypeface(view.getContext(), fontFileName));
		}
	}
}
