/*
 * Plays view animations loaded from the app's anim resources: a pop that runs in and then out, or
 * a single slide up or down.
 */
package com.quadarel.smsdelivery.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quadarel.smsdelivery.R;

public class AnimationUtil {
	
	public void popInAndOut(Context context, final View view){
		Animation animIn = AnimationUtils.loadAnimation(context, R.anim.pop_in);
		view.startAnimation(animIn);
		
		final Animation animOut = AnimationUtils.loadAnimation(context, R.anim.pop_out);
		
		Handler handler = new Handler();
		// The pop_out animation replaces pop_in after 200 ms. The no-argument Handler binds to the
		// calling thread's Looper, so this method must run on a thread that has one, such as the
		// main thread.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				view.startAnimation(animOut);
			}
		}, 200);
	}
	
	public void slideUp(Context context, View view){
		Animation animIn = AnimationUtils.loadAnimation(context, R.anim.slide_up);
		view.startAnimation(animIn);
	}
	
	public void slideDown(Context context, View view){
		Animation animIn = AnimationUtils.loadAnimation(context, R.anim.slide_down);
		view.startAnimation(animIn);
	}
}
