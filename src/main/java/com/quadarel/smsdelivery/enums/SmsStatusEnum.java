package com.quadarel.smsdelivery.enums;

/**
 * 
 * {@link SmsStatusEnum} Esta enum tem as opções de status de SMS
 * 
 * 
 */
public enum SmsStatusEnum {
	/**
	 * Status filters for the SMS lists; declaration order fixes each constant's ordinal.
	 */
	TODOS, AGENDADOS, ENVIADOS, NAO_ENVIADOS, CANCELADOS;
}
