/*
 * Handles two broadcasts. The custom ACTION_TASK broadcast, fired by the alarm, loads the SMS
 * whose code is in the "smsCod" extra, sends it and posts a notification. BOOT_COMPLETED cancels
 * expired messages and then sets the alarm again. The alarm is rebuilt there because scheduled
 * alarms do not survive a reboot. Only one alarm is kept at a time: it always uses the same action
 * and REQUEST_CODE_SMS, so each new schedule replaces the previous one. The two static helpers run
 * their database work on AsyncTask background threads.
 */
package com.quadarel.smsdelivery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.quadarel.smsdelivery.db.dao.SmsDao;
import com.quadarel.smsdelivery.db.model.Sms;
import com.quadarel.smsdelivery.util.NotificationUtil;

import java.sql.SQLException;

public class SMSDeliveryBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Request code for the scheduled SMS alarm broadcast
	 */
	public static final int REQUEST_CODE_SMS = 1390;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.quadarel.smsdelivery.ACTION_TASK")){
			onReceiveTaskIntent(context, intent);
		}else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			// Set the alarm here.
			cancelarSmsExpirados(context);
			agendarProximoSms(context);
			
		}

	}
	
	private void onReceiveTaskIntent(final Context context, Intent intent){
		 // getLong returns 0 when the extra is missing, which then goes to the lookup as an
		 // ordinary code.
		 long id = intent.getExtras().getLong("smsCod");
		 try {
			SmsDao localSmsDao = new SmsDao(context);
			Sms localSms = localSmsDao.getByCod(id);
			// A code with no matching row, for example a deleted message, is skipped without
			// sending or notifying.
			if(localSms != null){
				localSms.enviarSms(context);
				new NotificationUtil().simpleNotification(context, R.drawable.ic_notify,
						context.getResources().getString(R.string.notification_smsSent),
						localSms.getMensagem());
			}
			localSmsDao.close();
		 } catch (SQLException e) {
			 // A database failure is reported to the user as an error notification rather than
			 // being logged only.
			 new NotificationUtil().simpleNotification(context, R.drawable.ic_notify,
					 context.getResources().getString(R.string.notification_smsError),
					 context.getResources().getString(R.string.notification_smsErrorDescription));
		 }
	}
	
	public static void cancelarSmsExpirados(final Context context){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					SmsDao localSmsDao = new SmsDao(context);
					localSmsDao.cancelarSmsExpirados();
					localSmsDao.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
		
	}
	
	public static void agendarProximoSms(final Context context){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					AlarmManager localAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					
					//Cancel older
					Intent localCancelIntent = new Intent("com.quadarel.smsdelivery.ACTION_TASK");
					// The same action and request code match the pending alarm. Extras are ignored
					// when PendingIntents are compared, so the old alarm is cancelled whatever
					// smsCod it carried.
					PendingIntent cancelIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_SMS, localCancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					localAlarmManager.cancel(cancelIntent);
					
					//Schedule the next pending SMS in the alarm manager
					SmsDao localSmsDao = new SmsDao(context);
					Sms localSms = localSmsDao.getNextScheduledSms();
					// With nothing scheduled, no new alarm is set; the old one has already been
					// cancelled above.
					if(localSms == null){
						Log.e("BROADCAST AGENDAMENTO", "Sms null");
					}else{
						Intent localIntent = new Intent("com.quadarel.smsdelivery.ACTION_TASK");
						localIntent.putExtra("smsCod", localSms.getCod());
						// FLAG_CANCEL_CURRENT makes sure the new PendingIntent carries this SMS's
						// code instead of reusing the extras of an older one.
						PendingIntent newIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_SMS, localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
						// RTC_WAKEUP treats getDataEnvio() as wall-clock milliseconds and wakes
						// the device to deliver the broadcast.
						localAlarmManager.set(AlarmManager.RTC_WAKEUP, localSms.getDataEnvio(), newIntent);
						Log.i("BROADCAST AGENDAMENTO", "Sms agendado");
					}
					localSmsDao.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
		
	}
}
