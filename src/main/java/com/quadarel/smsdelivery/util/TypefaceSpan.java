package com.quadarel.smsdelivery.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.quadarel.smsdelivery.widgets.TypefaceHolder;

/**
 * Span that draws its text with a typeface read from the assets, e.g. for the action bar title.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private Typeface typeface;

	public TypefaceSpan(Context context, String fontFileName) {
		typeface = TypefaceHolder.getTypeface(context, fontFileName);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
		paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		updateMeasureState(paint);
	}
}
