/*
 * Sends a stored message to each of its contacts as multipart SMS, personalised per recipient.
 */
package com.quadarel.smsdelivery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;

import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.db.model.Sms;

import java.util.ArrayList;

public class SmsUtil {

	public static void enviarSms(Context context, Sms sms){
		// Get The Default SmsManager
		SmsManager smsManager = SmsManager.getDefault();

		// Send the message to each contact, replacing the name placeholders
		for (Contato contato : sms.getContatos()) {
			String mensagem = sms.getMensagem();
			// Both placeholder spellings, "@name" and "@nome", are replaced with the contact's
			// nickname, so "Hi @name" to a contact nicknamed Ana becomes "Hi Ana".
			mensagem = mensagem.replace("@name", contato.getApelido());
			mensagem = mensagem.replace("@nome", contato.getApelido());
			// Splits text that is longer than one SMS into parts the carrier reassembles.
			ArrayList<String> parts = smsManager.divideMessage(mensagem);
			// Null sent and delivery intents mean no result is reported back.
			smsManager.sendMultipartTextMessage(contato.getNumero(), null, parts, null, null);
		}
	}

	private static void removerRegistrosSms(Context context, Sms sms, Contato contato){
		ContentResolver resolver = context.getContentResolver();
		String where = "address = ? and body = ?";
		// Deletes rows in the sent-SMS provider whose address and body match exactly.
		resolver.delete(Uri.parse("content://sms/sent"), where, new String[] {contato.getNumero(), sms.getMensagem()});
	}
}
