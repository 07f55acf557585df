/*
 * Button that reads the typeface attribute from the TypefaceTextView styleable and passes it to
 * TypefaceHolder.aplicarTypeface during construction.
 */
package com.quadarel.smsdelivery.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.quadarel.smsdelivery.R;

/**
 * Button with the "typeface" attribute of TypefaceTextView.
 */
public class TypefaceButton extends Button {

	public TypefaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
		TypefaceHolder.aplicarTypeface(this, a.getString(R.styleable.TypefaceTextView_typeface));
		// Returns the TypedArray to the shared pool, so it must come after the last read from it.
		a.recycle();
	}
}
