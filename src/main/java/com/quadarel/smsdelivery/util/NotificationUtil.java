/*
 * Posts a plain notification with an icon, title and text, and no tap action.
 */
package com.quadarel.smsdelivery.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationUtil {
	
	public void simpleNotification(Context context, int resIcon, String titulo, String mensagem){
		Notification n = new NotificationCompat.Builder(context)
		.setSmallIcon(resIcon)
		.setContentTitle(titulo)
		.setContentText(mensagem).build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 means each call replaces the notification this method posted before.
		notificationManager.notify(0, n);
	}

}
