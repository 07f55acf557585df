package com.quadarel.smsdelivery.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;

/**
 * TextView with the "typeface" attribute (a font file in the assets) and "riscar", which strikes
 * the text through.
 */
public class TypefaceTextView extends TextView {

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
		TypefaceHolder.aplicarTypeface(this, a.getString(R.styleable.TypefaceTextView_typeface));
		riscar(a.getBoolean(R.styleable.TypefaceTextView_riscar, false));
		a.recycle();
	}

	public void riscar(boolean riscar) {
		if (riscar) {
			setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
}
