/*
 * Detects the pro build by checking whether the package name contains "pro", ignoring case.
 */
package com.quadarel.smsdelivery.util;

import android.content.Context;

public class VersionUtil {
	public static boolean isProVersion(Context context){
		String packageName = context.getPackageName();
		if(packageName.toLowerCase().contains("pro")){
			return true;
		}
		return false;
	}

}
