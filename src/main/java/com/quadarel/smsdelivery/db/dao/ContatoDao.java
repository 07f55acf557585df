/*
 * Adds contact deletes and queries that cover the whole table or a single SMS, matching CONSMSCOD
 * against that SMS's generated cod. Unlike the inherited methods, these let SQLException reach the
 * caller.
 */
package com.quadarel.smsdelivery.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quadarel.smsdelivery.db.GenericDao;
import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.db.model.Sms;

import java.sql.SQLException;
import java.util.ArrayList;

public class ContatoDao extends GenericDao<Contato> {

	public ContatoDao(Context context) throws SQLException {
		super(context, Contato.class);
	}
	
	public void deleteAll() throws SQLException{
		// A delete builder with no where clause removes every row in CONTATO.
		DeleteBuilder<Contato, Integer> db = dao.deleteBuilder();
		db.delete();
	}
	
	public void deleteAllFromSms(Sms sms) throws SQLException{
		DeleteBuilder<Contato, Integer> db = dao.deleteBuilder();
		// Only contacts linked to this cod go; an unsaved Sms with cod 0 matches no linked row.
		db.where().eq(Contato.FIELD_SMSCOD, sms.getCod());
		db.delete();
	}
	
	public ArrayList<Contato> getAllBySms(Sms sms) throws SQLException{
		QueryBuilder<Contato, Integer> query = dao.queryBuilder();
		query.where().eq(Contato.FIELD_SMSCOD, sms.getCod());
		return (ArrayList<Contato>) dao.query(query.prepare());
	}

}
