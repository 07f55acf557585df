/*
 * Turns local date and time fields into epoch milliseconds using the default Calendar.
 */
package com.quadarel.smsdelivery.util;

import java.util.Calendar;

public class DataUtil {
	
	public static long dataToMillis(int tempAno,int tempMes,int tempDia,int tempHora,int tempMinutos){
		Calendar calendar = Calendar.getInstance();
		// Months are zero-based, so 11 means December.
		calendar.set(tempAno, tempMes, tempDia, tempHora, tempMinutos, 0);
		return calendar.getTimeInMillis();
	}

}
