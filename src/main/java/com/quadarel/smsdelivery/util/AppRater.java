/*
 * Counts app launches in the "apprater" preferences and shows the rating dialog once launch and
 * day thresholds are met. The "dontshowagain" flag, set from the dialog, stops all further
 * counting and prompts.
 */
package com.quadarel.smsdelivery.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.quadarel.smsdelivery.dialog.AppRaterDialog;

public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void appLaunched(Context context) {
		SharedPreferences localPrefs = context.getSharedPreferences("apprater",
				Context.MODE_PRIVATE);
		
		if (localPrefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = localPrefs.edit();

		// Increase launch counter
		long launchCount = localPrefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		// Get date of first launch
		Long date_firstLaunch = localPrefs.getLong("date_firstlaunch", 0);
		// A stored value of 0 means no first launch has been recorded yet, so this launch's time
		// becomes the start of the waiting period.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least DAYS_UNTIL_PROMPT
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			// The delay is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int.
			// The count is never reset, so after both thresholds pass the dialog appears on every
			// launch until "don't show again" is chosen.
			if (System.currentTimeMillis() >= date_firstLaunch
					+ (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(context, editor);
			}
		}

		// Committing after the dialog is created still saves the new launch count. The dialog
		// keeps the same editor and commits it again if the user opts out.
		editor.commit();
	}

	public static void showRateDialog(final Context mContext,
			final SharedPreferences.Editor editor) {
		AppRaterDialog dialog = new AppRaterDialog(mContext){

			@Override
			public void btnRate() {
				// Links to the store page of whichever package is installed, the pro or the lite
				// one.
				if(VersionUtil.isProVersion(mContext)){
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.LINK_APP_PRO)));
				}else{
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.LINK_APP_LITE)));
				}
			}

			@Override
			public void btnRemindMeLater() {
				
			}

			@Override
			public void btnDontShowAgain() {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
			}
			
		};
		dialog.show();
	}

}
