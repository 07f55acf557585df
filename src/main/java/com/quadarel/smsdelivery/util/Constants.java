/*
 * Package identifiers of the pro and lite builds, used for store links.
 */
package com.quadarel.smsdelivery.util;

public class Constants {
	
	public static final String LINK_APP_PRO = "com.quadarel.smsdelivery.pro";
	public static final String LINK_APP_LITE = "com.quadarel.smsdelivery.lite";

}
