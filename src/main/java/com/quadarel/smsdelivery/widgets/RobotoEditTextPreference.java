/*
 * Creates a Preference that renders with the view_preference layout.
 */
package com.quadarel.smsdelivery.widgets;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.quadarel.smsdelivery.R;

public class RobotoEditTextPreference extends Preference {

    
    public RobotoEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        setLayoutResource(R.layout.view_preference);
    }
    
    public RobotoEditTextPreference(Context context, AttributeSet attrs) {
       // This constructor is used for XML inflation and passes a default style of 0.
       this(context, attrs,0);
       
    }

}
