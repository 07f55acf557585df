/*
 * Formats a date, or an hour and minute, using the device's locale and 12/24-hour settings.
 */
package com.quadarel.smsdelivery.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	
	public static String formatarData(Context context, int dia, int mes, int ano){
		Calendar calendar = Calendar.getInstance();
		// The month is zero-based, and the time is set to midnight.
		calendar.set(ano, mes, dia, 0, 0, 0);
		return DateFormat.getDateFormat(context).format(new Date(calendar.getTimeInMillis()));
	}
	
	public static String formatarHora(Context context, int hora, int minutos){
		Calendar calendar = Calendar.getInstance();
		// Only the hour and minute appear in the time format, so the date fields are placeholders.
		calendar.set(0, 0, 0, hora, minutos, 0);
		return DateFormat.getTimeFormat(context).format(new Date(calendar.getTimeInMillis()));
	}
}
