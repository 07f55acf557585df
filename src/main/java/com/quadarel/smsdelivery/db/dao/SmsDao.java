/*
 * Holds the scheduling queries over the SMS table, driven by situacao and the send time dataEnvio.
 * Waiting messages (SMS_SITUACAO_ESPERA) form the queue: getNextScheduledSms picks the one with
 * the earliest send time, and cancelarSmsExpirados marks the waiting ones whose time has passed as
 * expired. cancelarSms marks one row cancelled by its cod. Each method throws SQLException to the
 * caller.
 */
package com.quadarel.smsdelivery.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.quadarel.smsdelivery.db.GenericDao;
import com.quadarel.smsdelivery.db.model.Sms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class SmsDao extends GenericDao<Sms> {

	public SmsDao(Context context) throws SQLException {
		super(context, Sms.class);
	}
	
	public Sms getNextScheduledSms() throws SQLException{
		QueryBuilder<Sms, Integer> qb = dao.queryBuilder();
        qb.where().eq(Sms.FIELD_SITUACAO, Sms.SMS_SITUACAO_ESPERA);
        // Ascending order, so queryForFirst returns the soonest waiting message, or null when none
        // is waiting.
        qb.orderBy(Sms.FIELD_DATA_ENVIO, true);
        return qb.queryForFirst();
	}
	
	public ArrayList<Sms> getSmsOrdenadoPorCod() throws SQLException{
		QueryBuilder<Sms, Integer> qb = dao.queryBuilder();
        // Descending, so the most recently generated cod comes first.
        qb.orderBy(Sms.FIELD_COD, false);
        return (ArrayList<Sms>)qb.query();
	}
	
	public void cancelarSmsExpirados() throws SQLException{
		UpdateBuilder<Sms, Integer> ub = dao.updateBuilder();
		// le includes the boundary: a waiting message whose dataEnvio equals the current millis is
		// also expired.
		ub.where().eq(Sms.FIELD_SITUACAO, Sms.SMS_SITUACAO_ESPERA).and().le(Sms.FIELD_DATA_ENVIO, Calendar.getInstance().getTimeInMillis());
		ub.updateColumnValue(Sms.FIELD_SITUACAO, Sms.SMS_SITUACAO_EXPIRADO);
		ub.update();
	}
	
	public void cancelarSms(Sms sms) throws SQLException{		
		UpdateBuilder<Sms, Integer> ub = dao.updateBuilder();
		ub.where().eq(Sms.FIELD_COD, sms.getCod());
		ub.updateColumnValue(Sms.FIELD_SITUACAO, Sms.SMS_SITUACAO_CANCELADO);
		ub.update();
	}
	
	public int getScheduledCount() throws SQLException{
		QueryBuilder<Sms, Integer> qb = dao.queryBuilder();
        qb.where().eq(Sms.FIELD_SITUACAO, Sms.SMS_SITUACAO_ESPERA);
        // Counts by loading all waiting rows and taking the list size.
        return qb.query().size();
	}

}
